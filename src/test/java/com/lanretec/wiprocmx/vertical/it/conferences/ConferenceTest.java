package com.lanretec.wiprocmx.vertical.it.conferences;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.common.dashboard.DashboardActivity;
import com.lanretec.wiprocmx.vertical.it.conferences.tabs.ConferenceTabFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import testsupport.StandInTest;

/**
 * A logged-in alice (the stand-in's seed token, the MAC seeded on floor F-A1) on the dashboard,
 * with the conference tile tapped; helpers to reach the tabs, dialogs and started screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ConferenceTest extends StandInTest {

    protected Context app;
    protected DashboardActivity dashboard;
    protected ConferenceTabFragment tabs;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        loggedIn(app);
    }

    /** Starts the dashboard (first-run wizard) and taps the conference tile; the tabs load. */
    protected void openConference() throws Exception {
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.dashboardConferenceRoomLayout).performClick();
        waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboardCommonFrameLayout)
                instanceof ConferenceTabFragment);
        tabs = (ConferenceTabFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboardCommonFrameLayout);
    }

    /** Shows tab 0..3 (Book, My Bookings, History, Support) and returns its view. */
    protected View tab(int index) throws Exception {
        ViewPager pager = (ViewPager) tabs.getView().findViewById(R.id.conferenceViewPager);
        pager.setCurrentItem(index);
        waitFor(() -> page(index) != null && page(index).getView() != null);
        return page(index).getView();
    }

    protected Fragment page(int index) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f != null && f.getTag() != null && f.getTag().endsWith(":" + index)) {
                return f;
            }
        }
        return null;
    }

    /** The newest showing dialog of the type, waiting for it. */
    @SuppressWarnings("unchecked")
    protected <T extends Dialog> T dialog(Class<T> type) throws Exception {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                    found[0] = shown.get(i);
                    return true;
                }
            }
            return false;
        });
        return (T) found[0];
    }

    /** Clicks a dialog's button and waits for the dialog to close. */
    protected static void press(Dialog dialog, View button) throws Exception {
        button.performClick();
        waitFor(() -> !dialog.isShowing());
    }

    /** The next activity the screen started, waiting for it. */
    protected Intent started(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The activity's view with the id, once it exists. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T waitForView(Activity activity, int id) throws Exception {
        waitFor(() -> activity.findViewById(id) != null);
        return (T) activity.findViewById(id);
    }

    /** The first view of the type in the tree. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T firstOf(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = firstOf(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The recycler's row view, once the row is laid out. */
    protected static View row(RecyclerView list, int row) throws Exception {
        waitFor(() -> list.getAdapter().getItemCount() > row && list.findViewHolderForAdapterPosition(row) != null);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    /** Clicks the view of the recycler's row that has the given id (or the row itself for 0). */
    protected static void clickRow(RecyclerView list, int row, int id) throws Exception {
        View item = row(list, row);
        (id == 0 ? item : item.findViewById(id)).performClick();
    }

    /** Picks the entry of the shown popup menu by its title. */
    protected static void popupItem(String title) throws Exception {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor(() -> popup != null && popup.isShowing() && firstOf(popup.getContentView(), ListView.class).getChildCount() > 0);
        ListView items = firstOf(popup.getContentView(), ListView.class);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (firstOf(items.getChildAt(i), TextView.class).getText().toString().equals(title)) {
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("No menu entry " + title);
    }

    /** Tomorrow's date, dd/MM/yyyy. */
    protected static String tomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    /** Books a room for alice straight at the stand-in, tomorrow between the given times; returns the reply. */
    protected String bookAtBackend(String roomId, String from, String to) throws Exception {
        return callBackend("ws/booking/cmx/conference/save", "confId", roomId,
                "dateFromTime", tomorrow() + " " + from, "dateToTime", tomorrow() + " " + to);
    }

    /** The tickets the stand-in has recorded. */
    protected List<?> tickets() throws Exception {
        return (List<?>) backendState("tickets");
    }
}
