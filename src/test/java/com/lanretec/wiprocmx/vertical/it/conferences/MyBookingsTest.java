/*
 * Exercises the conference My Bookings tab and the history tab from the app's screens, using
 * helpers inherited from ConferenceTest. Most tests go through menu(), which creates one booking
 * of room 501 at the backend, opens the tab and picks an action from that row's popup, leaving
 * page, list and bookingId set for the test body. Each action is then driven through its dialogs
 * and checked by its toast, by the list afterwards, by the next started activity or by the tickets
 * the backend recorded.
 */
package com.lanretec.wiprocmx.vertical.it.conferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.it.scanner.Conference_CodeScannerActivity;
import com.meltatix.cmxsdk.activity.CMXFloorActivity;
import com.meltatix.cmxsdk.floormap.FloorPOJO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * My bookings (cancel, extend, end, support ticket, confirm presence, navigate) and the
 * history, for a booking of Everest (room 501) tomorrow 10:00-11:00.
 */
public class MyBookingsTest extends ConferenceTest {

    private View page;
    private RecyclerView list;
    /**
     * Digits of the booking id taken from the booking reply; only confirmPresenceByQr reads it.
     */
    private String bookingId;

    /** Books Everest, opens My Bookings and picks the menu item of its row. */
    private void menu(String item) throws Exception {
        // Keeps only the digits captured after "bookingId":", so a reply of {"bookingId":"42",...}
        // yields "42"; with no match replaceAll returns the reply unchanged, and the .* parts do
        // not cross line breaks.
        bookingId = bookAtBackend("501", "10:00:00", "11:00:00").replaceAll(".*\"bookingId\":\"(\\d+)\".*", "$1");
        openConference();
        page = tab(1);
        list = (RecyclerView) page.findViewById(R.id.mybookings_recycler_view);
        // The only booking made is in row 0, so its menu button is there.
        clickRow(list, 0, R.id.myBookingsConferenceRoomMenuImageButton);
        popupItem(item);
    }

    private void waitForNoBookings() throws Exception {
        // The empty-list text turning visible shows that the row went away after a cancel or end.
        waitFor(() -> page.findViewById(R.id.myBookingNotAvailableTextView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cancelWithAComment() throws Exception {
        menu("Cancel booking");
        AlertDialog comment = dialog(AlertDialog.class);
        assertEquals("Cancel Booking ID : Everest", text(comment.getWindow().getDecorView(), R.id.dialogTitle));
        // Positive with the comment field left empty must be refused with a toast.
        press(comment, comment.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("Please enter comments.");

        // After the refusal the test picks the menu item again, so the second try runs in a new
        // dialog.
        clickRow(list, 0, R.id.myBookingsConferenceRoomMenuImageButton);
        popupItem("Cancel booking");
        AlertDialog again = dialog(AlertDialog.class);
        ((EditText) again.findViewById(R.id.userInputDialog)).setText("Plans changed");
        press(again, again.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("Successfully cancelled.");
        waitForNoBookings();
    }

    @Test
    public void extendTheEndTime() throws Exception {
        menu("Extend");
        TimePickerDialog time = dialog(TimePickerDialog.class);
        // 10:30 is before the current end of 11:00, so it is refused.
        time.updateTime(10, 30);
        press(time, time.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("The new end time must be after the current end time.");
        clickRow(list, 0, R.id.myBookingsConferenceRoomMenuImageButton);
        popupItem("Extend");
        TimePickerDialog later = dialog(TimePickerDialog.class);
        // 12:05 is after 11:00 and is accepted; the row then reads 10:00:00 To 12:05:00.
        later.updateTime(12, 5);
        press(later, later.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("Successfully extend.");
        waitFor(() -> text(row(list, 0), R.id.myBookingsConferenceRoomTimingTextView).equals("10:00:00 To 12:05:00"));
    }

    @Test
    public void endTheBooking() throws Exception {
        menu("End booking");
        AlertDialog sure = dialog(AlertDialog.class);
        press(sure, sure.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("Your booking has been successfully ended");
        waitForNoBookings();

        // A booking made elsewhere shows on reload, and the empty text goes.
        bookAtBackend("502", "14:00:00", "15:00:00");
        // Room 502 was booked at the backend after the tab loaded, so this reload button is what
        // brings it in; row 0 then shows its name, Alps.
        page.findViewById(R.id.floating_action_button_fab).performClick();
        assertEquals("Alps", text(row(list, 0), R.id.myBookingsConferenceRoomTextView));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.myBookingNotAvailableTextView).getVisibility());
    }

    /**
     * In the support dialog: taps the room's facilities at the indexes in turn, describes the
     * issue, sends, and waits for the toast.
     */
    private void ticket(String issue, String told, int... taps) throws Exception {
        // Clears earlier toasts, since one test sends two tickets expecting the same "Mail
        // successfully sent." and a stale toast would end the wait at once.
        ShadowToast.reset();
        AlertDialog support = dialog(AlertDialog.class);
        ListView facilities = support.getListView();
        // Waits until the facility list has more than two rows, enough for the indexes the tests
        // tap (up to 2).
        waitFor(() -> facilities.getChildCount() > 2);
        for (int facility : taps) {
            // Each tap toggles the facility, so tapping an index twice leaves it unticked.
            facilities.performItemClick(facilities.getChildAt(facility), facility, facility);
        }
        firstOf(support.getWindow().getDecorView(), EditText.class).setText(issue);
        press(support, support.getButton(DialogInterface.BUTTON_POSITIVE));
        // Sending asks for confirmation, and only its positive button submits the ticket.
        AlertDialog sure = dialog(AlertDialog.class);
        press(sure, sure.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast(told);
    }

    @Test
    public void ticketsForTheRoomsFacilities() throws Exception {
        menu("Service support");
        AlertDialog support = dialog(AlertDialog.class);
        assertEquals("Wifi", ((TextView) support.getListView().getChildAt(0)).getText().toString());
        support.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Not selected any service.");
        ticket("No sound", "Mail successfully sent.", 1);
        // A second ticket from the same screen carries only the facility ticked for it, not one
        // ticked and unticked again.
        clickRow(list, 0, R.id.myBookingsConferenceRoomMenuImageButton);
        popupItem("Service support");
        ticket("No picture", "Mail successfully sent.", 0, 2, 0);
        // The backend's recorded tickets in the order sent. List index and facility id differ:
        // index 1 is recorded as 3, and the taps 0, 2, 0 leave only index 2, recorded as 4.
        List<?> tickets = tickets();
        assertEquals(2, tickets.size());
        assertTrue(tickets.toString(), tickets.get(0).toString().contains("description=No sound, facilities=[3]"));
        assertTrue(tickets.toString(), tickets.get(1).toString().contains("description=No picture, facilities=[4]"));
        // A ticket the server refuses (the session has ended there) is not told as sent.
        ((Map<?, ?>) backendState("tokens")).remove(TOKEN);
        clickRow(list, 0, R.id.myBookingsConferenceRoomMenuImageButton);
        popupItem("Service support");
        ticket("No light", "Request cannot send, please try later.", 0);
    }

    @Test
    public void confirmPresenceByQr() throws Exception {
        menu("Confirm presence");
        // Confirm presence starts the scanner with the booking id parsed from the booking reply.
        Intent scan = started(dashboard);
        assertEquals(Conference_CodeScannerActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(bookingId, scan.getStringExtra("cnfBookingId"));
        Conference_CodeScannerActivity scanner = Robolectric.buildActivity(Conference_CodeScannerActivity.class, scan).setup().get();
        // Feeds a decoded QR result straight to the scanner, in place of the camera.
        scanner.handleResult(new Result("QR-ROOM-501", null, null, BarcodeFormat.QR_CODE));
        waitForToast("Thank you for confirming, please go ahead.");
    }

    @Test
    public void navigateToTheRoom() throws Exception {
        menu("Navigate");
        Intent floor = started(dashboard);
        assertEquals(CMXFloorActivity.class.getName(), floor.getComponent().getClassName());
        // The floor activity gets the room's position as a serializable extra; 700 and 150 must
        // match the backend's coordinates for room 501.
        FloorPOJO target = (FloorPOJO) floor.getSerializableExtra("floor");
        assertEquals(700, target.getXCoordinate());
        assertEquals(150, target.getYCoordinate());
        assertTrue(target.isPathByCoordinate());
    }

    @Test
    public void historyListsTheBookings() throws Exception {
        bookAtBackend("502", "14:00:00", "15:00:00");
        openConference();
        View history = tab(2);
        RecyclerView rows = (RecyclerView) history.findViewById(R.id.bookingHistory_recycler_view);
        View row = row(rows, 0);
        assertEquals("Alps", text(row, R.id.fragmentHistoryRoomTextView));
        assertEquals("14:00:00 To 15:00:00", text(row, R.id.fragmentHistoryTimeTextView));
        // The status text carries a leading colon from the app's formatting.
        assertEquals(": Scheduled", text(row, R.id.bookings_status));
    }
}
