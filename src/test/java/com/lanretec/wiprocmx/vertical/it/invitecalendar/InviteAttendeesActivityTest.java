package com.lanretec.wiprocmx.vertical.it.invitecalendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.utils.materialchip.ContactsCompletionView;
import com.lanretec.wiprocmx.vertical.common.dashboard.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import testsupport.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class InviteAttendeesActivityTest extends StandInTest {

    private InviteAttendeesActivity activity;

    /** Opens the form as the conference booking does, for a logged-in alice. */
    private void open() {
        Context context = RuntimeEnvironment.getApplication();
        pointAppAtBackend(context);
        context.getSharedPreferences("hclcmx", Context.MODE_PRIVATE).edit()
                .putString("token", TOKEN).putString("userName", "alice").commit();
        Intent intent = new Intent(context, InviteAttendeesActivity.class)
                .putExtra("location", "Everest, Floor 1, Tower A, Main Campus")
                .putExtra("dtStart", "20/05/2030 10:00:00").putExtra("dtEnd", "20/05/2030 11:00:00")
                .putExtra("meetingTime", "10:00 - 11:00").putExtra("meetingDate", "20/05/2030");
        activity = Robolectric.buildActivity(InviteAttendeesActivity.class, intent).setup().windowFocusChanged(true).get();
        // Robolectric adds the window without the window manager's "app visible" flag, and a
        // drop-down never shows in a window that is not visible: tell it, as the device does.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "handleAppVisibility", ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types key by key, as a keyboard commits each letter. */
    private static void type(ContactsCompletionView view, String text) {
        view.requestFocus();
        InputConnection input = view.onCreateInputConnection(new EditorInfo());
        for (char c : text.toCharArray()) {
            input.commitText(String.valueOf(c), 1);
        }
    }

    private void send(String toast) throws Exception {
        activity.findViewById(R.id.inviteButton).performClick();
        waitForToast(toast);
    }

    private void fill(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void typingOffersMatchesAsChipsAndSendSendsTheInvitation() throws Exception {
        open();
        ContactsCompletionView to = activity.findViewById(R.id.inviteAttendeeToCompletionView);
        type(to, "bob");
        waitFor(() -> to.getAdapter() != null);
        ListAdapter first = to.getAdapter();
        type(to, " ");
        // the reply to "bob " replaces the suggestions too; it lands before the next entry is typed
        waitFor(() -> to.getAdapter() != first && to.isPopupShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        assertEquals("bob@example.com", to.getObjects().get(0).getEmail());
        // Typed text that is no address still becomes a chip, but only addresses are sent.
        type(to, "zed");
        waitFor(() -> to.getAdapter().getCount() == 0);
        type(to, ",");
        assertEquals("zed", to.getObjects().get(1).getEmail());
        fill(R.id.inviteAttendeeSubjectEditText, "Plan");
        fill(R.id.inviteAttendeeDescriptionEditText, "Next quarter");
        send("Meeting request send.");
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMatchWithoutAnAddressIsNotOffered() throws Exception {
        open();
        ContactsCompletionView to = activity.findViewById(R.id.inviteAttendeeToCompletionView);
        // The search answers Dave Dunn and Dave Davis, who has no mailbox.
        type(to, "dave");
        waitFor(() -> to.getAdapter() != null);
        type(to, " ");
        waitFor(to::isPopupShowing);
        assertEquals(1, to.getAdapter().getCount());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        assertEquals("dave@example.com", to.getObjects().get(0).getEmail());
    }

    @Test
    public void missingRecipientSubjectOrAgendaIsTold() throws Exception {
        open();
        send("Please add atleast one  email address");
        ContactsCompletionView cc = activity.findViewById(R.id.inviteAttendeeCcCompletionView);
        type(cc, "car");
        waitFor(() -> cc.getAdapter() != null);
        type(cc, ",");
        assertEquals("carol@example.com", cc.getObjects().get(0).getEmail());
        send("Please enter subject");
        fill(R.id.inviteAttendeeSubjectEditText, "Plan");
        send("Please enter agenda");
        fill(R.id.inviteAttendeeDescriptionEditText, "Next quarter");
        // The stand-in, like the server, wants a To recipient.
        send("Invalid email detected");
    }
}
