package com.lanretec.wiprocmx.vertical.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.common.dashboard.DashboardActivity;
import com.lanretec.wiprocmx.vertical.common.dashboard.WizardFragment;
import com.lanretec.wiprocmx.vertical.common.login.UsernameActivity;
import com.lanretec.wiprocmx.vertical.common.notifications.NotificationActivity;
import com.lanretec.wiprocmx.vertical.common.notifications.NotificationDataSource;
import com.lanretec.wiprocmx.vertical.it.conferences.tabs.ConferenceTabFragment;
import com.lanretec.wiprocmx.vertical.it.desk.tabs.DeskTabFragment;
import com.meltatix.cmxsdk.activity.CMXCampusFragment;
import com.meltatix.cmxsdk.activity.CMXFloorActivity;
import com.meltatix.cmxsdk.floormap.FloorPOJO;
import com.meltatix.cmxsdk.location.UserLocationService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The dashboard of a logged-in user: first-run wizard and the last feature reopened, tiles and
 * drawer, logout, maps, my location, emergency, the notifications action and the stored
 * notifications.
 */
public class DashboardTest extends AppTest {

    @Before
    public void logIn() {
        loggedIn(app);
    }

    /** The dashboard once its ping has set up the SDK's settings. */
    private DashboardActivity dashboard() throws Exception {
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        waitFor(() -> !app.getSharedPreferences("cmxSDK", Context.MODE_PRIVATE).getString("campusUrl", "").isEmpty());
        return dashboard;
    }

    private static Fragment shown(DashboardActivity dashboard) throws Exception {
        waitFor(() -> true);
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboardCommonFrameLayout);
    }

    private static void drawer(DashboardActivity dashboard, int item) {
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    private void skipWizard(String last) {
        app.getSharedPreferences("hclcmx", Context.MODE_PRIVATE).edit()
                .putBoolean("isAlreadyLaunch", true).putString("lastLaunchFragment", last).commit();
    }

    @Test
    public void wizardPickOpensTheFeatureAndLaterLaunchesReopenIt() throws Exception {
        DashboardActivity first = dashboard();
        assertTrue(shown(first) instanceof WizardFragment);
        first.findViewById(R.id.wizardConferenceBookingButton).performClick();
        assertTrue(shown(first) instanceof ConferenceTabFragment);
        assertTrue(shown(dashboard()) instanceof ConferenceTabFragment);

        first.findViewById(R.id.dashboardDeskBookLayout).performClick();
        assertTrue(shown(first) instanceof DeskTabFragment);
        assertTrue(shown(dashboard()) instanceof DeskTabFragment);
    }

    @Test
    public void tilesAndDrawerSwitchFeatures() throws Exception {
        skipWizard("DESK_BOOKING");
        DashboardActivity dashboard = dashboard();
        assertTrue(shown(dashboard) instanceof DeskTabFragment);
        dashboard.findViewById(R.id.dashboardConferenceRoomLayout).performClick();
        assertTrue(shown(dashboard) instanceof ConferenceTabFragment);
        View underline = dashboard.findViewById(R.id.dashboardConferenceRoomDividerLayout);
        assertEquals(View.VISIBLE, underline.getVisibility());
        waitFor(() -> underline.getWidth() > 0);
        assertEquals(dashboard.findViewById(R.id.dashboardConferenceRoomTextView).getWidth(), underline.getWidth());
        assertEquals(View.GONE, dashboard.findViewById(R.id.dashboardFlexiDesksDividerLayout).getVisibility());
        drawer(dashboard, R.id.nav_desk_booking);
        assertTrue(shown(dashboard) instanceof DeskTabFragment);
        drawer(dashboard, R.id.nav_maps);
        waitFor(() -> shown(dashboard) instanceof CMXCampusFragment);
    }

    @Test
    public void logoutClearsTheTokenAndOpensTheUsernameScreen() throws Exception {
        skipWizard("DESK_BOOKING");
        drawer(dashboard(), R.id.nav_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(UsernameActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("", pref("token"));
    }

    /** Taps the list row at position, as a finger on the row does. */
    private static void tapRow(ExpandableListView list, int position) throws Exception {
        waitFor(() -> list.getChildCount() > position);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        waitFor(() -> true);
    }

    @Test
    public void aCampusListArrivingAfterTheDashboardIsLeftShowsOnReturn() throws Exception {
        skipWizard("DESK_BOOKING");
        dashboard();
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        controller.get().findViewById(R.id.dashboardMapsLayout).performClick();
        controller.pause().saveInstanceState(new Bundle()).stop(); // left while the campuses load
        waitFor(() -> shown(controller.get()) instanceof CMXCampusFragment);
    }

    @Test
    public void mapsListsCampusBuildingAndFloorThenOpensTheFloorScreen() throws Exception {
        skipWizard("DESK_BOOKING");
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.dashboardMapsLayout).performClick();
        waitFor(() -> shown(dashboard) instanceof CMXCampusFragment);
        ExpandableListView campuses = (ExpandableListView) dashboard.findViewById(R.id.mapsFloorListView);
        tapRow(campuses, 0);
        ExpandableListView buildings = (ExpandableListView) campuses.getChildAt(1);
        tapRow(buildings, 0);
        waitFor(() -> withText(buildings, "Floor 2") != null);
        withText(buildings, "Floor 2").performClick();

        Intent floorScreen = started();
        FloorPOJO floor = (FloorPOJO) floorScreen.getSerializableExtra("floor");
        assertEquals("Tower A", floor.getBuildingName());
        assertEquals("Floor 2", floor.getFloorName());
        CMXFloorActivity screen = open(floorScreen);
        assertEquals("Floor 2", screen.getSupportActionBar().getTitle());
        assertFalse(screen.isFinishing());
    }

    /**
     * Follows the floor screen the dashboard opens, runs the location polling it starts until the
     * user's position is shown, then leaves the screen, which stops the polling.
     */
    private FloorPOJO floorScreenWithPosition(Callable<Boolean> alsoShown) throws Exception {
        Intent floorScreen = started();
        ActivityController<CMXFloorActivity> screen = Robolectric.buildActivity(CMXFloorActivity.class, floorScreen).setup();
        Intent[] service = new Intent[1];
        waitFor(() -> (service[0] = shadowOf(app).getNextStartedService()) != null);
        Robolectric.buildService(UserLocationService.class, service[0]).create().startCommand(0, 1);
        waitForToast("You are in Floor 1");
        assertEquals("Floor 1", screen.get().getSupportActionBar().getTitle());
        waitFor(alsoShown);
        screen.pause().stop().destroy();
        return (FloorPOJO) floorScreen.getSerializableExtra("floor");
    }

    @Test
    public void myLocationFindsTheFloorByMacAndShowsThePosition() throws Exception {
        skipWizard("DESK_BOOKING");
        dashboard().findViewById(R.id.dashboardMyLocationLayout).performClick();
        FloorPOJO floor = floorScreenWithPosition(() -> true);
        assertEquals("F-A1", floor.getFloorId());
        assertFalse(floor.isPathByCategory());
    }

    @Test
    public void myLocationTappedBeforeThePingAnswersUsesTheStoredSettings() throws Exception {
        skipWizard("DESK_BOOKING");
        dashboard(); // an earlier launch stored the SDK's settings
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Robolectric.setupActivity(DashboardActivity.class).findViewById(R.id.dashboardMyLocationLayout).performClick();
        ShadowPausedAsyncTask.reset();
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        assertEquals("F-A1", ((FloorPOJO) started().getSerializableExtra("floor")).getFloorId());
    }

    @Test
    public void emergencyOpensTheFloorWithAPathToTheEmergencyCategory() throws Exception {
        skipWizard("DESK_BOOKING");
        CMXFloorActivity.isDirectionEnable = false;
        drawer(dashboard(), R.id.nav_emergency);
        FloorPOJO floor = floorScreenWithPosition(() -> CMXFloorActivity.isDirectionEnable);
        assertTrue(floor.isPathByCategory());
        assertEquals("EMERGENCY", floor.getCategoryName());
    }

    @Test
    public void notificationActionListsStoredNotificationsOrSaysNoneAreStored() throws Exception {
        skipWizard("DESK_BOOKING");
        DashboardActivity dashboard = dashboard();
        waitFor(() -> dashboard.findViewById(R.id.action_notification) != null);
        dashboard.findViewById(R.id.action_notification).performClick();
        waitForToast("Notification not found.");

        NotificationDataSource store = new NotificationDataSource(app);
        store.open();
        store.addNotification("n1", "Desk reminder", "Confirm desk D-101", "2030-01-01");
        store.addNotification("n2", "Room reminder", "Confirm room Everest", "2030-01-02");
        store.deleteNotification("n2");
        store.close();
        dashboard.findViewById(R.id.action_notification).performClick();
        NotificationActivity list = open(started());
        ListView rows = (ListView) list.findViewById(R.id.notificationListView);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("Desk reminder", ((TextView) rows.getChildAt(0).findViewById(R.id.notificationTitleTextView)).getText());
        assertEquals("Confirm desk D-101", ((TextView) rows.getChildAt(0).findViewById(R.id.notificationMessageTextView)).getText());
    }
}
