/*
 * Drives the desk availability form. On creation it loads the user's bookable locations and
 * facility list, then lets the user pick a date, a time range, a location and wifi or lan, and
 * sends an availability query. Both server calls take the same path: PingSynchronize runs first
 * and hands processFinish a string that Synchronize uses as the URL prefix, then Synchronize posts
 * paramKeys and paramValues and dispatches the reply by serviceType. Those three fields are shared
 * state, so they must be set before each ping and hold their values until its reply is dispatched.
 * The getDesk reply fills arrayList for the location dialog and reveals the facility checkboxes,
 * and a non-empty checkAvailability reply opens AvailableDeskActivity.
 */
package com.lanretec.wiprocmx.vertical.it.desk.tabs;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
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
import com.lanretec.wiprocmx.vertical.common.DateCallback;
import com.lanretec.wiprocmx.vertical.common.DeskBookingPOJO;
import com.lanretec.wiprocmx.vertical.common.FacilitiesPOJO;
import com.lanretec.wiprocmx.vertical.common.PingSynchronize;
import com.lanretec.wiprocmx.vertical.common.TimeCallback;
import com.lanretec.wiprocmx.vertical.it.desk.bookdesk.AvailableDeskActivity;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeskAvailabilityFragment extends Fragment implements View.OnClickListener, DateCallback, TimeCallback, AsyncResponse {

    /**
     * Log tag, the class's simple name, passed to Logger on parse and network failures.
     */
    private String TAG = DeskAvailabilityFragment.class.getSimpleName();
    private EditText selectDate,fromTime, toTime;
    private CheckBox[] facilityCB = new CheckBox[2];
    /** The id of the facility that revealed each checkbox: wifi, then lan. */
    private String[] facilityIds = new String[2];
    private Button checkAvailability;
    /**
     * getDate holds the chosen day as zero-padded dd/MM/yyyy and is what validate parses;
     * selectTime is "from" or "to" and tells populateSetTime which field the open time picker
     * fills.
     */
    private String macId, token, serviceType, getDate, selectTime;
    /**
     * Hour (0-23) and minute of each end of the range, set by populateSetTime and compared in
     * validate; all four stay 0 until a time is picked.
     */
    private int fromHours, toHours, fromMinutes, toMinutes;
    private String sendFromTime, sendToTime;
    private Context mContext;
    private SimpleDateFormat todaydate, dateFormat;
    private String setdate;
    /**
     * Static, so these point to the views of the most recently created instance of this fragment.
     */
    public static TextView campusTV, buildingTV, floorTV, conferenceTV;
    public static LinearLayout selectLocationLayout, campusLayout, buildingLayout, floorLayout;
    /**
     * These are static, so every instance of this fragment shares them. Each new form clears them,
     * so a floor is chosen again in every visit.
     */
    public static String getCampusId = "", getBuildingId = "", getFloorId = "", getConferenceId = "";
    private String[] paramKeys, paramValues;
    private List<FacilitiesPOJO> facilityList;
    /**
     * One row per bookable location from the getDesk reply; it is created once per view and only
     * appended to.
     */
    private ArrayList<BookConferencePOJO> arrayList;
    /**
     * Rebuilt on each availability reply: one entry per desk, and one per floor with its desk
     * count for the map view.
     */
    private ArrayList<DeskBookingPOJO> checkAvailabilityList, mapViewList;
    /**
     * facilities keeps the raw facilities JSON text from the getDesk reply until getFacilities
     * parses it; getDateFromTime and getDateToTime are the "dd/MM/yyyy H:mm:00" strings sent to
     * the server and forwarded to AvailableDeskActivity.
     */
    private String facilities, getFromTime, getToTime, getDateFromTime, getDateToTime, getFacility, mapUrl;
    private Map<Integer, List<List>> hashMap = new HashMap<>();
    /**
     * Wall-clock hour and minute captured in validate for the check that the start is not before
     * the current time.
     */
    private int current_Hr24,current_Min;

    /**
     * Binds the views, fills the date field with today and starts the getDesk request. The form
     * can be used before that reply arrives, but the location dialog and the facility checkboxes
     * depend on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_desk_availability, container, false);

        mContext = getActivity();

        selectDate = (EditText) view.findViewById(R.id.fragmentCheckAvailabilityDateEditText);
        fromTime = (EditText) view.findViewById(R.id.fragmentCheckAvailabilityFromTimeEditText);
        toTime = (EditText) view.findViewById(R.id.fragmentCheckAvailabilityToTimeEditText);
        facilityCB[0] = (CheckBox) view.findViewById(R.id.fragmentCheckAvailabilityWifiCheckBox);
        facilityCB[1] = (CheckBox) view.findViewById(R.id.fragmentCheckAvailabilityLanCheckBox);
        checkAvailability = (Button) view.findViewById(R.id.fragmentCheckAvailabilityButton);
        selectLocationLayout = (LinearLayout) view.findViewById(R.id.fragmentCheckAvailabilitySelectLocationLayout);
        campusLayout = (LinearLayout) view.findViewById(R.id.fragmentCheckAvailabilityCampusLayout);
        buildingLayout = (LinearLayout) view.findViewById(R.id.fragmentCheckAvailabilityBuildingLayout);
        floorLayout = (LinearLayout) view.findViewById(R.id.fragmentCheckAvailabilityFloorLayout);
        campusTV = (TextView) view.findViewById(R.id.fragmentCheckAvailabilityCampusTextView);
        buildingTV = (TextView) view.findViewById(R.id.fragmentCheckAvailabilityBuildingTextView);
        floorTV = (TextView) view.findViewById(R.id.fragmentCheckAvailabilityFloorTextView);
        conferenceTV = (TextView) view.findViewById(R.id.fragmentCheckAvailabilityRoomTextView);
        getCampusId = getBuildingId = getFloorId = getConferenceId = "";

        todaydate = new SimpleDateFormat("dd/MM/yyyy");
        // getDate starts as today, so a request can be sent without opening the date picker.
        getDate = todaydate.format(new Date());

        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        selectDate.setText(dateFormat.format(new Date()));

        setdate =  dateFormat.format(new Date());

        selectDate.setOnClickListener(this);
        fromTime.setOnClickListener(this);
        toTime.setOnClickListener(this);
        selectLocationLayout.setOnClickListener(this);
        checkAvailability.setOnClickListener(this);

        // The stored token and macAddress go with both requests.
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");
        macId = SharedPreferencesData.getSharedPrefStringValue(mContext, "macAddress");
        arrayList = new ArrayList<BookConferencePOJO>();

        // start call get desk
        serviceType = "getDesk";

        paramKeys = new String[]{"macId", "token"};
        paramValues = new String[]{macId, token};

        // Without a connection the request is not started and arrayList stays empty, so a later
        // tap on the location row leads to the session-expired prompt.
        if (MobileConnectivity.checkConnection(mContext)){
            PingSynchronize synchronize = new PingSynchronize(mContext);
            synchronize.delegate = this;
            synchronize.execute();
        }
        else {
            MobileConnectivity.InternetFailrePOpUp(mContext);
        }

        return view;
    }

    /**
     * Routes taps by view id. The pickers open as dialog fragments that call back into this
     * fragment, the location row opens the location dialog, and the button runs validate.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){

            case R.id.fragmentCheckAvailabilityDateEditText:

                DatePickerFragment datePickerFragment = new DatePickerFragment();
                // The callback is set before show so the picker can reach populateSetDate.
                datePickerFragment.setCallback(this);
                datePickerFragment.show(getActivity().getFragmentManager().beginTransaction(), "TAG");
                break;

            case R.id.fragmentCheckAvailabilityFromTimeEditText:

                // Set before the picker opens, because populateSetTime reads it to decide which
                // end of the range the pick fills.
                selectTime = "from";
                selectTime();
                break;

            case R.id.fragmentCheckAvailabilityToTimeEditText:

                selectTime = "to";
                selectTime();
                break;

            case R.id.fragmentCheckAvailabilitySelectLocationLayout:

                // The location dialog needs the rows from the getDesk reply; when there are none,
                // the user is sent to the session-expired prompt instead.
                if (!arrayList.equals("null") && arrayList.size() > 0) {

                    LocationSpinnersDialog locationDialog = new LocationSpinnersDialog(mContext, arrayList);
                    locationDialog.setCancelable(false);
                    locationDialog.setCanceledOnTouchOutside(false);
                    locationDialog.show();

                    Window window = locationDialog.getWindow();
                    // Sized after show(), once the window exists, to the full screen width and the
                    // content's height.
                    window.setLayout(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                }
                else {
                    try {
                        MobileConnectivity.SessionExpired(mContext, "Session expired please login again!!");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                break;

            case R.id.fragmentCheckAvailabilityButton:

                validate();
                break;
        }
    }

    /**
     * Checks run in order, and the first failure shows a toast and stops: both times set, start
     * not equal to end, start before end by hour and then by minute, a location and a floor
     * chosen, and the start not before now on today's date. For example, 14:30 to 14:10 passes the
     * hour check and is rejected by the minute check.
     */
    private void validate() {

        if (fromTime.getText().toString().equals("")) {
            Toast.makeText(mContext, "Please select start time", Toast.LENGTH_SHORT).show();
        }
        else if (toTime.getText().toString().equals("")) {
            Toast.makeText(mContext, "Please select end time", Toast.LENGTH_SHORT).show();
        }
        else if (fromHours == toHours && fromMinutes == toMinutes) {
            Toast.makeText(mContext, "Start time and End time must not be same.", Toast.LENGTH_SHORT).show();
        }
        else if (fromHours > toHours) {
            Toast.makeText(mContext, "End time must be greater than Start time.", Toast.LENGTH_SHORT).show();
        }
        else if (fromHours == toHours && fromMinutes > toMinutes) {
            Toast.makeText(mContext, "End time must be greater than Start time.", Toast.LENGTH_SHORT).show();
        }

        else if (getCampusId.equals("") && getBuildingId.equals("")) {
            Toast.makeText(mContext, "Please select preferred location.", Toast.LENGTH_SHORT).show();
        }
        else if (getFloorId.equals("") && getConferenceId.equals("")) {
            Toast.makeText(mContext, "Please select floor.", Toast.LENGTH_SHORT).show();
        }
        else {

            JSONArray jsonArray = new JSONArray();
            // Checkbox i sends the id that getFacilities stored for it, wherever the server lists
            // that facility.
            for (int i = 0; i < facilityCB.length; i++) {
                if (facilityCB[i].isChecked()) {
                    try {
                        jsonArray.put(facilityIds[i]);

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            // getFromTime is "H:mm:00", so element 0 is the hour and element 1 the minute. It is
            // always set when the from field has text, which the first check ensures.
            String[] timeSplit = getFromTime.split(":");
            Calendar c = Calendar.getInstance();
            current_Hr24 = c.get(Calendar.HOUR_OF_DAY);
            current_Min = c.get(Calendar.MINUTE);
            // Dates are compared as yyyyMMdd integers, so a later day always gives a larger
            // number.
            int currentDate = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(c.getTime()));

            try {

                Date date = DateUtils.convertStringToDate(getDate, "dd/MM/yyyy");
                int fromDate = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(date));

                // With the clock at 10:30 today, a start of 9:00 or 10:15 is rejected, 10:45
                // passes the inner check, and 11:00 skips to the else branch and is sent. Any
                // earlier day enters this branch and fails the inner date test, and any later day
                // goes straight to the else branch.
                if (fromDate < currentDate || (fromDate == currentDate && Integer.parseInt(timeSplit[0]) <= current_Hr24)) {
                    if (fromDate == currentDate && Integer.parseInt(timeSplit[0]) >= current_Hr24 && Integer.parseInt(timeSplit[1]) >= current_Min) {

                        // Date and time are joined with a space, so day 05/03 with a start of 9:05
                        // gives "05/03/<year> 9:05:00".
                        getDateFromTime = getDate + " " + getFromTime;
                        getDateToTime = getDate + " " + getToTime;
                        // The checked facility ids are sent as JSON array text, which is [] when
                        // no box is checked.
                        getFacility = String.valueOf(jsonArray);

                        // start call check availability
                        serviceType = "checkAvailability";

                        paramKeys = new String[]{"macId", "campusId", "buildingId", "floorId", "zoneId", "deskId", "fromTime", "toTime", "token", "facilitiesIds"};
                        // zoneId and deskId are sent as a single space, and each value must sit at
                        // the same index as its key.
                        paramValues = new String[]{macId, getCampusId, getBuildingId, getFloorId, " ", " ", getDateFromTime, getDateToTime, token, getFacility};

                        if (MobileConnectivity.checkConnection(mContext)){
                            PingSynchronize synchronize = new PingSynchronize(mContext);
                            synchronize.delegate = this;
                            synchronize.execute();
                        }
                        else {
                            MobileConnectivity.InternetFailrePOpUp(mContext);
                        }
                    } else {
                        Toast.makeText(mContext, "Selected time must be greater than Current time.", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    getDateFromTime = getDate + " " + getFromTime;
                    getDateToTime = getDate + " " + getToTime;
                    getFacility = String.valueOf(jsonArray);

                    // start call check availability
                    serviceType = "checkAvailability";

                    paramKeys = new String[]{"macId", "campusId", "buildingId", "floorId", "zoneId", "deskId", "fromTime", "toTime", "token", "facilitiesIds"};
                    paramValues = new String[]{macId, getCampusId, getBuildingId, getFloorId, " ", " ", getDateFromTime, getDateToTime, token, getFacility};

                    if (MobileConnectivity.checkConnection(mContext)){
                        PingSynchronize synchronize = new PingSynchronize(mContext);
                        synchronize.delegate = this;
                        synchronize.execute();
                    }
                    else {
                        MobileConnectivity.InternetFailrePOpUp(mContext);
                    }
                }

            } catch (ParseException e) {
                // If DateUtils throws ParseException for getDate, the trace is printed and no
                // request is sent.
                e.printStackTrace();
            }

        }
    }

    /**
     * Called by PingSynchronize when its check ends. The connection is tested again, and the
     * string it delivers becomes the URL prefix for Synchronize.
     */
    @Override
    public void processFinish(String output) {

        if (MobileConnectivity.checkConnection(mContext)){
            new Synchronize().execute(output);
        }
        else {
            MobileConnectivity.InternetFailrePOpUp(mContext);
        }
    }

    private void getDesk(String result){

        populateDeskJSON(result);

        // Facility checkboxes are set up only when at least one location row was parsed.
        if (arrayList.size() > 0) {
            getFacilities();
        }

    }

    /**
     * An empty result shows a toast. Otherwise the range, both lists, the map URL and the facility
     * filter go to AvailableDeskActivity as extras.
     */
    private ArrayList<BookConferencePOJO> checkAvailability(String result){

        populateDeskAvailabilityJSON(result);

        if (checkAvailabilityList.size() == 0){
            Toast.makeText(mContext, "Desk is not available.", Toast.LENGTH_SHORT).show();
        }
        else {
            Intent checkAvailability = new Intent(mContext, AvailableDeskActivity.class);
            checkAvailability.putExtra("fromTime", getDateFromTime);
            checkAvailability.putExtra("toTime", getDateToTime);
            checkAvailability.putExtra("preferredFloors", checkAvailabilityList);
            checkAvailability.putExtra("mapViewList", mapViewList);
            checkAvailability.putExtra("mapUrl", mapUrl);
            checkAvailability.putExtra("facilities", getFacility);
            startActivity(checkAvailability);
        }

        return arrayList;
    }

    /**
     * Reads the "booking" array, each element parsed from its string form, into one
     * BookConferencePOJO per location, and keeps "facilities" as raw text for getFacilities. A
     * missing key or a bad element is logged and ends the loop, and rows added before it are kept.
     */
    private ArrayList<BookConferencePOJO> populateDeskJSON(String result) {

        try {
            JSONObject messageObject = new JSONObject(result);
            String getBookings = messageObject.getString("booking");
            JSONArray bookingArray = new JSONArray(getBookings);

            facilities = messageObject.getString("facilities");

            for (int i = 0; i < bookingArray.length(); i++) {

                String getJsonObject = bookingArray.getString(i);

                JSONObject bookingObject = new JSONObject(getJsonObject);

                String getCampusName = bookingObject.getString("campusName");
                String getBuildingName = bookingObject.getString("buildingName");
                String getFloorName = bookingObject.getString("floorName");
                String getConferenceRoom = bookingObject.getString("confRoomName");
                // These locals shadow the static id fields of the same names; only the POJO
                // receives them.
                String getCampusId = bookingObject.getString("campusId");
                String getBuildingId = bookingObject.getString("buildingId");
                String getFloorId = bookingObject.getString("floorId");
                String getConferenceRoomId = bookingObject.getString("confId");

                BookConferencePOJO bookConferencePOJO = new BookConferencePOJO();
                bookConferencePOJO.setCampusName(getCampusName);
                bookConferencePOJO.setBuildingName(getBuildingName);
                bookConferencePOJO.setFloorName(getFloorName);
                bookConferencePOJO.setConferenceRoom(getConferenceRoom);
                bookConferencePOJO.setCampusId(getCampusId);
                bookConferencePOJO.setBuildingId(getBuildingId);
                bookConferencePOJO.setFloorId(getFloorId);
                bookConferencePOJO.setConferenceId(getConferenceRoomId);

                arrayList.add(bookConferencePOJO);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        return arrayList;
    }

    /**
     * Fills mapViewList from "mapView" and checkAvailabilityList from "checkAvailability", and
     * stores "mapUrl". Any exception is logged, and parsing stops where it happened.
     */
    private void populateDeskAvailabilityJSON(String result) {

        try {
            JSONObject messageObject = new JSONObject(result);
            JSONArray availabilityArray = messageObject.getJSONArray("checkAvailability");
            JSONArray mapViewArray = messageObject.getJSONArray("mapView");
            mapUrl = messageObject.getString("mapUrl");

            mapViewList = new ArrayList<DeskBookingPOJO>();
            checkAvailabilityList = new ArrayList<>();
            for (int i = 0; i < mapViewArray.length(); i++) {
                JSONObject bookingObject = mapViewArray.getJSONObject(i);

                String getCampusName = bookingObject.getString("campusName");
                String getBuildingName = bookingObject.getString("buildingName");
                String getFloorName = bookingObject.getString("floorName");
                String getFloorId = bookingObject.getString("floorId");
                String getDeskCount = bookingObject.getString("deskCount");

                DeskBookingPOJO deskBookingPOJO = new DeskBookingPOJO();
                deskBookingPOJO.setCampusName(getCampusName);
                deskBookingPOJO.setBuildingName(getBuildingName);
                deskBookingPOJO.setFloorName(getFloorName);
                deskBookingPOJO.setFloorId(getFloorId);
                deskBookingPOJO.setCount(getDeskCount);

                mapViewList.add(deskBookingPOJO);
            }

            for (int i = 0; i < availabilityArray.length(); i++) {
                String getJsonObject = availabilityArray.getString(i);

                JSONObject bookingObject = new JSONObject(getJsonObject);

                String getCampusName = bookingObject.getString("campusName");
                String getCampusId = bookingObject.getString("campusId");
                String getBuildingName = bookingObject.getString("buildingName");
                String getBuildingId = bookingObject.getString("buildingId");
                String getFloorName = bookingObject.getString("floorName");
                String getFloorId = bookingObject.getString("floorId");
                String getZoneName = bookingObject.getString("zonesName");
                String getZoneId = bookingObject.getString("zonesId");
                String getDeskName = bookingObject.getString("deskName");
                String getDeskId = bookingObject.getString("deskId");
                String getFloorMap = bookingObject.getString("floorMap");
                String getDeskCoordinates = bookingObject.getString("coordinates");
                String status;

                // A missing or JSON-null status is treated as "available".
                if (!bookingObject.isNull("status")) {
                    status = bookingObject.getString("status");
                } else {
                    status = "available";
                }

                DeskBookingPOJO deskBookingPOJO = new DeskBookingPOJO();

                // Desk facility names are matched case-insensitively but exactly, so "WiFi" sets
                // the wifi flag while "wifi 5g" sets neither. A null list sets no flag.
                if (!bookingObject.isNull("tblDeskFacilities")) {

                    String getFacilities = bookingObject.getString("tblDeskFacilities");
                    JSONArray jsonArray = new JSONArray(getFacilities);

                    for (int j = 0; j < jsonArray.length(); j++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(j);

                        if (jsonObject.getString("name").toLowerCase().equals("wifi")) {
                            deskBookingPOJO.setWifi(true);
                        }
                        if (jsonObject.getString("name").toLowerCase().equals("lan")) {
                            deskBookingPOJO.setLan(true);
                        }
                    }
                }

                deskBookingPOJO.setCampusName(getCampusName);
                deskBookingPOJO.setCampusId(getCampusId);
                deskBookingPOJO.setBuildingName(getBuildingName);
                deskBookingPOJO.setBuildingId(getBuildingId);
                deskBookingPOJO.setFloorName(getFloorName);
                deskBookingPOJO.setFloorId(getFloorId);
                deskBookingPOJO.setZonesName(getZoneName);
                deskBookingPOJO.setZonesId(getZoneId);
                deskBookingPOJO.setDeskName(getDeskName);
                deskBookingPOJO.setDeskId(getDeskId);
                // Each desk carries the requested range from the fields set in validate, not from
                // the reply.
                deskBookingPOJO.setFromTime(getDateFromTime);
                deskBookingPOJO.setToTime(getDateToTime);
                deskBookingPOJO.setFloorMap(getFloorMap);
                deskBookingPOJO.setDeskCoordinates(getDeskCoordinates);
                deskBookingPOJO.setDeskStatus(status);

                checkAvailabilityList.add(deskBookingPOJO);
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * facilityList keeps the server's order. Rows whose "aditionalFacility" is "y" (the key is
     * spelled as the server sends it) are flagged and show no checkbox. The other rows may reveal
     * the wifi or lan checkbox, which then sends that row's id.
     */
    private void getFacilities(){

        try {
            facilityList = new ArrayList<FacilitiesPOJO>();

            JSONArray jsonArray = new JSONArray(facilities);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                FacilitiesPOJO facilitiesPOJO = new FacilitiesPOJO();
                facilitiesPOJO.setFacilityId(jsonObject.getString("id"));
                String facilityName = jsonObject.getString("facilityName");
                facilitiesPOJO.setFacilityName(facilityName);

                facilityList.add(facilitiesPOJO);

                // The flag is compared case-insensitively, so "Y" also marks the row as
                // additional.
                if (jsonObject.getString("aditionalFacility").toLowerCase().equals("y")) {
                    facilitiesPOJO.setIsAdditionalFacility(true);
                }
                else {
                    // Matching here is by substring, and wifi is tested first, so a name that
                    // contains both words reveals only the wifi box. A later matching row
                    // overwrites the stored id.
                    if (facilityName.toLowerCase().contains("wifi")){
                        facilityCB[0].setVisibility(View.VISIBLE);
                        facilityIds[0] = facilitiesPOJO.getFacilityId();
                    }else if (facilityName.toLowerCase().contains("lan")){
                        facilityCB[1].setVisibility(View.VISIBLE);
                        facilityIds[1] = facilitiesPOJO.getFacilityId();
                    }
                }

            }
        } catch (Exception e) {
            // An error on any row is logged and stops the loop, and boxes revealed before it stay
            // visible.
            Logger.error(TAG, e);
        }

    }

    /**
     * Receives a 1-based month. The field shows the numbers unpadded, while getDate is zero-padded
     * for parsing: day 5 of month 3 shows "5/3/<year>" and stores "05/03/<year>".
     */
    @Override
    public void populateSetDate(DatePicker view, int year, int month, int day) {

        selectDate.setText(String.valueOf(day) + "/" + String.valueOf(month) + "/" + String.valueOf(year));
        String monthStr = (month < 10 ? "0"+String.valueOf(month) : String.valueOf(month));
        String dateStr = (day < 10 ? "0"+String.valueOf(day) : String.valueOf(day));
        getDate = (dateStr + "/" + monthStr + "/" + String.valueOf(year));
    }

    /**
     * Date dialog that opens on today's date and forwards the pick to the DateCallback given
     * through setCallback, which must be called before the dialog is shown.
     */
    public static class DatePickerFragment extends DialogFragment {

        DateCallback dateCallback;

        public void setCallback(DateCallback dateCallback){
            this.dateCallback = dateCallback;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            Calendar c = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.CalendarDialogTheme, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    if (view.isShown()) {
                        // DatePicker months are 0-based, so 1 is added before the callback.
                        dateCallback.populateSetDate(view, year, monthOfYear + 1, dayOfMonth);
                    }
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
            return datePickerDialog;
        }
    }

    /**
     * Opens the time dialog; which field it fills depends on selectTime, which onClick sets just
     * before.
     */
    private void selectTime(){

        TimePickerFragment timePickerFragment = new TimePickerFragment();
        timePickerFragment.setCallback(this);
        timePickerFragment.show(getActivity().getFragmentManager().beginTransaction(), "TAG");
    }

    /**
     * Pads only the minute: hour 9 and minute 5 show "9:05 " (timeSet is empty, so a trailing
     * space remains) and store "9:05:00" for the request. seconds is ignored, and the hour and
     * minute ints are kept for validate's comparisons.
     */
    @Override
    public void populateSetTime(TimePicker view, int hour, int minute, int seconds) {

        String min, timeSet = "";
        if (minute < 10) {
            min = "0" + minute;
        } else {
            min = String.valueOf(minute);
        }

        String aTime = hour + ":" + min + " " + timeSet;
        if (selectTime.equals("from")) {
            sendFromTime = aTime;
            fromTime.setText(aTime);
            getFromTime = hour + ":" + min + ":" + "00";
            fromHours = hour;
            fromMinutes = minute;
        } else {
            sendToTime = aTime;
            toTime.setText(aTime);
            getToTime = hour + ":" + min + ":" + "00";
            toHours = hour;
            toMinutes = minute;
        }

    }

    /**
     * Time dialog in 24-hour mode that starts at the current time and forwards the pick, with
     * seconds 0, to the TimeCallback given through setCallback.
     */
    public static class TimePickerFragment extends DialogFragment {

        TimeCallback timeCallback;

        public void setCallback(TimeCallback timeCallback){
            this.timeCallback = timeCallback;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            // Setting the zone before reading the fields makes HOUR_OF_DAY and MINUTE come out in
            // that zone, while validate's current-time check uses the device's default zone.
            c.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
            int currentHour = c.get(Calendar.HOUR_OF_DAY);
            int currentMinute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), R.style.CalendarDialogTheme, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    if (view.isShown()) {
                        timeCallback.populateSetTime(view, hourOfDay, minute, 0);
                    }
                }
            }, currentHour, currentMinute, true);
            timePickerDialog.show();
            return timePickerDialog;
        }
    }

    /**
     * Posts paramKeys and paramValues to the endpoint chosen by serviceType and hands the payload
     * to getDesk or checkAvailability, with a progress dialog shown while the request runs.
     */
    private class Synchronize extends AsyncTask<String, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            CommonProgress.showProgress(mContext, "Loading...");
        }

        @Override
        protected String[] doInBackground(String... params) {

            String[] resultData = null;

            try {

                String URL = params[0];

                // The path is appended to the prefix from processFinish; any other serviceType
                // would post to the bare prefix.
                if (serviceType.equals("getDesk")) {
                    URL += "CMX/ws/booking/cmx/desk/total";
                }

                else if (serviceType.equals("checkAvailability")) {
                    URL += "CMX/ws/desk/checkAvailability";
                }

                String result = ServiceCall.initializeClient(URL, paramKeys, paramValues);
                // parseResponse yields a status in element 0, where "1" means success, and the
                // payload in element 1. Any exception here is logged and null is returned, which
                // onPostExecute reports with a toast.
                resultData = CommonParse.parseResponse(result);
            } catch (Exception e) {
                Logger.debug(TAG, e);
            }

            return resultData;
        }

        @Override
        protected void onPostExecute(String[] resultData) {
            super.onPostExecute(resultData);

            // The progress is cancelled before any branch, so it closes on every outcome.
            CommonProgress.cancelProgress();

            try {
                if (resultData != null) {

                    if (resultData[0].equals("1")) {

                        if (serviceType.equals("getDesk")) {
                            getDesk(resultData[1]);
                        }
                        else if (serviceType.equals("checkAvailability")) {
                            checkAvailability(resultData[1]);
                        }
                    } else {
                        // On a status other than "1", the payload is read as a JSON object and its
                        // errMsg goes to the session-expired prompt. An empty object shows
                        // nothing, and an unparsable one falls to the catch toast.
                        JSONObject jsonObject = new JSONObject(resultData[1]);

                        if (jsonObject.length() > 0) {
                            String errMsg = jsonObject.getString("errMsg");
                            MobileConnectivity.SessionExpired(mContext, errMsg);
                        }
                    }
                } else {
                    ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
                }
            } catch (Exception e) {
                Logger.debug(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }

}
