/*
 * Runs the main dashboard screen: a toolbar with a navigation drawer, a horizontal strip of four
 * feature tabs (maps, my location, conference rooms, desk booking) and one frame whose fragment
 * changes with the chosen feature. Tab taps and drawer items first pass a storage-permission
 * check, then either swap a fragment into the frame or start SDK network lookups. The chosen tab
 * is marked by showing only its divider and, from the drawer, by scrolling the strip to it.
 * Location work runs as chained callbacks: getFloorId leads to processFloorId, which asks for the
 * campus with that floor, and processFloor then opens the floor screen using URLs held by
 * cmxInstance. A ping started in onCreate answers in processFinish, which rebuilds cmxInstance
 * from the returned address.
 */
package com.lanretec.wiprocmx.vertical.common.dashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meltatix.cmxsdk.activity.CMXCampusFragment;
import com.meltatix.cmxsdk.activity.CMXFloorActivity;
import com.meltatix.cmxsdk.activity.CMXInstance;
import com.meltatix.cmxsdk.floormap.FloorPOJO;
import com.meltatix.cmxsdk.location.AsyncCampus;
import com.meltatix.cmxsdk.location.GetCampus;
import com.meltatix.cmxsdk.location.GetFloorId;
import com.meltatix.cmxsdk.location.MapsPOJO;
import com.meltatix.cmxsdk.utils.ToastMessage;
import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.utils.KillTopActivity;
import com.lanretec.wiprocmx.utils.MobileConnectivity;
import com.lanretec.wiprocmx.utils.RequestUserPermission;
import com.lanretec.wiprocmx.utils.SharedPreferencesData;
import com.lanretec.wiprocmx.vertical.common.AsyncResponse;
import com.lanretec.wiprocmx.vertical.common.Constants;
import com.lanretec.wiprocmx.vertical.common.PingSynchronize;
import com.lanretec.wiprocmx.vertical.common.login.UsernameActivity;
import com.lanretec.wiprocmx.vertical.common.notifications.NotificationActivity;
import com.lanretec.wiprocmx.vertical.common.notifications.NotificationDataSource;
import com.lanretec.wiprocmx.vertical.it.conferences.tabs.ConferenceTabFragment;
import com.lanretec.wiprocmx.vertical.it.desk.tabs.DeskTabFragment;

import java.util.ArrayList;

/**
 * Acts as its own listener for drawer items, tab clicks, the SDK lookup callbacks (AsyncCampus)
 * and the ping result (AsyncResponse), so every result comes back to methods on this activity.
 */
public class DashboardActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, AsyncCampus, AsyncResponse {
    /**
     * Values compared with the stored "lastLaunchFragment" string; defaultFragment tests only
     * CONFERENCE_BOOKING, so any other stored value leads to desk booking.
     */
    private static final String OTHERS = "OTHERS";
    private static final String DESK_BOOKING = "DESK_BOOKING";
    private static final String CONFERENCE_BOOKING = "CONFERENCE_BOOKING";
    private String TAG = "DashboardActivity";
    private Context mContext;
    private String token;
    /**
     * Gates the conference and desk features: when true those choices show a toast instead, and
     * defaultFragment shows the wizard.
     */
    private boolean isGuest;
    private String macId;
    private String regId;
    /**
     * The four clickable tabs in the strip; all of them route to onClick and are told apart by
     * view id.
     */
    private RelativeLayout mapsLayout;
    private RelativeLayout myLocationLayout;
    private RelativeLayout conferenceRoomLayout;
    private RelativeLayout deskBooking;
    /**
     * One divider per tab; disableDivider hides all four and enableDividerSelectedLayout then
     * shows the one for the current choice.
     */
    private LinearLayout mapsDividerLayout;
    private LinearLayout myLocationDividerLayout;
    private LinearLayout conferenceRoomDividerLayout;
    private LinearLayout deskBookingDividerLayout;
    private HorizontalScrollView horizontalScrollView;
    private RequestUserPermission requestUserPermission;
    private String getServiceCallType;

    private CMXInstance cmxInstance;
    /**
     * Set true only by the drawer's emergency item; processFloor copies it into the floor request
     * and resets it, and both my-location paths clear it too.
     */
    private boolean isPathByCategory;
    /**
     * POI category sent with every floor request; set to EMERGENCY by the emergency item and not
     * cleared afterwards, so later floor requests still carry it, with the path flag false.
     */
    private String poiName;
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);


        // Every findViewById below needs the layout set just above; the toolbar becomes the action
        // bar so the menu from onCreateOptionsMenu and the drawer toggle attach to it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // context
        this.mContext = this;


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's home button; syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer item taps are handled by onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        // horizontalScrollView
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.dashboardCategoriesScrollView);

        // app category/features
        mapsLayout = (RelativeLayout) findViewById(R.id.dashboardMapsLayout);
        myLocationLayout = (RelativeLayout) findViewById(R.id.dashboardMyLocationLayout);
        conferenceRoomLayout = (RelativeLayout) findViewById(R.id.dashboardConferenceRoomLayout);
        deskBooking = (RelativeLayout) findViewById(R.id.dashboardDeskBookLayout);


        // category divider
        mapsDividerLayout = (LinearLayout) findViewById(R.id.dashboardMapsDividerLayout);
        myLocationDividerLayout = (LinearLayout) findViewById(R.id.dashboardMyLocationDividerLayout);
        conferenceRoomDividerLayout = (LinearLayout) findViewById(R.id.dashboardConferenceRoomDividerLayout);
        deskBookingDividerLayout = (LinearLayout) findViewById(R.id.dashboardFlexiDesksDividerLayout);


        // click listener
        mapsLayout.setOnClickListener(this);
        myLocationLayout.setOnClickListener(this);
        conferenceRoomLayout.setOnClickListener(this);
        deskBooking.setOnClickListener(this);


        // read mac address and token from saved preferences
        this.macId = SharedPreferencesData.getSharedPrefStringValue(mContext, "macAddress");
        // Kept in fields so createInstance can copy them into the new SDK instance once the ping
        // answers.
        this.token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");


        // default fragment
        defaultFragment();

        // verifyStoragePermissions is called again before each tab and drawer action; while it
        // returns false those actions only call forceFullOpenPermission.
        requestUserPermission = new RequestUserPermission(this);
        requestUserPermission.verifyStoragePermissions();

        // Until the ping below answers, cmxInstance reads the SDK settings that the last ping
        // stored; getFloorId, processFloorId and processFloor all read it.
        cmxInstance = CMXInstance.getInstance(mContext);

        // Ip address
        PingSynchronize synchronize = new PingSynchronize(mContext);
        // The delegate must be set before execute() so that processFinish receives the address.
        synchronize.delegate = this;
        synchronize.execute();
    }

    /**
     * Builds a fresh SDK instance and stores each value under a fixed key; the getters elsewhere
     * read them back by the same keys, so renaming a key here means renaming it at each getter.
     * Service paths are appended to IP with no separator added. The category is set empty, and
     * getCampus and processFloorId send it as the category header. The POI URL comes from a
     * constant domain, not from IP.
     */
    private void createInstance(String IP) {
        cmxInstance = new CMXInstance(mContext);
        cmxInstance.setToken("token", token);
        cmxInstance.setMacId("macId", macId);
        cmxInstance.setCategory("category", "");
        cmxInstance.setCampusUrl("campusUrl", IP + "CMX/ws/location/cmx/msc/byCategory.htm");
        cmxInstance.setFloorIdUrl("floorIdUrl", IP + "CMX/ws/location/cmx/current/byMac.htm");
        cmxInstance.setFloorMapUrl("floorMapUrl", IP + "CMX/floorRest/byHierarchy");
        cmxInstance.setLocationOnFloorMapUrl("locationOnFloorMap", IP + "CMX/ws/location/cmx/current/byMac.htm");
        cmxInstance.setPoiUrl("poiUrl", "http://" + Constants.ZOOM_DOMAIN_PRIVATE);
        cmxInstance.setContextUrl("contextUrl", IP + "CMX/");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the notification action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the notification action is handled here; every item still goes to the superclass,
        // whose result is returned.
        if (id == R.id.action_notification) {
            notification();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Without the storage permission a tap only triggers forceFullOpenPermission, and the
        // fragment and divider stay unchanged.
        if (requestUserPermission.verifyStoragePermissions()) {
            switch (v.getId()) {
                case R.id.dashboardMapsLayout:
                    // The campus request is asynchronous: the divider moves at once, while the
                    // frame changes later when processCampus receives the list.
                    getCampus();
                    disableDivider();
                    enableDividerSelectedLayout(R.id.dashboardMapsDividerLayout);
                    break;

                case R.id.dashboardMyLocationLayout:
                    // As in the drawer: a plain location request, whatever an earlier emergency
                    // lookup left.
                    isPathByCategory = false;
                    disableDivider();
                    enableDividerSelectedLayout(R.id.dashboardMyLocationDividerLayout);
                    // Starts the chain getFloorId, processFloorId, processFloor, which ends by
                    // opening the floor activity rather than changing the frame.
                    getFloorId();
                    break;

                case R.id.dashboardConferenceRoomLayout:
                    // Guests get only a toast; the current fragment and divider stay as they were.
                    if (isGuest) {
                        ToastMessage.show(mContext, "Sorry you don't have access.");
                    } else {
                        replaceFragment(R.id.dashboardCommonFrameLayout, new ConferenceTabFragment());
                        disableDivider();
                        enableDividerSelectedLayout(R.id.dashboardConferenceRoomDividerLayout);
                    }

                    break;

                case R.id.dashboardDeskBookLayout:
                    if (isGuest) {
                        ToastMessage.show(mContext, "Sorry you don't have access.");
                    } else {
                        replaceFragment(R.id.dashboardCommonFrameLayout, new DeskTabFragment());
                        disableDivider();
                        enableDividerSelectedLayout(R.id.dashboardFlexiDesksDividerLayout);
                    }

                    break;

                default:
                    if (isGuest) {
                        ToastMessage.show(mContext, "Sorry you don't have access.");
                    }
                    break;

            }
        } else {
            requestUserPermission.forceFullOpenPermission();
        }
    }

    /**
     * Mirrors onClick for drawer items and also scrolls the tab strip to the matching tab. The
     * drawer is closed whether or not the permission check passed, and returning true marks the
     * tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (requestUserPermission.verifyStoragePermissions()) {
            switch (id) {
                case R.id.nav_maps:
                    getCampus();
                    disableDivider();
                    moveToCategory(R.id.dashboardMapsLayout);
                    enableDividerSelectedLayout(R.id.dashboardMapsDividerLayout);
                    break;

                case R.id.nav_my_location:
                    isPathByCategory = false;
                    getFloorId();
                    disableDivider();
                    moveToCategory(R.id.dashboardMyLocationLayout);
                    enableDividerSelectedLayout(R.id.dashboardMyLocationDividerLayout);
                    break;

                // Requests the floor with a category path to the EMERGENCY POI; tab strip and
                // divider are left unchanged because no tab matches this item.
                case R.id.nav_emergency:
                    isPathByCategory = true;
                    poiName = "EMERGENCY";
                    getFloorId();
                    break;

                case R.id.nav_conference_room:
                    if (isGuest) {
                        ToastMessage.show(mContext, "Sorry you don't have access.");
                    } else {
                        replaceFragment(R.id.dashboardCommonFrameLayout, new ConferenceTabFragment());
                        disableDivider();
                        moveToCategory(R.id.dashboardConferenceRoomLayout);
                        enableDividerSelectedLayout(R.id.dashboardConferenceRoomDividerLayout);
                    }

                    break;

                case R.id.nav_desk_booking:
                    if (isGuest) {
                        ToastMessage.show(mContext, "Sorry you don't have access.");
                    } else {
                        replaceFragment(R.id.dashboardCommonFrameLayout, new DeskTabFragment());
                        disableDivider();
                        moveToCategory(R.id.dashboardDeskBookLayout);
                        enableDividerSelectedLayout(R.id.dashboardFlexiDesksDividerLayout);
                    }

                    break;

                case R.id.nav_logout:
                    // Logout asks for confirmation first; nothing is cleared until the dialog's Ok
                    // button is pressed.
                    logout();
                    break;

                default:
                    if (isGuest) {
                        ToastMessage.show(mContext, "Sorry you don't have access.");
                    }
                    break;
            }
        } else {
            requestUserPermission.forceFullOpenPermission();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }


    /**
     * The first argument is used as the container id. Each swap gets an empty arguments Bundle and
     * is added to the back stack without a name. A plain commit is used, unlike processCampus,
     * because this runs from onCreate and from taps, before the activity state is saved.
     */
    private void replaceFragment(int dashboardCommonFrameLayout, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        transaction.addToBackStack(null);
        transaction.replace(dashboardCommonFrameLayout, fragment);
        transaction.commit();
    }

    /**
     * Chooses the first fragment at start: the wizard for guests or when "isAlreadyLaunch" is
     * false, otherwise the fragment named by "lastLaunchFragment". Example: isAlreadyLaunch true
     * with CONFERENCE_BOOKING stored gives the conference tab; DESK_BOOKING, OTHERS or any other
     * value gives desk booking. It must run after the views are found, since the tab and divider
     * helpers use them.
     */
    private void defaultFragment() {
        boolean isAlreadyLaunch = SharedPreferencesData.getSharedPrefBooleanValue(mContext, "isAlreadyLaunch");
        String lastLaunchFragment = SharedPreferencesData.getSharedPrefStringValue(mContext, "lastLaunchFragment");

        if (isGuest || !isAlreadyLaunch) {
            replaceFragment(R.id.dashboardCommonFrameLayout, new WizardFragment());
        } else {
            if (lastLaunchFragment.equals(CONFERENCE_BOOKING)) {
                replaceFragment(R.id.dashboardCommonFrameLayout, new ConferenceTabFragment());
                moveToCategory(R.id.dashboardConferenceRoomLayout);
                enableDividerSelectedLayout(R.id.dashboardConferenceRoomDividerLayout);
            } else {
                replaceFragment(R.id.dashboardCommonFrameLayout, new DeskTabFragment());
                moveToCategory(R.id.dashboardDeskBookLayout);
                enableDividerSelectedLayout(R.id.dashboardFlexiDesksDividerLayout);
            }
        }
    }

    /**
     * Call before enableDividerSelectedLayout; in the other order the new choice would be hidden
     * too.
     */
    private void disableDivider() {
        mapsDividerLayout.setVisibility(View.GONE);
        myLocationDividerLayout.setVisibility(View.GONE);
        conferenceRoomDividerLayout.setVisibility(View.GONE);
        deskBookingDividerLayout.setVisibility(View.GONE);
    }

    /**
     * The id must name a view in this layout, since the result of findViewById is used directly.
     */
    private void enableDividerSelectedLayout(int id) {
        findViewById(id).setVisibility(View.VISIBLE);
    }

    /**
     * The scroll is posted to the strip's message queue so it runs after layout, when getLeft
     * holds the tab's real position; called directly from onCreate, before layout, getLeft would
     * still be 0.
     */
    private void moveToCategory(final int resourceId) {
        horizontalScrollView.post(new Runnable() {
            public void run() {
                View view = findViewById(resourceId);
                horizontalScrollView.scrollTo(view.getLeft(), view.getTop());
            }
        });
    }

    private void deviceRegistration() {
        if (MobileConnectivity.checkConnection(mContext)) {
            boolean isDeviceRegWithServer = SharedPreferencesData.getSharedPrefBooleanValue(mContext, "deviceRegWithServer");
            regId = SharedPreferencesData.getSharedPrefStringValue(mContext, "fcmToken");
            registerWithServer(regId);

            if (!isDeviceRegWithServer && !regId.equals("")) {
            }
        }
    }

    private void registerWithServer(String registrationId) {
        SharedPreferencesData.saveSharedPreference(getApplicationContext(), new String[]{"regId"}, new String[]{registrationId});
        getServiceCallType = "FCMServerRegister";
    }

    /**
     * Reads its settings through CMXInstance.getInstance rather than the cmxInstance field. Header
     * keys and values are paired by index, so both arrays must keep the same order. Results return
     * through the AsyncCampus callbacks on this activity.
     */
    private void getCampus() {
        CMXInstance cmxInstance = CMXInstance.getInstance(mContext);

        String url = cmxInstance.getCampusUrl("campusUrl");
        String token = cmxInstance.getToken("token");
        String macId = cmxInstance.getMacId("macId");
        String category = cmxInstance.getCategory("category");

        String[] requestHeaderKey = new String[]{"macId", "category", "token"};
        String[] requestHeaderValue = new String[]{macId, category, token};

        GetCampus asyncTask = new GetCampus(this, url, requestHeaderKey, requestHeaderValue);
        asyncTask.asyncCampus = this;
        asyncTask.execute();
    }

    /**
     * Sends only macId and token as headers; the floor id found comes back in processFloorId.
     */
    private void getFloorId() {
        String url = cmxInstance.getFloorIdUrl("floorIdUrl");
        String token = cmxInstance.getToken("token");
        String macId = cmxInstance.getMacId("macId");

        String[] requestHeaderKey = new String[]{"macId", "token"};
        String[] requestHeaderValue = new String[]{macId, token};

        GetFloorId asyncTask = new GetFloorId(this, url, requestHeaderKey, requestHeaderValue);
        asyncTask.asyncCampus = this;
        asyncTask.execute();
    }

    /**
     * Unlike replaceFragment, this swap is not added to the back stack. The campus list travels as
     * a Serializable under "campusArrayList". The list may arrive after the dashboard saved its
     * state (left or rotated), so the swap is committed allowing state loss instead of throwing.
     */
    @Override
    public void processCampus(ArrayList<MapsPOJO> campusLocation) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new CMXCampusFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("campusArrayList", campusLocation);
        fragment.setArguments(arguments);
        transaction.replace(R.id.dashboardCommonFrameLayout, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Second step of the location chain: the same URL and headers as getCampus, but built with the
     * GetCampus constructor that also takes the floor id, so the chain continues in processFloor.
     */
    @Override
    public void processFloorId(String floorId) {
        String url = cmxInstance.getCampusUrl("campusUrl");
        String token = cmxInstance.getToken("token");
        String macId = cmxInstance.getMacId("macId");
        String category = cmxInstance.getCategory("category");

        String[] requestHeaderKey = new String[]{"macId", "category", "token"};
        String[] requestHeaderValue = new String[]{macId, category, token};

        GetCampus asyncTask = new GetCampus(this, floorId, url, requestHeaderKey, requestHeaderValue);
        asyncTask.asyncCampus = this;
        asyncTask.execute();
    }

    /**
     * Last step of the location chain: fills the floor with the credentials and URLs from
     * cmxInstance plus the category flag and POI name, then opens the floor activity with it as
     * the "floor" extra.
     */
    @Override
    public void processFloor(FloorPOJO floorPOJO) {
        String token = cmxInstance.getToken("token");
        String macId = cmxInstance.getMacId("macId");

        floorPOJO.setToken(token);
        floorPOJO.setMacId(macId);
        floorPOJO.setPoiDomain(cmxInstance.getPoiUrl("poiUrl"));
        floorPOJO.setFloorMapUrl(cmxInstance.getFloorMapUrl("floorMapUrl"));
        floorPOJO.setLocationOnFloorUrl(cmxInstance.getLocationOnFloorMapUrl("locationOnFloorMap"));
        floorPOJO.setPathByCategory(isPathByCategory);
        floorPOJO.setCategoryName(poiName);

        startActivity(new Intent(mContext, CMXFloorActivity.class).putExtra("floor", floorPOJO));

        // Reset after the launch, so a later floor request starts as a plain location lookup
        // unless the emergency item sets the flag again.
        isPathByCategory = false;

    }

    /*********************************************************************************
     * Show notification
     ********************************************************************************/

    private void notification() {
        // The data source is opened only to count stored notifications and is closed before
        // deciding; NotificationActivity starts only when at least one exists, otherwise a toast
        // is shown.
        NotificationDataSource notificationDataSource = new NotificationDataSource(mContext);
        notificationDataSource.open();
        int notificationCount = notificationDataSource.getCount();
        notificationDataSource.close();
        if (notificationCount > 0) {
            startActivity(new Intent(mContext, NotificationActivity.class));
        } else {
            ToastMessage.show(mContext, "Notification not found.");
        }
    }

    /*********************************************************************************
     * Alert dialog
     ********************************************************************************/

    private void logout() {
        // Clearing the token and moving to the username screen happen only on Ok; the Cancel
        // listener is empty, so the dialog just closes.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setMessage("Do you really want to logout?");
        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        SharedPreferencesData.clearSharedPreference(mContext, "token");
                        KillTopActivity.move(mContext, UsernameActivity.class);
                    }
                });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        // showing dialog box
        alertDialogBuilder.show();
    }

    /**
     * Back closes an open drawer first. Otherwise it sends the user to the home screen without
     * calling the superclass, so this activity is not finished and the fragment back stack is not
     * popped.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Intent menu = new Intent(Intent.ACTION_MAIN);
            menu.addCategory(Intent.CATEGORY_HOME);
            menu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(menu);
        }
    }

    /**
     * Ping callback: rebuilds cmxInstance from the returned address, so getFloorId, processFloorId
     * and processFloor use the new URLs from then on.
     */
    @Override
    public void processFinish(String output) {
        createInstance(output);
    }
}
