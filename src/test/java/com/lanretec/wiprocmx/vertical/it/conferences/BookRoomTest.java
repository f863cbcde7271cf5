/*
 * Walks the conference Book tab end to end: fill the form, check availability, pick a free room
 * from the list, the floor plan or the web map, confirm the booking, then answer the invite
 * prompt. fillForm builds on openForm and the pick helpers, and search clicks the check button and
 * opens the free-rooms screen from the intent the dashboard started. Each booking path ends with
 * the same "Successfully booked." toast and invite dialog, whose answer leads either to the invite
 * screen or back to the dashboard. The last test feeds the form bad input step by step and checks
 * each message it shows.
 */
package com.lanretec.wiprocmx.vertical.it.conferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.common.dashboard.DashboardActivity;
import com.lanretec.wiprocmx.vertical.it.conferences.bookconference.AvailableRoomsActivity;
import com.lanretec.wiprocmx.vertical.it.conferences.tabs.LocationSpinnersDialog;
import com.lanretec.wiprocmx.vertical.it.invitecalendar.InviteAttendeesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URL;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Book tab's form, the free rooms, booking and the invite prompt.
 */
public class BookRoomTest extends ConferenceTest {

    private View openForm() throws Exception {
        openConference();
        View form = tab(0);
        // The audio checkbox turns visible once the tab has finished loading, so the form counts
        // as ready only from then on.
        waitFor(() -> form.findViewById(R.id.fragmentCheckAvailabilityAudioCheckBox).getVisibility() == View.VISIBLE);
        return form;
    }

    /**
     * Fills the Book tab: tomorrow 10:00-11:00, 4 attendees, and the location from the first entry
     * of the given spinner (floor: Floor 1 of Tower A; campus: the whole campus).
     */
    private View fillForm(int spinner) throws Exception {
        View form = openForm();
        // The date is set to tomorrow so the 10:00 to 11:00 slot stays after the current time
        // whenever the test runs; the form rejects past slots, as the last test shows.
        pickTomorrow(form);
        pickTime(form, R.id.fragmentCheckAvailabilityFromTimeEditText, 10);
        pickTime(form, R.id.fragmentCheckAvailabilityToTimeEditText, 11);
        ((EditText) form.findViewById(R.id.fragmentCheckAvailabilitySubjectEditText)).setText("Roadmap");
        ((EditText) form.findViewById(R.id.fragmentCheckAvailabilityMeetingNameEditText)).setText("Q3 planning");
        ((EditText) form.findViewById(R.id.fragmentCheckAvailabilityAttendeesEditText)).setText("4");
        // For the floor spinner this yields Tower A, Floor 1; for the campus spinner only the
        // campus is set.
        pickLocation(form, spinner);
        return form;
    }

    private void pickTomorrow(View form) throws Exception {
        form.findViewById(R.id.fragmentCheckAvailabilityDateEditText).performClick();
        DatePickerDialog date = dialog(DatePickerDialog.class);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        // Calendar months count from 0, and the picker takes them the same way, so the values pass
        // straight through.
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        press(date, date.getButton(DialogInterface.BUTTON_POSITIVE));
        // The field shows the date as dd/MM/yyyy, which is the format tomorrow() produces.
        assertEquals(tomorrow(), text(form, R.id.fragmentCheckAvailabilityDateEditText));
    }

    private void pickTime(View form, int field, int hour) throws Exception {
        form.findViewById(field).performClick();
        TimePickerDialog time = dialog(TimePickerDialog.class);
        // Minutes are always 0, so hour 10 becomes 10:00, later shown as " 10:00:00" on the rooms
        // screen.
        time.updateTime(hour, 0);
        press(time, time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private void pickLocation(View form, int spinner) throws Exception {
        form.findViewById(R.id.fragmentCheckAvailabilitySelectLocationLayout).performClick();
        LocationSpinnersDialog where = dialog(LocationSpinnersDialog.class);
        ((Spinner) where.findViewById(spinner)).setSelection(1);
        // Choosing position 1 fills the form's campus field while the dialog is still open; the
        // wait for it comes before submit.
        waitFor(() -> "Main Campus".equals(text(form, R.id.fragmentCheckAvailabilityCampusTextView)));
        press(where, where.findViewById(R.id.dialogSubmitButton));
    }

    private void check(View form, String told) throws Exception {
        form.findViewById(R.id.fragmentCheckAvailabilityButton).performClick();
        // Passes only if the availability check answers with this toast.
        waitForToast(told);
    }

    /** Checks availability and opens the free-rooms screen it starts. */
    protected AvailableRoomsActivity search(View form) throws Exception {
        form.findViewById(R.id.fragmentCheckAvailabilityButton).performClick();
        // The form lives in a fragment of the dashboard, so the dashboard is the activity that
        // starts the rooms screen.
        Intent rooms = started(dashboard);
        assertEquals(AvailableRoomsActivity.class.getName(), rooms.getComponent().getClassName());
        // Built with the started intent so the rooms screen receives the form's extras.
        return Robolectric.buildActivity(AvailableRoomsActivity.class, rooms).setup().get();
    }

    @Test
    public void bookFromTheListThenInvite() throws Exception {
        View form = fillForm(R.id.dialogSelectFloorSpinner);
        assertEquals("Tower A", text(form, R.id.fragmentCheckAvailabilityBuildingTextView));
        assertEquals("Floor 1", text(form, R.id.fragmentCheckAvailabilityFloorTextView));
        AvailableRoomsActivity rooms = search(form);
        ListView list = (ListView) rooms.findViewById(R.id.bookConferenceRoomListView);
        // The request for 4 attendees on Floor 1 yields two free rooms.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(" 10:00:00 To  11:00:00", text(rooms.findViewById(android.R.id.content), R.id.timetextView));
        assertEquals("Tower A -> Floor 1 -> Everest", text(list.getChildAt(0), R.id.bookConferenceRoomHierarchyTextView));
        // Ticking a row's checkbox opens the booking confirmation.
        list.getChildAt(0).findViewById(R.id.bookConferenceRoomCheckBox).performClick();
        AlertDialog confirm = dialog(AlertDialog.class);
        press(confirm, confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("Successfully booked.");
        // The invite prompt follows the success toast; positive leads on to inviting attendees.
        AlertDialog invite = dialog(AlertDialog.class);
        press(invite, invite.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent next = started(rooms);
        assertEquals(InviteAttendeesActivity.class.getName(), next.getComponent().getClassName());
        // The location extra joins the levels with ", " while the list row shows them joined with
        // " -> ".
        assertEquals("Tower A, Floor 1, Everest", next.getStringExtra("location"));
        assertEquals(tomorrow() + " 10:00:00", next.getStringExtra("dtStart"));
        assertEquals(tomorrow(), next.getStringExtra("meetingDate"));
    }

    @Test
    public void bookOnTheFloorPlanThenGoBack() throws Exception {
        // Pre-books room 502 from 10:30 to 12:00, which overlaps the requested 10:00 to 11:00
        // slot, so only one room on the floor counts as available.
        bookAtBackend("502", "10:30:00", "12:00:00");
        AvailableRoomsActivity rooms = search(fillForm(R.id.dialogSelectCampusSpinner));
        ((ViewPager) rooms.findViewById(R.id.availableRoomsViewPager)).setCurrentItem(1);
        RecyclerView floors = waitForView(rooms, R.id.conferenceRecyclerView);
        assertEquals("Main Campus -> Tower A -> Floor 1", text(row(floors, 0), R.id.customMapFragmentLocationTextView));
        assertEquals("Available Rooms : 1", text(row(floors, 0), R.id.customMapFragmentCountTextView));
        // An id of 0 makes clickRow click the row itself, which opens that floor's plan.
        clickRow(floors, 0, 0);
        // On the plan, the button with id 501 is Everest, as the booking dialog below confirms.
        View everest = waitForView(rooms, 501);
        ViewGroup plan = (ViewGroup) rooms.findViewById(R.id.fragmentFloorImageLayout);
        for (int i = 0; i < plan.getChildCount(); i++) {
            if (plan.getChildAt(i) instanceof ImageButton && plan.getChildAt(i) != everest) {
                plan.getChildAt(i).performClick(); // Alps, booked
            }
        }
        waitForToast("This room is already booked, please find another.");
        everest.performClick();
        // Takes the newest showing dialog of any kind, which here is the room's booking dialog.
        Dialog book = dialog(Dialog.class);
        assertEquals("Everest", text(book.getWindow().getDecorView(), R.id.customZoneNameTextView));
        book.findViewById(R.id.customBookButton).performClick();
        waitForToast("Successfully booked.");
        AlertDialog invite = dialog(AlertDialog.class);
        // Declining the invite prompt returns to the dashboard.
        press(invite, invite.getButton(DialogInterface.BUTTON_NEGATIVE));
        Intent next = started(rooms);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void bookOnTheWebMap() throws Exception {
        AvailableRoomsActivity rooms = search(fillForm(R.id.dialogSelectFloorSpinner));
        ((ViewPager) rooms.findViewById(R.id.availableRoomsViewPager)).setCurrentItem(1);
        WebView web = waitForView(rooms, R.id.webView);
        // The map page has been requested once the WebView reports a last loaded URL.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The page's script does not run here: read the page, follow its first Book link, and call
        // the bridge from another thread, as the page's script would after booking.
        String page = fetch(shadowOf(web).getLastLoadedUrl());
        // Finds the first anchor whose text starts with Book and captures its href.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">Book").matcher(page);
        assertTrue(page, link.find());
        // Resolves a relative link against the page's URL after turning the HTML-escaped &amp;
        // back into a plain ampersand.
        String booked = fetch(new URL(new URL(shadowOf(web).getLastLoadedUrl()), link.group(1).replace("&amp;", "&")).toString());
        assertTrue(booked, booked.contains("Booked: Everest"));
        // The page reaches the app through the JavaScript interface registered under the name
        // Android.
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        Thread script = new Thread(() -> {
            try {
                // The bridge method is found by reflection, by name and two String parameters, and
                // called with the status and the location the page would pass.
                bridge.getClass().getMethod("showToast", String.class, String.class).invoke(bridge, "success", "Everest, Floor 1, Tower A, Main Campus");
            } catch (Exception e) {
                // Wrapping keeps a failed call from vanishing silently; it surfaces as the
                // thread's uncaught exception.
                throw new RuntimeException(e);
            }
        });
        script.start();
        // Joining ensures the bridge call has returned before the test waits for the toast it
        // causes.
        script.join();
        waitForToast("Successfully booked.");
        AlertDialog invite = dialog(AlertDialog.class);
        press(invite, invite.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent next = started(rooms);
        assertEquals(InviteAttendeesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Everest, Floor 1, Tower A, Main Campus", next.getStringExtra("location"));
    }

    @Test
    public void theFormTellsWhatIsMissing() throws Exception {
        View form = openForm();
        check(form, "Please select start time");
        pickTime(form, R.id.fragmentCheckAvailabilityFromTimeEditText, 11);
        // An 11:00 start with a 10:00 end trips the end-before-start check.
        pickTime(form, R.id.fragmentCheckAvailabilityToTimeEditText, 10);
        check(form, "End time must be greater than Start time.");
        // With no date picked yet, a 00:00 start counts as earlier than now; picking tomorrow
        // below clears that error.
        pickTime(form, R.id.fragmentCheckAvailabilityFromTimeEditText, 0);
        check(form, "Selected time must be greater than Current time.");
        pickTomorrow(form);
        check(form, "Please enter number of attendees.");
        ((EditText) form.findViewById(R.id.fragmentCheckAvailabilityAttendeesEditText)).setText("50");
        form.findViewById(R.id.fragmentCheckAvailabilitySelectLocationLayout).performClick();
        LocationSpinnersDialog where = dialog(LocationSpinnersDialog.class);
        ((Spinner) where.findViewById(R.id.dialogSelectRoomSpinner)).setSelection(1);
        // Choosing a room level with no floor selected is refused inside the dialog itself.
        waitForToast("Please select floor.");
        press(where, where.findViewById(R.id.dialogSubmitButton));
        // Submitting the dialog with nothing chosen leaves the form without a location.
        check(form, "Please select preferred location.");
        pickLocation(form, R.id.dialogSelectCampusSpinner);
        // The same campus that offers rooms for 4 attendees has none for 50.
        check(form, "Conference rooms not available.");
    }
}
