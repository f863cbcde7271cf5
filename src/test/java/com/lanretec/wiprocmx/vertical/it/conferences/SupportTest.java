/*
 * Exercises the Support tab: picking a facility and sending opens ConferenceStatusActivity with
 * the bookings that use it, and choosing a booking leads through an issue dialog and a
 * confirmation to a ticket recorded at the backend. pickAudio() is the shared start, taking row 1
 * (Audio) and pressing send. The tests then build the started activity with Robolectric and check
 * the toasts, whether the status screen finishes and the fields of the recorded ticket.
 */
package com.lanretec.wiprocmx.vertical.it.conferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.it.conferences.tabs.ConferenceStatusActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/**
 * The Support tab: a facility, the bookings that use it, the issue, the ticket.
 */
public class SupportTest extends ConferenceTest {

    /**
     * The Support tab view, set by pickAudio() and by nothingPickedOrNoBookingIsTold.
     */
    private View page;

    /** Opens the Support tab and sends Audio. */
    private void pickAudio() throws Exception {
        openConference();
        page = tab(3);
        RecyclerView facilities = (RecyclerView) page.findViewById(R.id.service_support_recycler_view);
        assertEquals("Audio", text(row(facilities, 1), R.id.supportFacilityTextView));
        clickRow(facilities, 1, 0);
        page.findViewById(R.id.sendFab).performClick();
    }

    @Test
    public void ticketForAFacilityOfABooking() throws Exception {
        bookAtBackend("501", "10:00:00", "11:00:00");
        pickAudio();
        Intent next = started(dashboard);
        assertEquals(ConferenceStatusActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records started intents without launching them, so the test builds the
        // status activity from the intent itself.
        ConferenceStatusActivity status = Robolectric.buildActivity(ConferenceStatusActivity.class, next).setup().get();
        RecyclerView bookings = (RecyclerView) status.findViewById(R.id.conferenceRoomStatus_recycler_view);
        assertEquals("Everest", text(row(bookings, 0), R.id.myBookingsConferenceRoomTextView));
        clickRow(bookings, 0, 0);
        AlertDialog issue = dialog(AlertDialog.class);
        // An empty issue is refused with a toast, and the same dialog stays in use for the retry
        // below.
        issue.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Please describe issue.");
        firstOf(issue.getWindow().getDecorView(), EditText.class).setText("Speakers hum");
        press(issue, issue.getButton(DialogInterface.BUTTON_POSITIVE));
        AlertDialog sure = dialog(AlertDialog.class);
        press(sure, sure.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("Mail successfully sent.");
        // A sent ticket closes the status screen.
        assertTrue(status.isFinishing());
        // Audio, row 1 of the facility list, is recorded as facility id 3; the subject is set by
        // the app rather than typed.
        assertTrue(tickets().toString(), tickets().toString().contains("roomId=501, subject=Connection problem, description=Speakers hum, facilities=[3]"));
    }

    @Test
    public void aTicketTheServerRefusesIsNotToldAsSent() throws Exception {
        bookAtBackend("501", "10:00:00", "11:00:00");
        pickAudio();
        ConferenceStatusActivity status = Robolectric.buildActivity(ConferenceStatusActivity.class, started(dashboard)).setup().get();
        // The session has ended at the server in the meantime.
        ((Map<?, ?>) backendState("tokens")).remove(TOKEN);
        clickRow((RecyclerView) status.findViewById(R.id.conferenceRoomStatus_recycler_view), 0, 0);
        AlertDialog issue = dialog(AlertDialog.class);
        firstOf(issue.getWindow().getDecorView(), EditText.class).setText("Speakers hum");
        press(issue, issue.getButton(DialogInterface.BUTTON_POSITIVE));
        AlertDialog sure = dialog(AlertDialog.class);
        press(sure, sure.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("Request cannot send, please try later.");
        // A refused ticket leaves the status screen open.
        assertFalse(status.isFinishing());
    }

    @Test
    public void nothingPickedOrNoBookingIsTold() throws Exception {
        openConference();
        page = tab(3);
        // Waits for all five facilities to load before pressing send.
        waitFor(() -> ((RecyclerView) page.findViewById(R.id.service_support_recycler_view)).getAdapter().getItemCount() == 5);
        page.findViewById(R.id.sendFab).performClick();
        waitForToast("Not selected any service.");
        // A booking of room 502 exists, yet picking Audio is told that no booking uses it.
        bookAtBackend("502", "10:00:00", "11:00:00");
        RecyclerView facilities = (RecyclerView) page.findViewById(R.id.service_support_recycler_view);
        clickRow(facilities, 1, 0);
        page.findViewById(R.id.sendFab).performClick();
        waitForToast("No booking found on this service.");
    }
}
