/*
 * Shows the signed-in user's desk booking history in a RecyclerView and reloads it on every resume
 * and on each tap of the refresh image. A load first checks connectivity, then runs
 * PingSynchronize. Its output comes back through processFinish and is used as the address prefix
 * for a background request that sends the stored MAC id and token. onPostExecute turns the JSON
 * reply into DeskBookingPOJO rows, in reverse array order, and either installs a new
 * DeskHistoryAdapter or shows the "not available" text. The views, context, token and MAC id are
 * set in onCreateView, so they exist before onResume starts the first load.
 */
package com.lanretec.wiprocmx.vertical.it.desk.tabs;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltatix.cmxsdk.utils.CommonParse;
import com.meltatix.cmxsdk.utils.CommonProgress;
import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.ToastMessage;
import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.utils.DateUtils;
import com.lanretec.wiprocmx.utils.MobileConnectivity;
import com.lanretec.wiprocmx.utils.ServiceCall;
import com.lanretec.wiprocmx.utils.SharedPreferencesData;
import com.lanretec.wiprocmx.vertical.common.AsyncResponse;
import com.lanretec.wiprocmx.vertical.common.DeskBookingPOJO;
import com.lanretec.wiprocmx.vertical.common.PingSynchronize;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeskHistoryFragment extends Fragment implements AsyncResponse {

    private String TAG = "BookingHistory";
    /**
     * Both come from shared preferences in onCreateView and go with every history request.
     */
    private String token, macId;
    private TextView notAvailableTV;

    private ImageView myFab;                               //Refresh button for the booking history page

    private RecyclerView mRecyclerView;                         //RecyclerView for the booking history page
    private RecyclerView.Adapter mAdapter;                      //RecyclerView.Adapter for the booking history page
    private RecyclerView.LayoutManager mLayoutManager;          //LayoutManager for the booking history page

    /**
     * Static, so one list is shared by every instance of this fragment; each successful load
     * replaces the reference rather than filling the old list.
     */
    private static ArrayList<DeskBookingPOJO> bookingHistoryArrayList;
    /**
     * Set in onCreateView and used for preferences, toasts, the progress dialog and the
     * connectivity check.
     */
    private Context mContext;


    public DeskHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContext = getActivity();

        // attachToRoot is false; the fragment manager adds the returned view to the container.
        View view = inflater.inflate(R.layout.fragment_desk_history, container, false);
        notAvailableTV=(TextView) view.findViewById(R.id.myBookingNotAvailableTextView);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.bookingHistory_recycler_view);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");
        macId = SharedPreferencesData.getSharedPrefStringValue(mContext, "macAddress");

        myFab = (ImageView) view.findViewById(R.id.floating_action_button_fab);
        // Starts empty, so the list shows no rows until the first load installs a filled adapter.
        bookingHistoryArrayList = new ArrayList<DeskBookingPOJO>();
        mAdapter = new DeskHistoryAdapter(bookingHistoryArrayList);
        mRecyclerView.setAdapter(mAdapter);

        // Manual refresh runs the same connectivity, ping and load chain as onResume.
        myFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                runBookingHistoryService();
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
        // The "not available" text is hidden before each reload and shown again only for an empty
        // result or a code other than "1".
        notAvailableTV.setVisibility(View.GONE);
        // Runs on every resume, so coming back to this tab always fetches the history again.
        runBookingHistoryService();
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

    private void runBookingHistoryService() {
        // With no connection, only a toast appears and the current list stays as it is.
        if (MobileConnectivity.checkConnection(mContext)) {
            // The delegate is set before execute so that PingSynchronize can hand its result to
            // processFinish below.
            PingSynchronize pingSynchronize=new PingSynchronize(mContext);
            pingSynchronize.delegate=this;
            pingSynchronize.execute();
        } else {
            ToastMessage.show(mContext, "Check your internet connection.");
        }
    }

    @Override
    public void processFinish(String output) {
        // The ping output becomes the address prefix in doInBackground. A new task is built each
        // time because an AsyncTask instance can run only once.
        new BookingHistoryAsynTask().execute(output);
    }

    /**
     * doInBackground makes the request off the main thread, and onPostExecute updates the views on
     * the main thread. The progress dialog shown in onPreExecute stays up until onPostExecute.
     */
    private class BookingHistoryAsynTask extends AsyncTask<String, Void, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonProgress.showProgress(mContext, "Loading...");
        }

        @Override
        protected String[] doInBackground(String... params) {
            // Stays null if the request or the parse throws, and onPostExecute shows an error
            // toast for null.
            String[] resultData = null;
            try {
                // Calling webservice
                String IP = params[0];
                // The path is joined directly to the prefix with no separator added, so the prefix
                // must already end in one.
                String URL = IP + "CMX/ws/desk/bookingHistory";
                String[] statusValues = new String[4];
                statusValues[0] = macId;
                statusValues[1] = token;
                // fromTime and toTime are sent empty. Values pair with entityTags by index, so
                // both arrays must keep the same order and length.
                statusValues[2] = "";
                statusValues[3] = "";
                String[] entityTags = new String[]{"macId", "token", "fromTime", "toTime"};
                String result = ServiceCall.initializeClient(URL, entityTags, statusValues);

                // Parsing Response
                resultData = CommonParse.parseResponse(result);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            return resultData;
        }

        @Override
        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);
            // Cancelled before any branch, so the dialog closes on success, on an empty result, on
            // a failure code and on an exception.
            CommonProgress.cancelProgress();
            try {
                if (s != null) {
                    // Only code "1" in s[0] counts as success, with s[1] holding the bookings as
                    // JSON array text; any other code gives the "not available" state.
                    if (s[0].equals("1")) {
                        // Conversion from JSON to Desk booking
                        JSONArray myBookingsArray = new JSONArray(s[1]);
                        // Until setAdapter below runs, the adapter on screen still points to the
                        // previous list.
                        bookingHistoryArrayList = populateBookingJSON(myBookingsArray);

                        // The adapter is replaced only when rows exist. An empty result hides the
                        // list, which may still hold an earlier load, and shows the "not available"
                        // text.
                        if (bookingHistoryArrayList.size() > 0) {
                            mAdapter = new DeskHistoryAdapter(bookingHistoryArrayList);
                            mRecyclerView.setAdapter(mAdapter);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            notAvailableTV.setVisibility(View.GONE);
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            notAvailableTV.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        notAvailableTV.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null result means the request or the parse threw; the list and its
                    // visibility stay as they were.
                    ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
                }
            } catch (Exception e) {
                // Catches JSON array text in s[1] that cannot be parsed, or an s[1] that is
                // missing, and leaves the views unchanged.
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }

        /**
         * Builds one DeskBookingPOJO per array entry, walking from the last index down to 0, so
         * entries A, B, C become C, B, A. An entry that fails at any step is skipped. The result
         * can therefore be shorter than the array, and it is empty for an empty array.
         */
        private ArrayList<DeskBookingPOJO> populateBookingJSON(JSONArray myBookingsArray) throws JSONException{
            ArrayList<DeskBookingPOJO> arrayList = new ArrayList<DeskBookingPOJO>();

            //assigning values to the model and adding them into DeskBookingPOJO, newest first
            for (int i = myBookingsArray.length() - 1; i >= 0; i--) {
                try {
                    // Each entry is read as text and parsed again, so it must be a JSON object or
                    // the text of one.
                    String getJsonObject = myBookingsArray.getString(i);
                    JSONObject msgObject = new JSONObject(getJsonObject);
                    // getString throws when a key is missing, which drops the whole entry through
                    // the catch below. A JSON null comes back as the text "null", which the
                    // adapter checks for.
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
                    String getZoneId= msgObject.getString("zonesId");


                    String getactualStartTime = msgObject.getString("actualStartTime");
                    String getactualEndTime = msgObject.getString("actualEndTime");
                    String status = msgObject.getString("deskBookingStatus");


                    // fromTime must match dd/MM/yyyy HH:mm:ss, since the day, month and year all
                    // come from it.
                    Date fromDate = DateUtils.convertStringToDate(getFromTime, "dd/MM/yyyy HH:mm:ss");
                    Date toDate = DateUtils.convertStringToDate(getToTime, "dd/MM/yyyy HH:mm:ss");

                    Calendar myCalendar = Calendar.getInstance();
                    myCalendar.setTime(fromDate);

                    String date = String.valueOf(myCalendar.get(Calendar.DAY_OF_MONTH));
                    // Calendar.MONTH is zero-based (0 for January) and is passed to
                    // convertToMonthOfYear unchanged.
                    String month = DateUtils.convertToMonthOfYear(myCalendar.get(Calendar.MONTH));
                    String year = String.valueOf(myCalendar.get(Calendar.YEAR));
                    // Traced: "05/03/2019 14:30:00" gives "14:30:00" after substring(11), and
                    // substring(0, 8) keeps "14:30:00", dropping anything after the seconds. A
                    // value shorter than 19 characters throws, and the entry is skipped.
                    String fromtime = getFromTime.substring(11);
                    fromtime = fromtime.substring(0, 8);
                    String totime = getToTime.substring(11);
                    totime = totime.substring(0, 8);

                    // For example, "14:30:00 To 16:00:00".
                    String time = fromtime  +" To " + totime;


                    DeskBookingPOJO deskBookingPOJO = new DeskBookingPOJO();
                    deskBookingPOJO.setId(getId);

                    deskBookingPOJO.setDeskId(getDeskId );
                    deskBookingPOJO.setDeskName(getDeskName );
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
                    deskBookingPOJO.setFromTime(getFromTime);
                    deskBookingPOJO.setToTime(getToTime);
                    deskBookingPOJO.setStatus("Utilized (50%)");
                    deskBookingPOJO.setActualStartTime(getactualStartTime);
                    deskBookingPOJO.setActualEndTime(getactualEndTime);
                    deskBookingPOJO.setBooking_status(status);


                    // Added only after every field has been read and converted, so a failing entry
                    // never leaves a partial row.
                    arrayList.add(deskBookingPOJO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return arrayList;
        }
    }

    /**
     * Calendar.HOUR is the 12-hour field (0 to 11, so noon and midnight read 0), and AM_PM is 0
     * for AM and 1 for PM. For 14:30 the values passed to time12HoursFormat are hour 2, minutes 30
     * and AM_PM 1.
     */
    private String getTime(Calendar myCalendar){
        int hour = myCalendar.get(Calendar.HOUR);
        int minutes = myCalendar.get(Calendar.MINUTE);
        int AM_PM =  myCalendar.get(Calendar.AM_PM);
        return DateUtils.time12HoursFormat(hour, minutes, AM_PM);
    }

}
