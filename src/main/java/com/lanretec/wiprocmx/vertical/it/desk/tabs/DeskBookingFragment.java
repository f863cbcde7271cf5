/*
 * Shows the user's current desk bookings in a list and lets them cancel, end, check in to or
 * navigate to a booking from a popup menu. The list load, cancel and end paths each store the
 * request kind in serviceCallType and run PingSynchronize. Its processFinish callback then starts
 * the matching AsyncTask, which uses the returned string as the prefix of its service address. The
 * tasks read fields that must be set before the ping starts: bookingId, mPosition, Usercomments,
 * token and macId. Navigation chains GetFloorId, then GetCampus, then opens the floor map at the
 * desk's coordinates.
 */
package com.lanretec.wiprocmx.vertical.it.desk.tabs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltatix.cmxsdk.activity.CMXFloorActivity;
import com.meltatix.cmxsdk.activity.CMXInstance;
import com.meltatix.cmxsdk.floormap.FloorPOJO;
import com.meltatix.cmxsdk.location.AsyncCampus;
import com.meltatix.cmxsdk.location.GetCampus;
import com.meltatix.cmxsdk.location.GetFloorId;
import com.meltatix.cmxsdk.location.MapsPOJO;
import com.meltatix.cmxsdk.utils.CamelCase;
import com.meltatix.cmxsdk.utils.CommonParse;
import com.meltatix.cmxsdk.utils.CommonProgress;
import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.ToastMessage;
import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.utils.DateUtils;
import com.lanretec.wiprocmx.utils.MobileConnectivity;
import com.lanretec.wiprocmx.utils.RequestUserPermission;
import com.lanretec.wiprocmx.utils.ServiceCall;
import com.lanretec.wiprocmx.utils.SharedPreferencesData;
import com.lanretec.wiprocmx.vertical.common.AsyncResponse;
import com.lanretec.wiprocmx.vertical.common.DeskBookingPOJO;
import com.lanretec.wiprocmx.vertical.common.PingSynchronize;
import com.lanretec.wiprocmx.vertical.it.scanner.CodeScannerActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeskBookingFragment extends Fragment implements AsyncCampus, AsyncResponse {
    private String TAG = DeskBookingFragment.class.getSimpleName();
    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * Held as the base type but cast to DeskBookingAdapter in onResume; MyBookingsAsynTask swaps
     * in a new adapter after each successful load, because the old one still wraps the previous
     * list.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Read from shared preferences in onCreateView and sent with the list, cancel, end and extend
     * calls. The navigation chain instead takes its token from cmxInstance.
     */
    private String token;

    /**
     * Static, so every instance of this class shares one list. onCreateView and each successful
     * load assign a fresh list, and the menu, cancel and end paths index it by the adapter
     * position of the tapped row.
     */
    private static ArrayList<DeskBookingPOJO> myBookingsArrayList;
    private ImageView myFab;
    /**
     * macId is sent with the list request. getToTime is read only by ExtendBookingAsynTask and is
     * cleared to null by endBooking.
     */
    private String macId, getToTime;
    private EditText usercommentEditText;
    /**
     * Cancellation comment typed in the comments dialog and sent by CancelBookingAsynTask. It is
     * reset to null each time Cancel Booking is chosen, so an earlier comment cannot be reused.
     */
    private String Usercomments;
    /**
     * Id of the booking being cancelled or ended; set on the UI thread before the ping and read
     * later in doInBackground.
     */
    private String bookingId;

    private RequestUserPermission requestUserPermission;
    private CMXInstance cmxInstance;
    /**
     * serviceCallType selects which task processFinish starts; getDate holds the to-date part of
     * the booking being ended.
     */
    private String getDate, serviceCallType;
    /**
     * List index of the booking being cancelled or ended, removed from the list when the server
     * reports success; -1 means none is selected.
     */
    private int mPosition = -1;
    private String bookingDeskName;
    private TextView notAvailableTV;
    /**
     * Rounded desk coordinates kept across the GetFloorId and GetCampus callbacks until
     * processFloor hands them to the floor map.
     */
    private int xCoordinate, yCoordinate;

    public DeskBookingFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every dialog, toast and task in this class uses mContext, so it is only valid once the
        // view has been created.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_desk_bookings, container, false);

        notAvailableTV = (TextView) view.findViewById(R.id.myBookingNotAvailableTextView);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mybookings_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // token and macId are read once per view creation; later requests use these cached values.
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");
        macId = SharedPreferencesData.getSharedPrefStringValue(mContext, "macAddress");

        myFab = (ImageView) view.findViewById(R.id.floating_action_button_fab);


        // The view starts with a new empty list bound to the adapter, so the screen shows no rows
        // until the bookings service answers.
        myBookingsArrayList = new ArrayList<DeskBookingPOJO>();

        mAdapter = new DeskBookingAdapter(myBookingsArrayList);
        mRecyclerView.setAdapter(mAdapter);

        // cmxInstance supplies the URLs, token and MAC id used only by the navigation chain.
        cmxInstance = CMXInstance.getInstance(mContext);
        requestUserPermission = new RequestUserPermission(getActivity());

        myFab.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {


                // The floating button does nothing but reload the bookings list.
                runMyBookingsService();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Runs before the reload below, against whatever list the last load left in place.
        bookingsNOtAvailable();
        ((DeskBookingAdapter) mAdapter).setOnItemClickListener(new DeskBookingAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                switch (v.getId()) {
                    case R.id.myBookingsConferenceRoomMenuImageButton: {
                        showPopUp(position, v);

                        break;
                    }
                }
            }
        });

        // Reloading on each resume refreshes statuses after returning from the scanner or the
        // floor map.
        runMyBookingsService();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
    }

    /**
     * Whatever the list size, the empty-state text ends up hidden; an empty list is also cleared.
     * Showing the empty state is left to MyBookingsAsynTask when a load returns nothing.
     */
    private void bookingsNOtAvailable() {
        if (myBookingsArrayList.size() > 0) {
            notAvailableTV.setVisibility(View.GONE);
        } else {
            myBookingsArrayList.clear();
            notAvailableTV.setVisibility(View.GONE);
        }
    }

    /**
     * Service support and extend are always hidden. Navigate is hidden when the booking has no
     * coordinates. Cancel and confirm are hidden for InProgress, shown for any other non-empty
     * status, and keep the menu layout's default for an empty or "null" status. The end item is
     * never touched here. Example: a Scheduled booking with coordinates "120.6,40.4" offers
     * cancel, confirm, navigate and end.
     */
    private void showPopUp(final int position, View v) {
        PopupMenu popup = new PopupMenu(mContext, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_my_bookings, popup.getMenu());
        MenuItem menuItemService = popup.getMenu().findItem(R.id.menuServiceSupport);
        menuItemService.setVisible(false);

        MenuItem menuItemExtend = popup.getMenu().findItem(R.id.menuExtend);
        menuItemExtend.setVisible(false);

        if (myBookingsArrayList.get(position).getDeskCoordinates() == null) {
            popup.getMenu().findItem(R.id.menuNavigate).setVisible(false);
        }

        // The status comes from JSON as text, so both an empty string and the literal text "null"
        // count as no status.
        if (!myBookingsArrayList.get(position).getBooking_status().equals("") && !myBookingsArrayList.get(position).getBooking_status().equals("null")) {
            if (myBookingsArrayList.get(position).getBooking_status().equals("InProgress")) {
                popup.getMenu().findItem(R.id.menuCancelBooking).setVisible(false);
                popup.getMenu().findItem(R.id.menuConfirmPresence).setVisible(false);
            } else {
                popup.getMenu().findItem(R.id.menuCancelBooking).setVisible(true);
                popup.getMenu().findItem(R.id.menuConfirmPresence).setVisible(true);
            }
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menuCancelBooking) {
                    // Cleared before the dialog opens, so the cancel request only carries text
                    // entered in this dialog.
                    Usercomments = null;
                    comments(position);
                } else if (id == R.id.menuServiceSupport) {
                    popUpSupport(position);
                } else if (id == R.id.menuConfirmPresence) {
                    /**
                     * Check for permission
                     */
                    if (requestUserPermission.verifyStoragePermissions()) {
                        // The scanner opens only when the permission check returns true; otherwise
                        // this click does nothing further. It receives the booking id and the
                        // status "desk".
                        startActivity(new Intent(mContext, CodeScannerActivity.class)
                                .putExtra("deskBookingId", myBookingsArrayList.get(position).getId())
                                .putExtra("status", "desk"));
                    }
                } else if (id == R.id.menuNavigate) {
                    navigateToDesk(position);
                } else if (id == R.id.menuEnd) {
                    endBooking(position);
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Used to end booking
     *
     * @param position
     */
    private void endBooking(final int position) {
        // Stores the booking's id, to-date and position in fields before the confirmation dialog,
        // because EndBookingAsynTask reads them after the ping returns.
        mPosition = -1;
        getToTime = null;
        bookingId = myBookingsArrayList.get(position).getId();
        getDate = myBookingsArrayList.get(position).getGetTodate();
        mPosition = position;
        runendBookingService();
    }

    /**
     * Call back
     *
     * @param output
     */
    @Override
    public void processFinish(String output) {
        // Starts the task named by serviceCallType and passes the ping output as its first
        // parameter; any other value starts nothing. serviceCallType is a single field, so the
        // task started depends on the most recent request, not on the one that began this ping.
        if (serviceCallType.equals("EndBookingAsynTask")) {
            new EndBookingAsynTask().execute(output);
        } else if (serviceCallType.equals("CancelBookingAsynTask")) {
            new CancelBookingAsynTask().execute(output);
        } else if (serviceCallType.equals("MyBookingsAsynTask")) {
            new MyBookingsAsynTask().execute(output);
        }

    }

    /**
     * Used to end the booking
     */
    private void runendBookingService() {
        // Asks for confirmation only while connected; "Yes" continues to endBookingServiceCall,
        // and "No" just closes the dialog.
        if (MobileConnectivity.checkConnection(mContext)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
            alertDialogBuilder.setMessage("Do you want to end this booking?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            endBookingServiceCall();

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            alertDialogBuilder.show();

        } else {
            ToastMessage.show(mContext, "Check your internet connection.");
        }
    }

    private void endBookingServiceCall() {
        // Set before the ping so processFinish starts EndBookingAsynTask. Connectivity is checked
        // again because the confirmation dialog may have been open for a while.
        serviceCallType = "EndBookingAsynTask";
        if (MobileConnectivity.checkConnection(mContext)) {
            PingSynchronize pingSynchronize = new PingSynchronize(mContext);
            pingSynchronize.delegate = DeskBookingFragment.this;
            pingSynchronize.execute();
        } else {
            MobileConnectivity.InternetFailrePOpUp(mContext);
        }

    }

    /**
     * Used to get cancel comments from User
     *
     * @param position its userSelected position
     */
    private void comments(final int position) {
        // Builds the cancel dialog from a custom layout; the title shows the desk name of the
        // chosen booking.
        LayoutInflater li = LayoutInflater.from(mContext);
        View mView = li.inflate(R.layout.custom_comments_popup, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(
                mContext);
        alertDialogBuilderUserInput.setView(mView);

        bookingDeskName = myBookingsArrayList.get(position).getDeskName();
        TextView tittle = (TextView) mView.findViewById(R.id.dialogTitle);
        tittle.setText("Cancel Booking ID : " + bookingDeskName);

        usercommentEditText = (EditText) mView.findViewById(R.id.userInputDialog);

        // The dialog cannot be dismissed by tapping outside. The built-in OK button closes it
        // either way, so an empty comment only shows a toast, and the user has to start again from
        // the menu.
        alertDialogBuilderUserInput
                .setCancelable(false)
                .setPositiveButton("ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogBox, int id) {
                                // Saved in a field because CancelBookingAsynTask reads it later on
                                // a background thread.
                                Usercomments = usercommentEditText.getText().toString();
                                if (!Usercomments.equals("")) {
                                    cancelBooking(position);
                                } else {
                                    Toast.makeText(mContext, "Please enter comments.", Toast.LENGTH_LONG).show();
                                }

                            }
                        })

                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogBox, int id) {
                                dialogBox.cancel();
                            }
                        });

        AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        alertDialogAndroid.show();
    }

    private void navigateToDesk(int position) {
        // The stored coordinates are already reduced to a single "x,y" pair while parsing.
        // Example: "120.6,40.4" splits into 120.6 and 40.4, which round to 121 and 40. A
        // non-numeric part or a missing second value throws inside the try and shows "Unable to
        // navigate." instead.
        String[] coord = myBookingsArrayList.get(position).getDeskCoordinates().split(",");

        try {
            float x = Float.valueOf(coord[0]);
            float y = Float.valueOf(coord[1]);

            xCoordinate = Math.round(x);
            yCoordinate = Math.round(y);

            // The rounded values are kept in fields first, because processFloor reads them only
            // after two asynchronous lookups.
            getFloorId();

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(mContext, "Unable to navigate.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used to call floorId Service
     */
    private void getFloorId() {
        // First step of navigation: the MAC id and token from cmxInstance go out as headers, and
        // the result comes back through processFloorId.
        String floorIdUrl = cmxInstance.getFloorIdUrl("floorIdUrl");
        String getToken = cmxInstance.getToken("token");
        String getMacId = cmxInstance.getMacId("macId");

        String[] headerKeys = {"macId", "token"};
        String[] headerValues = {getMacId, getToken};

        GetFloorId getFloorId = new GetFloorId(mContext, floorIdUrl, headerKeys, headerValues);
        // The callback target must be set before execute, or the result would not reach this
        // fragment.
        getFloorId.asyncCampus = this;
        getFloorId.execute();
    }

    /**
     * call back method
     *
     * @param campusPOJOs
     */
    @Override
    public void processCampus(ArrayList<MapsPOJO> campusPOJOs) {
        //ignore
    }

    /**
     * call back, after completion of floorId
     *
     * @param floorId
     */
    @Override
    public void processFloorId(String floorId) {
        // Second step: the floor id from GetFloorId is looked up with the campus URL, and the
        // result arrives in processFloor.
        String campusUrl = cmxInstance.getCampusUrl("campusUrl");
        String getToken = cmxInstance.getToken("token");
        String getMacId = cmxInstance.getMacId("macId");
        String category = cmxInstance.getCategory("category");
        String[] headerKeys = {"macId", "category", "token"};
        String[] headerValues = {getMacId, category, getToken};

        GetCampus getCampus = new GetCampus(mContext, floorId, campusUrl, headerKeys, headerValues);
        getCampus.asyncCampus = this;
        getCampus.execute();
    }

    /**
     * call back, after completion of campus work
     *
     * @param floorPOJO
     */
    @Override
    public void processFloor(FloorPOJO floorPOJO) {
        // Final step: the floor object returned by GetCampus is filled with credentials, service
        // URLs and the desk coordinates, with path-by-coordinate turned on, then handed to
        // CMXFloorActivity under the extra "floor".
        String token = cmxInstance.getToken("token");
        String macId = cmxInstance.getMacId("macId");

        floorPOJO.setToken(token);
        floorPOJO.setMacId(macId);
        floorPOJO.setPoiDomain(cmxInstance.getPoiUrl("poiUrl"));
        floorPOJO.setFloorMapUrl(cmxInstance.getFloorMapUrl("floorMapUrl"));
        floorPOJO.setLocationOnFloorUrl(cmxInstance.getLocationOnFloorMapUrl("locationOnFloorMap"));
        floorPOJO.setPathByCoordinate(true);
        floorPOJO.setXCoordinate(xCoordinate);
        floorPOJO.setYCoordinate(yCoordinate);

        startActivity(new Intent(mContext, CMXFloorActivity.class).putExtra("floor", floorPOJO));
    }

    private void runMyBookingsService() {
        // Set before the ping so processFinish starts MyBookingsAsynTask; with no connection only
        // a toast appears.
        serviceCallType = "MyBookingsAsynTask";
        if (MobileConnectivity.checkConnection(mContext)) {
            PingSynchronize pingSynchronize = new PingSynchronize(mContext);
            pingSynchronize.delegate = DeskBookingFragment.this;
            pingSynchronize.execute();
        } else {
            ToastMessage.show(mContext, "Check your internet connection.");
        }
    }

    /**
     * Formats the calendar's time in 12-hour form
     */
    private String getTime(Calendar calendar) {
        // Calendar.HOUR runs from 0 to 11, so 12:30 PM gives hour 0, minutes 30 and AM_PM 1;
        // DateUtils.time12HoursFormat turns these into the text.
        int hour = calendar.get(Calendar.HOUR);
        int minutes = calendar.get(Calendar.MINUTE);
        int AM_PM = calendar.get(Calendar.AM_PM);
        return DateUtils.time12HoursFormat(hour, minutes, AM_PM);
    }

    /**
     * AyncHttp post call for My Bookings
     */
    private class MyBookingsAsynTask extends AsyncTask<String, Void, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A blocking progress indicator is shown for the request and removed first thing in
            // onPostExecute.
            CommonProgress.showProgress(mContext, "Loading...");

        }

        @Override
        protected String[] doInBackground(String... params) {
            // Stays null if the request or parsing throws; onPostExecute treats null as an
            // unexpected error.
            String[] resultData = null;
            try {

                String IP = params[0];
                // The ping output is used as the address prefix with no separator added, so it has
                // to end with its own slash.
                String URL = IP + "CMX/ws/desk/myBookings";

                String result = ServiceCall.initializeClient(URL, new String[]{"macId", "token"},
                        new String[]{macId, token});

                // onPostExecute reads element 0 as the status, "1" meaning success, and element 1
                // as the payload: a bookings array on success, otherwise an object holding errMsg.
                resultData = CommonParse.parseResponse(result);

            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            return resultData;
        }

        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);

            CommonProgress.cancelProgress();
            try {
                if (s != null) {
                    if (s[0].equals("1")) {
                        JSONArray myBookingsArray = new JSONArray(s[1]);
                        // Replaces the shared list reference, which is why a new adapter is built
                        // for it below.
                        myBookingsArrayList = populateBookingJSON(myBookingsArray);
                        if (myBookingsArrayList.size() > 0) {
                            // Reverses the server's order, so [A, B, C] is shown as C, B, A.
                            Collections.reverse(myBookingsArrayList);
                            mAdapter = new DeskBookingAdapter(myBookingsArrayList);
                            mRecyclerView.setAdapter(mAdapter);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            notAvailableTV.setVisibility(View.GONE);
                        } else {
                            myBookingsArrayList.clear();
                            mRecyclerView.setVisibility(View.GONE);
                            notAvailableTV.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // On failure the server's errMsg goes to SessionExpired; an empty error
                        // object shows nothing at all.
                        JSONObject jsonObject = new JSONObject(s[1]);
                        if (jsonObject.length() > 0) {
                            String errMsg = jsonObject.getString("errMsg");

                            MobileConnectivity.SessionExpired(mContext, errMsg);
                        }
                    }
                } else {
                    ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }

        /**
         * Each array element is read as text and parsed again. The getString calls before the
         * inner try throw on any missing key, which aborts the whole load and ends in the error
         * toast. Failures inside the inner try only skip that one booking.
         */
        private ArrayList<DeskBookingPOJO> populateBookingJSON(JSONArray myBookingsArray) throws JSONException {
            ArrayList<DeskBookingPOJO> arrayList = new ArrayList<DeskBookingPOJO>();
            for (int i = 0; i < myBookingsArray.length(); i++) {
                String getJsonObject = myBookingsArray.getString(i);
                JSONObject msgObject = new JSONObject(getJsonObject);
                String getId = msgObject.getString("id");
                String getDeskId = msgObject.getString("deskId");
                String getDeskName = msgObject.getString("deskName");
                String getFromTime = msgObject.getString("fromTime");
                String getToTime = msgObject.getString("toTime");

                String getBookedBy = msgObject.getString("bookedBy");

                String getCampusName = msgObject.getString("campusName");
                String getCampusId = msgObject.getString("campusId");
                String getFloorName = msgObject.getString("floorName");
                String getFloorId = msgObject.getString("floorId");
                String getBuildingName = msgObject.getString("buildingName");
                String getBuildingId = msgObject.getString("buildingId");

                String getZonesName = msgObject.getString("zonesName");
                String getZoneId = msgObject.getString("zonesId");

                String getactualStartTime = msgObject.getString("actualStartTime");
                String getactualEndTime = msgObject.getString("actualEndTime");

                String status = msgObject.getString("deskBookingStatus");

                String coordinates = null;
                // Coordinates hold pairs separated by ";", and only the first pair is kept. A JSON
                // null stays null, which hides Navigate in the popup.
                if (!msgObject.isNull("coordinates")) {
                    coordinates = msgObject.getString("coordinates");
                    String[] coord = coordinates.split(";");
                    coordinates = coord[0];
                }

                try {
                    // Both times must match "dd/MM/yyyy HH:mm:ss"; if parsing fails, this booking
                    // is logged and skipped.
                    Date confDate = DateUtils.convertStringToDate(getFromTime, "dd/MM/yyyy HH:mm:ss");
                    Date toTime = DateUtils.convertStringToDate(getToTime, "dd/MM/yyyy HH:mm:ss");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(confDate);

                    String date = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                    String month = DateUtils.convertToMonthOfYear(calendar.get(Calendar.MONTH));
                    String year = String.valueOf(calendar.get(Calendar.YEAR));
                    // Index 11 skips the ten-character date and the space, and the next eight
                    // characters are HH:mm:ss. A booking from 09:30:00 to 17:00:00 therefore shows
                    // "09:30:00 To 17:00:00".
                    String fromtime = getFromTime.substring(11);
                    fromtime = fromtime.substring(0, 8);
                    String totime = getToTime.substring(11);
                    totime = totime.substring(0, 8);
                    String time = fromtime + " To " + totime;
                    DeskBookingPOJO deskBookingPOJO = new DeskBookingPOJO();
                    deskBookingPOJO.setId(getId);
                    deskBookingPOJO.setDeskId(getDeskId);
                    deskBookingPOJO.setDeskName(getDeskName);
                    deskBookingPOJO.setFromTime(getFromTime);
                    deskBookingPOJO.setToTime(getToTime);
                    deskBookingPOJO.setBookedBy(getBookedBy);
                    deskBookingPOJO.setCampusName(getCampusName);

                    deskBookingPOJO.setCampusId(getCampusId);
                    deskBookingPOJO.setFloorName(getFloorName);
                    deskBookingPOJO.setFloorId(getFloorId);
                    deskBookingPOJO.setBuildingName(getBuildingName);
                    deskBookingPOJO.setBuildingId(getBuildingId);
                    deskBookingPOJO.setZonesName(getZonesName);
                    deskBookingPOJO.setZonesId(getZoneId);

                    deskBookingPOJO.setDate(date);
                    deskBookingPOJO.setMonth(month);
                    deskBookingPOJO.setYear(year);
                    deskBookingPOJO.setTime(time);
                    deskBookingPOJO.setDeskCoordinates(coordinates);
                    deskBookingPOJO.setActualStartTime(getactualStartTime);
                    deskBookingPOJO.setActualEndTime(getactualEndTime);
                    // The first ten characters are the dd/MM/yyyy date part of the end time.
                    deskBookingPOJO.setGetTodate(getToTime.substring(0, 10));
                    deskBookingPOJO.setBooking_status(status);

                    // Only Scheduled and InProgress bookings are listed. Any other status, empty
                    // or "null" drops the booking, so the list can be shorter than the array.
                    if (!status.equals("") && !status.equals("null")) {
                        if (status.equals("Scheduled") || status.equals("InProgress")) {
                            arrayList.add(deskBookingPOJO);
                        }
                    }


                } catch (Exception e) {
                    Logger.error(TAG, e);

                }
            }
            return arrayList;
        }
    }

    /**
     * Offers Wifi and/or LAN depending on the booking's flags, along with a free-text field for
     * the issue.
     */
    private void popUpSupport(final int position) {
        DeskBookingPOJO deskBookingPOJO = myBookingsArrayList.get(position);
        final List<String> serviceItemList = new ArrayList<>();
        if (deskBookingPOJO.isWifi()) {
            serviceItemList.add("wifi");
        }
        if (deskBookingPOJO.isLan()) {
            serviceItemList.add("lan");
        }
        // Holds the checked item indexes as boxed Integer values.
        final ArrayList selectedItems = new ArrayList();
        final AlertDialog alertDialog;


        final EditText editText = new EditText(mContext);
        editText.setHint("Issue description");
        final String[] items = new String[serviceItemList.size()];
        for (int i = 0; i < serviceItemList.size(); i++) {
            // Converts each service key into the label shown beside its checkbox.
            items[i] = CamelCase.toCamelCase(serviceItemList.get(i));
        }


        alertDialog = new AlertDialog.Builder(mContext)
                .setTitle("Service Support")
                .setView(editText)
                .setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
                    // indexSelected contains the index of item (of which checkbox checked)

                    @Override
                    public void onClick(DialogInterface dialog, int indexSelected,
                                        boolean isChecked) {
                        // Removing uses Integer.valueOf so the list removes the matching value; a
                        // plain int would remove by position instead.
                        if (isChecked) {
                            // If the user checked the item, add it to the selected items
                            selectedItems.add(indexSelected);
                        } else if (selectedItems.contains(indexSelected)) {
                            // Else, if the item is already in the array, remove it
                            selectedItems.remove(Integer.valueOf(indexSelected));
                        }
                    }
                })
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", null)
                .create();

        // The OK listener is replaced after showing, because the default button closes the dialog
        // on any click. With this listener it stays open until at least one service is checked.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedItems.size() == 0) {
                            Toast.makeText(mContext, "Not selected any service.", Toast.LENGTH_SHORT).show();
                        } else {

                            alertDialog.dismiss();
                        }

                    }
                });
            }
        });

        alertDialog.show();
    }

    /**
     * Used to Cancel the Booking
     *
     * @param position
     */

    private void cancelBooking(int position) {
        // Stores the id and list position in fields because CancelBookingAsynTask reads them after
        // the ping.
        mPosition = -1;
        bookingId = null;
        bookingId = myBookingsArrayList.get(position).getId();
        mPosition = position;
        runCancelBookingService();

    }

    private void runCancelBookingService() {
        // The outer check shows a toast when offline; the inner one shows the connectivity popup
        // instead.
        if (MobileConnectivity.checkConnection(mContext)) {
            serviceCallType = "CancelBookingAsynTask";
            if (MobileConnectivity.checkConnection(mContext)) {
                PingSynchronize pingSynchronize = new PingSynchronize(mContext);
                pingSynchronize.delegate = DeskBookingFragment.this;
                pingSynchronize.execute();
            } else {
                MobileConnectivity.InternetFailrePOpUp(mContext);
            }
        } else {
            ToastMessage.show(mContext, "Check your internet connection.");
        }
    }

    /**
     * AyncHttp post call for Cancel Booking
     */

    private class CancelBookingAsynTask extends AsyncTask<String, Void, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonProgress.showProgress(mContext, "Loading...");
        }

        @Override
        protected String[] doInBackground(String... params) {
            String[] resultData = null;
            try {
                String IP = params[0];
                // Sends bookingId, token and the user's comment as key/value pairs with the cancel
                // request.
                String URL = IP + "CMX/ws/desk/cancelBooking";
                String result = ServiceCall.initializeClient(URL, new String[]{"bookingId", "token", "comment"},
                        new String[]{bookingId, token, Usercomments});
                resultData = CommonParse.parseResponse(result);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);
            CommonProgress.cancelProgress();

            try {
                if (s != null) {

                    if (s[0].equals("1")) {

                        // The row is removed at once for quick feedback; the reload that follows
                        // replaces the list again when it finishes.
                        myBookingsArrayList.remove(mPosition);
                        mAdapter.notifyDataSetChanged();
                        bookingsNOtAvailable();
                        runMyBookingsService();
                        ToastMessage.show(mContext, "Successfully cancelled.");
                    } else {
                        JSONObject jsonObject = new JSONObject(s[1]);
                        if (jsonObject.length() > 0) {
                            String errMsg = jsonObject.getString("errMsg");

                            MobileConnectivity.SessionExpired(mContext, errMsg);
                        }
                    }
                } else {
                    ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }

    /**
     * AyncHttp post call for Extend Booking
     */
    private class ExtendBookingAsynTask extends AsyncTask<String, Void, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonProgress.showProgress(mContext, "Loading...");
        }

        @Override
        protected String[] doInBackground(String... params) {
            String[] resultData = null;
            String URL = params[0];
            // Posts the booking id under "confId", with the token and getToTime under "totime".
            URL += "CMX/ws/booking/extend";
            try {
                String result = ServiceCall.initializeClient(URL, new String[]{"confId", "token", "totime"},
                        new String[]{bookingId, token, getToTime});
                resultData = CommonParse.parseResponse(result);

            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            return resultData;
        }

        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);
            CommonProgress.cancelProgress();
            try {
                if (s != null) {

                    if (s[0].equals("1")) {
                        // On this branch the toast shows element 0, which is "1".
                        Toast.makeText(mContext, s[0], Toast.LENGTH_SHORT).show();
                        runMyBookingsService();
                    } else {
                        // Unlike the list and cancel tasks, errors here are shown directly as a
                        // toast instead of going to SessionExpired.
                        JSONObject jsonObject = new JSONObject(s[1]);
                        if (jsonObject.length() > 0) {
                            String errMsg = jsonObject.getString("errMsg");
                            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }

    /**
     * AyncHttp post call for End Booking
     */
    private class EndBookingAsynTask extends AsyncTask<String, Void, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonProgress.showProgress(mContext, "Loading...");
        }

        @Override
        protected String[] doInBackground(String... params) {
            String[] resultData = null;
            String IP = params[0];
            // The booking id goes into the query string under the name deskId, and only the token
            // is sent as a key/value pair.
            String URL = IP + "CMX/ws/desk/endDesk?deskId=" + bookingId;
            try {
                String result = ServiceCall.initializeClient(URL, new String[]{"token"}, new String[]{token});
                resultData = CommonParse.parseResponse(result);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            return resultData;
        }

        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);
            CommonProgress.cancelProgress();
            try {
                if (s != null) {

                    if (s[0].equals("1")) {
                        // Removes the row immediately and then reloads; the list is replaced again
                        // when MyBookingsAsynTask finishes.
                        myBookingsArrayList.remove(mPosition);
                        mAdapter.notifyDataSetChanged();
                        runMyBookingsService();
                        bookingsNOtAvailable();
                        Toast.makeText(mContext, "Your booking has been successfully ended", Toast.LENGTH_SHORT).show();

                    } else {
                        // Server errors are shown directly as a toast rather than through
                        // SessionExpired.
                        JSONObject jsonObject = new JSONObject(s[1]);
                        if (jsonObject.length() > 0) {
                            String errMsg = jsonObject.getString("errMsg");
                            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }
}
