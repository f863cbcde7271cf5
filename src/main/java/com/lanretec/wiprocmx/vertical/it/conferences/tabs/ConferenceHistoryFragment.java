/*
 * Fetches the device's conference booking history from a server and shows it with
 * ConferenceHistoryAdapter, or shows a not-available text when there is nothing to list. Each
 * onResume, and each tap on the floating button, runs a connectivity check and then a
 * PingSynchronize task, whose result returns through processFinish. That result is the address
 * prefix for BookingHistoryAsynTask, which posts the stored mac address and token and parses the
 * reply off the main thread. onPostExecute turns the reply into a list with
 * populateBookingHistoryJSON and swaps in a new adapter, or shows the server's error message.
 */
package com.lanretec.wiprocmx.vertical.it.conferences.tabs;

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
import android.widget.Toast;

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
import com.lanretec.wiprocmx.vertical.common.BookConferencePOJO;
import com.lanretec.wiprocmx.vertical.common.PingSynchronize;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConferenceHistoryFragment extends Fragment implements AsyncResponse {

    private String TAG = "BookingHistory";
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private ImageView myFab;
    /**
     * Replaced by each successful load, so it is not always the list the first adapter was built
     * with.
     */
    private ArrayList<BookConferencePOJO> arrayList;
    private Context mContext;
    /**
     * token and macId are read from shared preferences each time the view is created and are sent
     * with every history request.
     */
    private String token;
    private String macId;
    private TextView notAvailableTV;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_conference_history, container, false);

        notAvailableTV = (TextView) view.findViewById(R.id.bookingHistoryNotAvailableTextView);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.bookingHistory_recycler_view);
        // Item changes do not alter the RecyclerView's own size, which lets it skip a full
        // relayout when rows change.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");
        macId = SharedPreferencesData.getSharedPrefStringValue(mContext, "macAddress");
        myFab = (ImageView) view.findViewById(R.id.floating_action_button_fab);
        arrayList = new ArrayList<BookConferencePOJO>();
        // Starts with an empty list, so the RecyclerView has an adapter before the first load
        // finishes.
        mAdapter = new ConferenceHistoryAdapter(arrayList);
        mRecyclerView.setAdapter(mAdapter);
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

        // Hides the not-available text before each reload; onPostExecute shows it again if the
        // result is empty or an error.
        notAvailableTV.setVisibility(View.GONE);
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
        // Without a connection, only a toast is shown and the current list stays as it was.
        if(MobileConnectivity.checkConnection(mContext))
        {
            PingSynchronize synchronize = new PingSynchronize(mContext);
            // delegate is set before execute so the ping task can call processFinish on this
            // fragment when it ends.
            synchronize.delegate = this;
            synchronize.execute();
        }else {
            ToastMessage.show(mContext, "Check your internet connection.");
        }
    }

    @Override
    public void processFinish(String output) {
        // output becomes the address prefix of the history request, so the history call starts
        // only after the ping step hands it over.
        new BookingHistoryAsynTask().execute(output);
    }

    private class BookingHistoryAsynTask extends AsyncTask<String, Void, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog shown here is closed first thing in onPostExecute, whatever the
            // result.
            CommonProgress.showProgress(mContext, "Loading...");
        }

        @Override
        protected String[] doInBackground(String... params) {
            // Stays null when the request or the parsing throws, and onPostExecute reports that as
            // an unexpected error.
            String[] resultData = null;

            try {
                String IP = params[0];
                // The path is appended directly with no separator, so the prefix must already end
                // with a slash.
                String URL = IP + "CMX/ws/history/cmx/bookingHistory/get.htm";
                // Parameter names and values are paired by index: "macId" with macId and "token"
                // with token.
                String result = ServiceCall.initializeClient(URL, new String[]{"macId", "token"}
                        , new String[]{macId, token});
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
                    // A code of "1" in s[0] means success, with the bookings JSON in s[1]; any
                    // other code means s[1] holds an error object.
                    if (s[0].equals("1")) {
                        arrayList = populateBookingHistoryJSON(s[1]);
                        // When the list is empty the list is hidden and only the not-available text
                        // is shown; a later non-empty list shows the list again and hides the text.
                        if(arrayList.size() > 0) {
                            // A new adapter is made because arrayList now points to a fresh list,
                            // not the one the current adapter holds.
                            mAdapter = new ConferenceHistoryAdapter(arrayList);
                            mRecyclerView.setAdapter(mAdapter);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            notAvailableTV.setVisibility(View.GONE);
                        }else{
                            mRecyclerView.setVisibility(View.GONE);
                            notAvailableTV.setVisibility(View.VISIBLE);
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject(s[1]);
                        // An empty error object produces no toast, but the list is still hidden and
                        // the not-available text shown.
                        if(jsonObject.length() > 0) {
                            // errMsg is read only when the object has keys. If it has keys but no
                            // errMsg, getString throws and the catch below shows the generic
                            // toast.
                            String errMsg = jsonObject.getString("errMsg");
                            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                        }
                        mRecyclerView.setVisibility(View.GONE);
                        notAvailableTV.setVisibility(View.VISIBLE);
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
     * Builds one BookConferencePOJO per element of the myBookings array, taking location,
     * capacity, planned times, actual times and status from each. The array is walked from its
     * last element to its first, which reverses it: server items 0, 1, 2 come out as 2, 1, 0. If
     * any step throws, the error is logged and the items built so far are returned. For example, a
     * failure at element 1 of three still yields the entry for element 2.
     */
    private ArrayList<BookConferencePOJO> populateBookingHistoryJSON(String result) {
        ArrayList<BookConferencePOJO> arrayList = new ArrayList<>();
        try {
            JSONObject messageObject = new JSONObject(result);
            String getMyBookings = messageObject.getString("myBookings");
            JSONArray myBookingsArray = new JSONArray(getMyBookings);
            for (int i = myBookingsArray.length()-1; i >= 0; i--) {
                String getMyBookingsStrings = myBookingsArray.getString(i);
                JSONObject myBookingsObject = new JSONObject(getMyBookingsStrings);
                // The value is unused, but getString throws when campusName is absent, which sends
                // the rest of the parse to the catch.
                myBookingsObject.getString("campusName");
                String getBuildingName = myBookingsObject.getString("buildingName");
                String getFloorName = myBookingsObject.getString("floorName");
                String getConferenceRoomName = myBookingsObject.getString("confRoomName");
                String getCapacity = myBookingsObject.getString("capacity");
                String getFromTime = myBookingsObject.getString("fromTime");
                String getToTime = myBookingsObject.getString("toTime");
                String getactualStartTime=myBookingsObject.getString("actualStartTime");
                String getactualEndTime=myBookingsObject.getString("actualEndTime");
                String booking_status=myBookingsObject.getString("status");
                // Only the start time feeds the day, month and year fields.
                Date fromDate = DateUtils.convertStringToDate(getFromTime, "dd/MM/yyyy HH:mm:ss");
                DateUtils.convertStringToDate(getToTime, "dd/MM/yyyy HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(fromDate);
                // DATE is the day of the month without zero padding. MONTH is zero-based (January
                // is 0) before convertToMonthOfYear turns it into text.
                String date = String.valueOf(calendar.get(Calendar.DATE));
                String month = DateUtils.convertToMonthOfYear(calendar.get(Calendar.MONTH));
                String year = String.valueOf(calendar.get(Calendar.YEAR));
                // Both times lose their first 11 characters, which in the dd/MM/yyyy HH:mm:ss
                // pattern are the date and the space. The result is, for example, "10:00:00 To
                // 11:00:00".
                String time = getFromTime.substring(11) + " To " + getToTime.substring(11);
                BookConferencePOJO bookConferencePOJO = new BookConferencePOJO();
                bookConferencePOJO.setConferenceRoom(getConferenceRoomName);
                bookConferencePOJO.setCapacity(getCapacity);
                bookConferencePOJO.setBuildingName(getBuildingName);
                bookConferencePOJO.setFloorName(getFloorName);
                bookConferencePOJO.setDate(date);
                bookConferencePOJO.setMonth(month);
                bookConferencePOJO.setYear(year);
                bookConferencePOJO.setTime(time);
                bookConferencePOJO.setFromTime(getFromTime);
                bookConferencePOJO.setToTime(getToTime);
                // Every item gets this same fixed text; the history rows display the
                // booking_status value instead.
                bookConferencePOJO.setStatus("Utilized (50%)");
                bookConferencePOJO.setActualStartTime(getactualStartTime);
                bookConferencePOJO.setActualEndTime(getactualEndTime);
                bookConferencePOJO.setBooking_status(booking_status);
                arrayList.add(bookConferencePOJO);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return arrayList;
    }

    /**
     * Calendar.HOUR is the 12-hour value 0 to 11, and AM_PM is 0 for AM or 1 for PM. The hour,
     * minute and AM_PM value are passed to DateUtils.time12HoursFormat to build the text.
     */
    private String getTime(Calendar c) {
        int hour = (c.get(Calendar.HOUR));
        int minute = (c.get(Calendar.MINUTE));
        int am_pm = (c.get(Calendar.AM_PM));
        return DateUtils.time12HoursFormat(hour, minute, am_pm);
    }
}
