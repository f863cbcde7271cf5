/*
 * Drives desk booking through the real screens under Robolectric while checking results by calling
 * the backend directly. Each test logs in first, then starts from a fresh DashboardActivity whose
 * desk tile opens the desk tabs; search() fills the availability form and swaps activity for the
 * AvailableDeskActivity the form started, which shows a list, floor cards leading to a chair plan,
 * or a web map depending on the choices. book() creates bookings straight at the backend so the My
 * Bookings and history tabs have rows to act on. The activity field holds the screen the helpers
 * act on, and screen keeps the controller of the last free-desks screen so a test can take it
 * through its lifecycle.
 */
package com.lanretec.wiprocmx.vertical.it.desk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.common.dashboard.DashboardActivity;
import com.lanretec.wiprocmx.vertical.it.desk.bookdesk.AvailableDeskActivity;
import com.lanretec.wiprocmx.vertical.it.desk.bookdesk.DeskWebFragment;
import com.lanretec.wiprocmx.vertical.it.desk.tabs.LocationSpinnersDialog;
import com.lanretec.wiprocmx.vertical.it.scanner.CodeScannerActivity;
import com.meltatix.cmxsdk.activity.CMXFloorActivity;
import com.meltatix.cmxsdk.floormap.FloorPOJO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.StandInTest;

/**
 * Desk booking from the dashboard's desk tile against the backend stand-in: availability, the
 * list, floor cards, floor plan and web map, my bookings and history.
 */
@RunWith(RobolectricTestRunner.class)
public class DeskBookingTest extends StandInTest {

    private static final int FLOOR_A1 = 1, FLOOR_B1 = 3; // floor spinner positions (F-A1, F-B1)
    /**
     * Reassigned by deskTabs() and search(), so text(), menu() and the form helpers read whichever
     * screen came last.
     */
    private Activity activity;
    /**
     * Set only by search(); the floor plan test uses it to pause, stop and destroy that screen.
     */
    private ActivityController<AvailableDeskActivity> screen;

    @Before
    public void logIn() {
        // Runs before each test so the dashboard opens as a signed-in user.
        loggedIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listBooksAFreeDesk() throws Exception {
        search(tomorrow(), 9, 0, 10, 30, FLOOR_A1, true);
        ListView list = activity.findViewById(R.id.bookConferenceRoomListView);
        // Spacing in the header is collapsed before comparing; the hour is not zero-padded.
        assertEquals("9:00:00 To 10:30:00", text(R.id.timetextView).replaceAll("\\s+", " ").trim());
        assertEquals(4, list.getAdapter().getCount()); // the wifi desks of Tower A: D-101, D-102, D-201, D-202
        View row = list.getChildAt(1);
        assertEquals("Tower A -> Floor 1 -> D-102", ((TextView) row.findViewById(R.id.deskBookingHierarchyTextView)).getText().toString());
        // Ticking a row's box asks for confirmation rather than booking at once.
        row.findViewById(R.id.deskBookingCheckBox).performClick();
        confirm("Do you want to reserve this desk?");
        assertBookedAndBackToDashboard();
        assertTrue(callBackend("ws/desk/myBookings").contains("\"deskId\":\"102\",\"deskName\":\"D-102\""));
    }

    @Test
    public void floorPlanShowsChairsAndBooksAGreenOne() throws Exception {
        // D-101 booked 9:00 to 10:00 overlaps the 9:00 to 10:30 search, so its chair must show
        // red.
        book("101", 9);
        search(tomorrow(), 9, 0, 10, 30, FLOOR_A1, false);
        RecyclerView cards = activity.findViewById(R.id.deskRecyclerView);
        assertEquals(2, cards.getAdapter().getItemCount());
        // RecyclerView creates its child views only on layout, so the test measures and lays it
        // out before reading children.
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 1000);
        assertEquals("Main Campus -> Tower A -> Floor 2",
                ((TextView) cards.getChildAt(1).findViewById(R.id.customMapFragmentLocationTextView)).getText().toString());
        // Threads alive before the plan opens, so that only timers started afterwards are watched
        // at the end.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        cards.getChildAt(0).performClick();
        // Chair views carry the desk number as view id (view 103 opens the dialog for D-103), so
        // view 104 appearing means the chairs are placed.
        waitFor(() -> activity.findViewById(104) != null);
        ViewGroup plan = activity.findViewById(R.id.fragmentFloorImageLayout);
        assertEquals(5, plan.getChildCount()); // the map and four chairs
        View red = plan.getChildAt(1); // D-101, booked above
        assertEquals(R.drawable.ic_chair_red, chair(red));
        assertEquals(R.drawable.ic_chair_green, chair(activity.findViewById(103)));
        red.performClick();
        assertEquals("This desk is already booked, please find another.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(103).performClick();
        Dialog book = dialog(Dialog.class);
        assertEquals("D-103", ((TextView) book.findViewById(R.id.customZoneNameTextView)).getText().toString());
        // Booking from the chair dialog ends with the same toast and return to the dashboard as
        // the list path.
        book.findViewById(R.id.customBookButton).performClick();
        assertBookedAndBackToDashboard();
        assertTrue(callBackend("ws/desk/myBookings").contains("\"deskId\":\"103\""));
        // leaving the screen stops the plan's timer that keeps the chairs on the map
        screen.pause().stop().destroy();
        // java.util.Timer names its threads Timer-N; the wait ends once none started after the
        // snapshot remains.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void wifiBoxSendsTheWifiIdWhereverTheServerListsIt() throws Exception {
        Map<String, Object> facilities = (Map<String, Object>) backendState("facs");
        // Removing key 1 and putting it back moves it to the end of an insertion-ordered map, so
        // the search must still find the same four wifi desks by id rather than by position.
        facilities.put("1", facilities.remove("1")); // wifi last, after lan and the rest
        search(tomorrow(), 9, 0, 10, 30, FLOOR_A1, true);
        assertEquals(4, ((ListView) activity.findViewById(R.id.bookConferenceRoomListView)).getAdapter().getCount());
    }

    @Test
    public void webMapBooksThroughItsBridge() throws Exception {
        search(tomorrow(), 14, 0, 15, 0, FLOOR_B1, false);
        assertNull(activity.findViewById(R.id.deskRecyclerView)); // Tower B has one floor: the web map
        WebView web = activity.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Fetches the page the WebView loaded and finds the href of its Book link.
        String page = fetch(shadowOf(web).getLastLoadedUrl());
        Matcher link = Pattern.compile("href=\"([^\"]+)\">Book").matcher(page);
        assertTrue(page, link.find());
        // The href is HTML-escaped, so &amp; becomes & before it is requested on the local port.
        String booked = fetch("http://127.0.0.1:" + PORT + link.group(1).replace("&amp;", "&"));
        // The booking reply is a script calling Android.showToast with two quoted arguments; group
        // 1 takes the first word and group 2 the message.
        Matcher script = Pattern.compile("Android.showToast\\(\"(\\w+)\", \"([^\"]*)\"\\)").matcher(booked);
        assertTrue(booked, script.find());
        // Robolectric's WebView runs no JavaScript: the test calls the bridge as the page's script does.
        ((DeskWebFragment.WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).showToast(script.group(1), script.group(2));
        assertBookedAndBackToDashboard();
        assertTrue(callBackend("ws/desk/myBookings").contains("\"deskId\":\"301\""));
    }

    @Test
    public void formTellsMistakes() throws Exception {
        deskTabs();
        // Fields are checked in order: start time, end time, end after start, then location; each
        // press shows the first problem left.
        press();
        assertEquals("Please select start time", ShadowToast.getTextOfLatestToast());
        time(R.id.fragmentCheckAvailabilityFromTimeEditText, 11, 0);
        press();
        assertEquals("Please select end time", ShadowToast.getTextOfLatestToast());
        // An end of 10:00 before the 11:00 start trips the ordering check.
        time(R.id.fragmentCheckAvailabilityToTimeEditText, 10, 0);
        press();
        assertEquals("End time must be greater than Start time.", ShadowToast.getTextOfLatestToast());
        time(R.id.fragmentCheckAvailabilityToTimeEditText, 12, 0);
        press();
        assertEquals("Please select preferred location.", ShadowToast.getTextOfLatestToast());
        // After a search, a new visit asks for the floor again rather than reusing the old one.
        search(tomorrow(), 9, 0, 10, 0, FLOOR_A1, false);
        deskTabs();
        time(R.id.fragmentCheckAvailabilityFromTimeEditText, 11, 0);
        time(R.id.fragmentCheckAvailabilityToTimeEditText, 12, 0);
        press();
        assertEquals("Please select preferred location.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dateCheckComparesWholeDates() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        deskTabs();
        // Yesterday at 23:00 is in the past whatever the time is now, so it is refused.
        date(yesterday);
        time(R.id.fragmentCheckAvailabilityFromTimeEditText, 23, 0);
        time(R.id.fragmentCheckAvailabilityToTimeEditText, 23, 30);
        floor(FLOOR_A1);
        press();
        assertEquals("Selected time must be greater than Current time.", ShadowToast.getTextOfLatestToast());
        // On any day after the 1st, day 1 of next month has a smaller day-of-month than today yet
        // a later date; on the 15th, say, a day-only check would refuse it, so reaching
        // AvailableDeskActivity shows whole dates are compared.
        Calendar firstOfNextMonth = Calendar.getInstance();
        firstOfNextMonth.add(Calendar.MONTH, 1);
        firstOfNextMonth.set(Calendar.DAY_OF_MONTH, 1);
        search(firstOfNextMonth, 0, 0, 1, 0, FLOOR_A1, false);
        assertEquals(AvailableDeskActivity.class, activity.getClass());
    }

    @Test
    public void myBookingsCancelWithAComment() throws Exception {
        book("101", 9);
        book("102", 12);
        myBookings();
        RecyclerView list = activity.findViewById(R.id.mybookings_recycler_view);
        // myBookings() has laid the list out, so the child count equals the two bookings.
        assertEquals(2, list.getChildCount());
        // Row 0 holds the 12:00 booking of D-102, ahead of the 9:00 one.
        assertEquals("D-102", ((TextView) list.getChildAt(0).findViewById(R.id.myBookingsConferenceRoomTextView)).getText().toString());
        menu(0, R.id.menuCancelBooking);
        AlertDialog dialog = dialog(AlertDialog.class);
        assertEquals("Cancel Booking ID : D-102", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        ((TextView) dialog.findViewById(R.id.userInputDialog)).setText("Working from home");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Successfully cancelled.");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // (?s) lets .* cross line breaks, and [^}]* keeps the status inside the same JSON object
        // as desk 102.
        assertTrue(callBackend("ws/desk/bookingHistory").matches("(?s).*\"deskId\":\"102\"[^}]*\"Cancelled\".*"));
    }

    @Test
    public void myBookingsEnd() throws Exception {
        book("101", 9);
        myBookings();
        menu(0, R.id.menuEnd);
        confirm("Do you want to end this booking?");
        waitForToast("Your booking has been successfully ended");
        waitFor(() -> activity.findViewById(R.id.myBookingNotAvailableTextView).getVisibility() == View.VISIBLE);
        // The ended booking appears in history with status Completed.
        assertTrue(callBackend("ws/desk/bookingHistory").contains("\"deskBookingStatus\":\"Completed\""));
    }

    @Test
    public void myBookingsConfirmPresenceByQr() throws Exception {
        String id = book("101", 9);
        myBookings();
        menu(0, R.id.menuConfirmPresence);
        // getNextStartedActivity takes the recorded intent, and the scanner is then built from it
        // by hand.
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(id, scan.getStringExtra("deskBookingId"));
        CodeScannerActivity scanner = Robolectric.buildActivity(CodeScannerActivity.class, scan).setup().get();
        scanner.handleResult(new Result("QR-DESK-101", null, null, BarcodeFormat.QR_CODE)); // as the camera would
        // The test waits for the scanner to finish before reading the latest toast.
        waitFor(scanner::isFinishing);
        assertEquals("Thank you for confirming, please go ahead.", ShadowToast.getTextOfLatestToast());
        // The backend now shows the booking as InProgress.
        assertTrue(callBackend("ws/desk/myBookings").contains("\"deskBookingStatus\":\"InProgress\""));
    }

    @Test
    public void myBookingsNavigateToTheDesk() throws Exception {
        book("102", 9);
        myBookings();
        menu(0, R.id.menuNavigate);
        // Waits for the floor activity's intent to be recorded before taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent floor = shadowOf(activity).getNextStartedActivity();
        assertEquals(CMXFloorActivity.class.getName(), floor.getComponent().getClassName());
        FloorPOJO pojo = (FloorPOJO) floor.getSerializableExtra("floor");
        assertTrue(pojo.isPathByCoordinate());
        // These coordinates must match the backend's position for desk D-102.
        assertEquals(250, pojo.getXCoordinate());
        assertEquals(120, pojo.getYCoordinate());
        AppCompatActivity screen = Robolectric.buildActivity(CMXFloorActivity.class, floor).setup().get();
        // String.valueOf turns a null title into "null", so the wait keeps going until the floor's
        // name is set.
        waitFor(() -> "Floor 1".equals(String.valueOf(screen.getSupportActionBar().getTitle())));
    }

    @Test
    public void historyListsEveryBookingNewestFirst() throws Exception {
        book("101", 9);
        String id = book("102", 12);
        // Cancelled at the backend before the tab loads, so history starts with one cancelled and
        // one scheduled booking.
        callBackend("ws/desk/cancelBooking", "bookingId", id, "comment", "No longer needed");
        deskTabs();
        ((TabLayout) activity.findViewById(R.id.deskTabLayout)).getTabAt(2).select();
        RecyclerView list = activity.findViewById(R.id.bookingHistory_recycler_view);
        // Waits for both bookings, then lays the list out so its rows exist.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View newest = list.getChildAt(0);
        assertEquals(": Cancelled", ((TextView) newest.findViewById(R.id.bookings_status)).getText().toString());
        assertEquals("12:00:00 To 13:00:00", ((TextView) newest.findViewById(R.id.fragmentHistoryTimeTextView)).getText().toString());
        // Row 1 holds the 9:00 booking, still scheduled.
        assertEquals(": Scheduled", ((TextView) list.getChildAt(1).findViewById(R.id.bookings_status)).getText().toString());
    }

    // ---------------------------------------------------------------- the app's screens

    /** The dashboard with its desk tile tapped. */
    private void deskTabs() throws Exception {
        // Builds a new dashboard on each call; the previous activity reference is replaced.
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        activity.findViewById(R.id.dashboardDeskBookLayout).performClick();
        idle();
    }

    /** Fills the availability form, checks it and opens the free desks screen it starts. */
    private void search(Calendar day, int fromH, int fromM, int toH, int toM, int floor, boolean wifi) throws Exception {
        deskTabs();
        date(day);
        time(R.id.fragmentCheckAvailabilityFromTimeEditText, fromH, fromM);
        time(R.id.fragmentCheckAvailabilityToTimeEditText, toH, toM);
        floor(floor);
        if (wifi) {
            activity.findViewById(R.id.fragmentCheckAvailabilityWifiCheckBox).performClick();
        }
        // The form starts the free-desks activity only when every check passes.
        press();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Robolectric does not launch started activities, so the free-desks screen is built from
        // the recorded intent, which getNextStartedActivity consumes.
        screen = Robolectric.buildActivity(AvailableDeskActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        activity = screen.get();
        idle();
    }

    private void date(Calendar day) throws Exception {
        activity.findViewById(R.id.fragmentCheckAvailabilityDateEditText).performClick();
        idle();
        DatePickerDialog picker = dialog(DatePickerDialog.class);
        // Calendar and DatePickerDialog both count months from 0, so MONTH passes through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void time(int field, int hour, int minute) throws Exception {
        activity.findViewById(field).performClick();
        idle();
        TimePickerDialog picker = dialog(TimePickerDialog.class);
        // The hour is 0 to 23, so 23 means 11 pm.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Chooses a floor in the location dialog and submits it. */
    private void floor(int position) throws Exception {
        activity.findViewById(R.id.fragmentCheckAvailabilitySelectLocationLayout).performClick();
        Dialog dialog = dialog(LocationSpinnersDialog.class);
        ((Spinner) dialog.findViewById(R.id.dialogSelectFloorSpinner)).setSelection(position);
        // Lets the spinner's posted selection callback run before the dialog is submitted.
        idle();
        dialog.findViewById(R.id.dialogSubmitButton).performClick();
    }

    private void press() {
        activity.findViewById(R.id.fragmentCheckAvailabilityButton).performClick();
    }

    /** The "My Bookings" tab, loaded. */
    private void myBookings() throws Exception {
        deskTabs();
        ((TabLayout) activity.findViewById(R.id.deskTabLayout)).getTabAt(1).select();
        RecyclerView list = activity.findViewById(R.id.mybookings_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }

    /** Opens the row's menu and picks the item, which must be shown. */
    private void menu(int row, int item) throws Exception {
        RecyclerView list = activity.findViewById(R.id.mybookings_recycler_view);
        list.getChildAt(row).findViewById(R.id.myBookingsConferenceRoomMenuImageButton).performClick();
        idle();
        // The row's menu is a popup window whose content is a ListView of MenuItems.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Matches by item id rather than position, so the helper does not depend on which items
        // the row's menu shows.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == item) {
                menu.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        // Reached only when no item has the id, so an action that is not shown fails loudly.
        throw new AssertionError("menu item not shown");
    }

    private void confirm(String message) {
        AlertDialog dialog = dialog(AlertDialog.class);
        // The message is compared before accepting, so a different dialog is not confirmed by
        // mistake.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The newest dialog of the type on screen; the pages' progress dialogs come and go meanwhile. */
    private static <T extends Dialog> T dialog(Class<T> type) {
        // Walks from the newest shown dialog backwards, skipping any no longer showing.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            // ProgressDialog extends android.app.AlertDialog, so without this check
            // dialog(Dialog.class) could return a loading dialog.
            if (type.isInstance(dialog) && dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                return type.cast(dialog);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private void assertBookedAndBackToDashboard() throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The toast is read only after the dashboard intent appears, so it is the booking's toast.
        assertEquals("Successfully booked.", ShadowToast.getTextOfLatestToast());
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int chair(View button) {
        // The drawable resource the chair's ImageButton was created from, compared with the red
        // and green chair resources.
        return shadowOf(((android.widget.ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    private static void idle() throws Exception {
        // A condition true at once; the helpers call this after taps that post work to the main
        // thread.
        waitFor(() -> true);
    }

    // ---------------------------------------------------------------- the stand-in, directly

    private static Calendar tomorrow() {
        // Keeps the current time of day; callers use only the date.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        return day;
    }

    private static String day(Calendar day) {
        // dd/MM/yyyy with zero padding; Calendar.MONTH counts from 0, so March (2) prints as 03.
        return String.format("%02d/%02d/%d", day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR));
    }

    /** Books a desk for alice tomorrow from the hour for one hour; returns the booking id. */
    private static String book(String desk, int hour) throws Exception {
        String day = day(tomorrow());
        // Hours are unpadded, so 9 gives 9:00:00 to 10:00:00; the end is hour + 1 with no wrap
        // past midnight, and callers pass only 9 and 12.
        String reply = callBackend("ws/desk/booking", "deskId", desk, "fromTime", day + " " + hour + ":00:00", "toTime", day + " " + (hour + 1) + ":00:00");
        Matcher id = Pattern.compile("\"bookingId\":\"(\\d+)\"").matcher(reply);
        // A reply without a booking id fails with the reply as the message.
        assertTrue(reply, id.find());
        return id.group(1);
    }
}
