/*
 * Every server request follows one chain. A caller sets serviceType, paramKeys and paramValues,
 * and runService starts PingSynchronize with this fragment as its delegate. processFinish receives
 * the server prefix and starts Synchronize, whose onPostExecute passes the parsed body to
 * getConference or checkAvailability, chosen by the same serviceType. Those three fields are read
 * again on the background thread and after it, so they must not change between runService and the
 * result. onCreateView starts the room and facility load, the pickers and the location dialog fill
 * the form, and validate starts the availability request.
 */
package com.lanretec.wiprocmx.vertical.it.conferences.tabs;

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
import com.lanretec.wiprocmx.vertical.common.PingSynchronize;
import com.lanretec.wiprocmx.vertical.common.TimeCallback;
import com.lanretec.wiprocmx.vertical.it.conferences.bookconference.AvailableRoomsActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tab for checking conference room availability: date, start and end time, subject, meeting
 * name, number of attendees, facilities and the location picked in LocationSpinnersDialog. The
 * serviceType field selects the endpoint and the result handler of each request: "getConference"
 * runs on creation, "checkAvailability" from validate. The free rooms open in
 * AvailableRoomsActivity.
 */
public class ConferenceAvailabilityFragment extends Fragment implements View.OnClickListener, DateCallback, TimeCallback, AsyncResponse {

    /**
     * Tag passed to Logger with every caught exception in this class.
     */
    private String TAG = ConferenceAvailabilityFragment.class.getSimpleName();
    /**
     * The standard facilities, in the order of facilityCB. Their ids come from the server list.
     */
    private static final String[] FACILITY_NAMES = {"audio", "video", "wifi", "projector", "whiteboard"};
    private EditText selectDate, fromTime, toTime, subjectET, meetingNameET, attendeesET;
    /**
     * Index i of facilityCB, facilityIds and FACILITY_NAMES refers to the same facility;
     * onCreateView binds the five checkboxes in that order.
     */
    private CheckBox[] facilityCB = new CheckBox[FACILITY_NAMES.length];
    /**
     * Server ids of the standard facilities, null until getConference finds a matching name;
     * validate sends the id at the index of each checked box.
     */
    private String[] facilityIds = new String[FACILITY_NAMES.length];
    private LinearLayout additionalFacilitiesLayout, selectLocationLayout;
    private Button checkAvailability;
    /**
     * serviceType picks both the endpoint and the result handler. getDate holds the chosen day as
     * dd/MM/yyyy, and selectTime records which time field the open picker fills.
     */
    private String macId, token, serviceType, getDate, selectTime;
    /**
     * getFromTime and getToTime stay null until a time is picked, which validate checks first; the
     * two combined date-time fields are set only when validate passes.
     */
    private String getFromTime, getToTime, getDateFromTime, getDateToTime;
    /**
     * getFacility and getAdditionalFacility hold the JSON text of the checked ids; mapUrl comes
     * from the availability response and is passed on to AvailableRoomsActivity.
     */
    private String getFacility, getAdditionalFacility, mapUrl;
    private Context mContext;
    /**
     * Static, so code outside this instance can reach them; each onCreateView points them at the
     * widgets of the new view.
     */
    public static TextView campusTV, buildingTV, floorTV, conferenceTV;
    public static LinearLayout campusLayout, buildingLayout, floorLayout, conferenceLayout;
    /**
     * Written by LocationSpinnersDialog; an empty string means that level is not chosen.
     */
    public static String getCampusId = "", getBuildingId = "", getFloorId = "", getConferenceId = "";
    /**
     * Parallel arrays read by Synchronize, where key i is sent with value i; getConference sets
     * two pairs and validate sets thirteen.
     */
    private String[] paramKeys, paramValues;
    /**
     * Rooms parsed by getConference and handed to LocationSpinnersDialog; while it is empty the
     * location dialog does not open.
     */
    private ArrayList<BookConferencePOJO> arrayList;
    /**
     * Built by populateConferenceAvailabilityJSON for each availability result: one row per free
     * room and one per floor with its room count.
     */
    private ArrayList<BookConferencePOJO> checkAvailabilityList, mapViewList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conference_availability, container, false);

        // Kept for toasts, dialogs, preferences and requests that run after this method returns.
        mContext = getActivity();

        selectDate = (EditText) view.findViewById(R.id.fragmentCheckAvailabilityDateEditText);
        fromTime = (EditText) view.findViewById(R.id.fragmentCheckAvailabilityFromTimeEditText);
        toTime = (EditText) view.findViewById(R.id.fragmentCheckAvailabilityToTimeEditText);
        subjectET = (EditText) view.findViewById(R.id.fragmentCheckAvailabilitySubjectEditText);
        meetingNameET = (EditText) view.findViewById(R.id.fragmentCheckAvailabilityMeetingNameEditText);
        attendeesET = (EditText) view.findViewById(R.id.fragmentCheckAvailabilityAttendeesEditText);
        // The order must match FACILITY_NAMES: audio, video, wifi, projector, whiteboard.
        facilityCB[0] = (CheckBox) view.findViewById(R.id.fragmentCheckAvailabilityAudioCheckBox);
        facilityCB[1] = (CheckBox) view.findViewById(R.id.fragmentCheckAvailabilityVideoCheckBox);
        facilityCB[2] = (CheckBox) view.findViewById(R.id.fragmentCheckAvailabilityWifiCheckBox);
        facilityCB[3] = (CheckBox) view.findViewById(R.id.fragmentCheckAvailabilityProjectorCheckBox);
        facilityCB[4] = (CheckBox) view.findViewById(R.id.fragmentCheckAvailabilityWhiteBoardCheckBox);
        additionalFacilitiesLayout = (LinearLayout) view.findViewById(R.id.fragmentCheckAvailabilityAdditionalLayout);
        checkAvailability = (Button) view.findViewById(R.id.fragmentCheckAvailabilityButton);
        selectLocationLayout = (LinearLayout) view.findViewById(R.id.fragmentCheckAvailabilitySelectLocationLayout);
        campusLayout = (LinearLayout) view.findViewById(R.id.fragmentCheckAvailabilityCampusLayout);
        buildingLayout = (LinearLayout) view.findViewById(R.id.fragmentCheckAvailabilityBuildingLayout);
        floorLayout = (LinearLayout) view.findViewById(R.id.fragmentCheckAvailabilityFloorLayout);
        conferenceLayout = (LinearLayout) view.findViewById(R.id.fragmentCheckAvailabilityRoomLayout);
        campusTV = (TextView) view.findViewById(R.id.fragmentCheckAvailabilityCampusTextView);
        buildingTV = (TextView) view.findViewById(R.id.fragmentCheckAvailabilityBuildingTextView);
        floorTV = (TextView) view.findViewById(R.id.fragmentCheckAvailabilityFloorTextView);
        conferenceTV = (TextView) view.findViewById(R.id.fragmentCheckAvailabilityRoomTextView);

        // The location labels of a new view start hidden, so the ids they stood for start empty.
        getCampusId = "";
        getBuildingId = "";
        getFloorId = "";
        getConferenceId = "";

        // getDate is the value sent to the server and selectDate displays it; both start as
        // today's date in dd/MM/yyyy.
        getDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        selectDate.setText(getDate);

        selectDate.setOnClickListener(this);
        fromTime.setOnClickListener(this);
        toTime.setOnClickListener(this);
        selectLocationLayout.setOnClickListener(this);
        checkAvailability.setOnClickListener(this);

        // Read once per view and sent with both requests.
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");
        macId = SharedPreferencesData.getSharedPrefStringValue(mContext, "macAddress");
        arrayList = new ArrayList<BookConferencePOJO>();

        // start call get conference rooms and facilities
        serviceType = "getConference";

        paramKeys = new String[]{"macId", "token"};
        paramValues = new String[]{macId, token};

        // The first request; its result fills arrayList and the facility checkboxes.
        runService();

        return view;
    }

    /**
     * Without a connection only the popup shows and no request starts, but the fields the caller
     * set keep their new values. With a connection PingSynchronize runs first, and its result
     * arrives in processFinish.
     */
    private void runService() {
        if (MobileConnectivity.checkConnection(mContext)) {
            PingSynchronize synchronize = new PingSynchronize(mContext);
            synchronize.delegate = this;
            synchronize.execute();
        } else {
            MobileConnectivity.InternetFailrePOpUp(mContext);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.fragmentCheckAvailabilityDateEditText:

                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.setCallback(this);
                // DatePickerFragment extends the platform DialogFragment, so it is shown through
                // the activity's platform FragmentManager, not this support fragment's manager.
                // The callback is set before show because onDateSet calls it.
                datePickerFragment.show(getActivity().getFragmentManager().beginTransaction(), "TAG");
                break;

            case R.id.fragmentCheckAvailabilityFromTimeEditText:

                // selectTime tells populateSetTime which field the picked time belongs to.
                selectTime = "from";
                selectTime();
                break;

            case R.id.fragmentCheckAvailabilityToTimeEditText:

                selectTime = "to";
                selectTime();
                break;

            case R.id.fragmentCheckAvailabilitySelectLocationLayout:

                // The location dialog opens only after the room list has loaded at least one row.
                if (arrayList.size() > 0) {

                    LocationSpinnersDialog locationDialog = new LocationSpinnersDialog(mContext, arrayList);
                    locationDialog.setCancelable(false);
                    locationDialog.setCanceledOnTouchOutside(false);
                    locationDialog.show();

                    Window window = locationDialog.getWindow();
                    // Full width; the window exists only after show().
                    window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                } else {
                    // An empty room list is handled as an expired session, and SessionExpired
                    // receives this message.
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
     * Checks run in order. The first failure shows one toast and sends nothing. Only when all pass
     * are the facility arrays, the combined times and the thirteen parameters built and the
     * request started.
     */
    private void validate() {

        if (getFromTime == null) {
            Toast.makeText(mContext, "Please select start time", Toast.LENGTH_SHORT).show();
        } else if (getToTime == null) {
            Toast.makeText(mContext, "Please select end time", Toast.LENGTH_SHORT).show();
        } else if (getFromTime.equals(getToTime)) {
            Toast.makeText(mContext, "Start time and End time must not be same.", Toast.LENGTH_SHORT).show();
        } else if (!toDate(getToTime).after(toDate(getFromTime))) {
            Toast.makeText(mContext, "End time must be greater than Start time.", Toast.LENGTH_SHORT).show();
        } else if (!toDate(getFromTime).after(new Date())) {
            Toast.makeText(mContext, "Selected time must be greater than Current time.", Toast.LENGTH_SHORT).show();
        } else if (attendeesET.getText().toString().trim().equals("")) {
            Toast.makeText(mContext, "Please enter number of attendees.", Toast.LENGTH_SHORT).show();
        } else if (getCampusId.equals("")) {
            Toast.makeText(mContext, "Please select preferred location.", Toast.LENGTH_SHORT).show();
        } else {

            JSONArray facilityArray = new JSONArray();
            // With audio and wifi checked, the array holds facilityIds[0] and then facilityIds[2].
            for (int i = 0; i < facilityCB.length; i++) {
                if (facilityCB[i].isChecked()) {
                    facilityArray.put(facilityIds[i]);
                }
            }
            // Each additional facility's checkbox carries its id as the tag.
            JSONArray additionalArray = new JSONArray();
            // The cast relies on getConference having filled this layout with CheckBoxes.
            for (int i = 0; i < additionalFacilitiesLayout.getChildCount(); i++) {
                CheckBox checkBox = (CheckBox) additionalFacilitiesLayout.getChildAt(i);
                if (checkBox.isChecked()) {
                    additionalArray.put(checkBox.getTag());
                }
            }

            // "dd/MM/yyyy H:mm:ss": the first ten characters are the date, which the pages of
            // AvailableRoomsActivity cut off to show the time range.
            getDateFromTime = getDate + " " + getFromTime;
            getDateToTime = getDate + " " + getToTime;
            // String.valueOf gives the array's JSON text; with nothing checked it is "[]".
            getFacility = String.valueOf(facilityArray);
            getAdditionalFacility = String.valueOf(additionalArray);

            // start call check availability
            serviceType = "checkAvailability";

            paramKeys = new String[]{"macId", "campusId", "buildingId", "floorId", "cnfRoomId", "fromTime", "toTime",
                    "capacity", "facilities", "additionalFacilities", "subject", "meetingName", "token"};
            // Each value sits at the same position as its key above.
            paramValues = new String[]{macId, getCampusId, getBuildingId, getFloorId, getConferenceId, getDateFromTime, getDateToTime,
                    attendeesET.getText().toString().trim(), getFacility, getAdditionalFacility,
                    subjectET.getText().toString(), meetingNameET.getText().toString(), token};

            runService();
        }
    }

    /**
     * The chosen date at the given "H:mm:ss" time.
     */
    private Date toDate(String time) {
        // Parses with the same day that validate sends, so the checks match the request. On any
        // failure the error is logged and the epoch is returned, so the caller always gets a Date.
        try {
            return DateUtils.convertStringToDate(getDate + " " + time, "dd/MM/yyyy H:mm:ss");
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new Date(0);
        }
    }

    /**
     * Called with the output of PingSynchronize, the server prefix.
     */
    @Override
    public void processFinish(String output) {

        // The connection is checked again before the second request; the prefix becomes params[0]
        // of Synchronize.
        if (MobileConnectivity.checkConnection(mContext)) {
            new Synchronize().execute(output);
        } else {
            MobileConnectivity.InternetFailrePOpUp(mContext);
        }
    }

    /**
     * Rows of "booking" feed LocationSpinnersDialog; "facilities" shows the checkbox of every
     * standard facility the server knows and one checkbox per additional facility.
     */
    private void getConference(String result) {

        // A parse error or missing key is logged and ends parsing; rows and checkboxes added
        // before it stay.
        try {
            JSONObject messageObject = new JSONObject(result);
            // Reading with getString and parsing again accepts "booking" either as an array or as
            // a string holding one.
            JSONArray bookingArray = new JSONArray(messageObject.getString("booking"));

            // Cleared so that another load replaces the rows instead of appending to them.
            arrayList.clear();
            for (int i = 0; i < bookingArray.length(); i++) {

                JSONObject bookingObject = bookingArray.getJSONObject(i);

                BookConferencePOJO bookConferencePOJO = new BookConferencePOJO();
                bookConferencePOJO.setCampusName(bookingObject.getString("campusName"));
                bookConferencePOJO.setBuildingName(bookingObject.getString("buildingName"));
                bookConferencePOJO.setFloorName(bookingObject.getString("floorName"));
                bookConferencePOJO.setConferenceRoom(bookingObject.getString("confRoomName"));
                bookConferencePOJO.setCampusId(bookingObject.getString("campusId"));
                bookConferencePOJO.setBuildingId(bookingObject.getString("buildingId"));
                bookConferencePOJO.setFloorId(bookingObject.getString("floorId"));
                bookConferencePOJO.setConferenceId(bookingObject.getString("confId"));

                arrayList.add(bookConferencePOJO);
            }

            JSONArray facilityArray = new JSONArray(messageObject.getString("facilities"));
            // Cleared so that another load does not add the same additional checkboxes twice.
            additionalFacilitiesLayout.removeAllViews();
            for (int i = 0; i < facilityArray.length(); i++) {

                JSONObject facilityObject = facilityArray.getJSONObject(i);
                String facilityId = facilityObject.getString("id");
                String facilityName = facilityObject.getString("facilityName");

                // The flag is compared after lowercasing, so "Y" and "y" both make an additional
                // facility; any other value is treated as standard.
                if (facilityObject.getString("aditionalFacility").toLowerCase().equals("y")) {
                    CheckBox checkBox = new CheckBox(mContext);
                    checkBox.setText(facilityName);
                    checkBox.setTag(facilityId);
                    additionalFacilitiesLayout.addView(checkBox);
                } else {
                    // Names are matched after lowercasing, so "Projector" fills index 3 and shows
                    // its box; standard names outside FACILITY_NAMES are dropped.
                    for (int j = 0; j < FACILITY_NAMES.length; j++) {
                        if (FACILITY_NAMES[j].equals(facilityName.toLowerCase())) {
                            facilityIds[j] = facilityId;
                            facilityCB[j].setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * An empty result shows a toast and stays on this screen. Otherwise the rooms, the floors and
     * the booking details go to AvailableRoomsActivity.
     */
    private void checkAvailability(String result) {

        // A parse error can leave the room list short or empty, and an empty list is reported as
        // no rooms.
        populateConferenceAvailabilityJSON(result);

        if (checkAvailabilityList.size() == 0) {
            Toast.makeText(mContext, "Conference rooms not available.", Toast.LENGTH_SHORT).show();
        } else {
            Intent checkAvailability = new Intent(mContext, AvailableRoomsActivity.class);
            checkAvailability.putExtra("fromTime", getDateFromTime);
            checkAvailability.putExtra("toTime", getDateToTime);
            checkAvailability.putExtra("facilities", getFacility);
            checkAvailability.putExtra("additionalFacilities", getAdditionalFacility);
            checkAvailability.putExtra("subject", subjectET.getText().toString());
            checkAvailability.putExtra("capacity", attendeesET.getText().toString().trim());
            checkAvailability.putExtra("meetingName", meetingNameET.getText().toString());
            checkAvailability.putExtra("meetingDate", getDate);
            // The lists go as Serializable ArrayList extras, so BookConferencePOJO must serialize
            // for the intent to be delivered.
            checkAvailability.putExtra("preferredFloors", checkAvailabilityList);
            checkAvailability.putExtra("mapViewList", mapViewList);
            checkAvailability.putExtra("mapUrl", mapUrl);
            startActivity(checkAvailability);
        }
    }

    /**
     * Both lists are recreated on every call. If a key is missing, parsing stops and the rows
     * added so far remain.
     */
    private void populateConferenceAvailabilityJSON(String result) {

        mapViewList = new ArrayList<BookConferencePOJO>();
        checkAvailabilityList = new ArrayList<BookConferencePOJO>();
        try {
            JSONObject messageObject = new JSONObject(result);
            JSONArray availabilityArray = messageObject.getJSONArray("checkAvailability");
            JSONArray mapViewArray = messageObject.getJSONArray("mapView");
            // All three top-level keys are read before any row; if one is missing, both lists stay
            // empty and checkAvailability reports no rooms.
            mapUrl = messageObject.getString("mapUrl");

            // The floor rows are parsed before the rooms, so a bad room row leaves the floor list
            // complete.
            for (int i = 0; i < mapViewArray.length(); i++) {
                JSONObject mapViewObject = mapViewArray.getJSONObject(i);

                BookConferencePOJO bookConferencePOJO = new BookConferencePOJO();
                bookConferencePOJO.setCampusName(mapViewObject.getString("campusName"));
                bookConferencePOJO.setBuildingName(mapViewObject.getString("buildingName"));
                bookConferencePOJO.setFloorName(mapViewObject.getString("floorName"));
                bookConferencePOJO.setFloorId(mapViewObject.getString("floorId"));
                bookConferencePOJO.setCount(mapViewObject.getString("roomCount"));

                mapViewList.add(bookConferencePOJO);
            }

            for (int i = 0; i < availabilityArray.length(); i++) {
                JSONObject roomObject = availabilityArray.getJSONObject(i);

                BookConferencePOJO bookConferencePOJO = new BookConferencePOJO();

                // The facilities key is required; without it parsing stops. Names become flags
                // after lowercasing, so "LAN" sets lan and unknown names set nothing.
                JSONArray facilityArray = roomObject.getJSONArray("facilities");
                for (int j = 0; j < facilityArray.length(); j++) {
                    String facilityName = facilityArray.getJSONObject(j).getString("facilityName").toLowerCase();
                    if (facilityName.equals("audio")) {
                        bookConferencePOJO.setAudio(true);
                    } else if (facilityName.equals("video")) {
                        bookConferencePOJO.setVideo(true);
                    } else if (facilityName.equals("wifi")) {
                        bookConferencePOJO.setWifi(true);
                    } else if (facilityName.equals("projector")) {
                        bookConferencePOJO.setProjector(true);
                    } else if (facilityName.equals("whiteboard")) {
                        bookConferencePOJO.setWhiteboard(true);
                    } else if (facilityName.equals("lan")) {
                        bookConferencePOJO.setLan(true);
                    }
                }

                bookConferencePOJO.setCampusName(roomObject.getString("campusName"));
                bookConferencePOJO.setCampusId(roomObject.getString("campusId"));
                bookConferencePOJO.setBuildingName(roomObject.getString("buildingName"));
                bookConferencePOJO.setBuildingId(roomObject.getString("buildingId"));
                bookConferencePOJO.setFloorName(roomObject.getString("floorName"));
                bookConferencePOJO.setFloorId(roomObject.getString("floorId"));
                bookConferencePOJO.setConferenceRoom(roomObject.getString("confRoomName"));
                bookConferencePOJO.setConferenceId(roomObject.getString("confId"));
                bookConferencePOJO.setCapacity(roomObject.getString("capacity"));
                bookConferencePOJO.setFloorMap(roomObject.getString("floorMap"));
                // isNull covers both an absent key and JSON null, so either is stored as Java
                // null, not as the text "null".
                bookConferencePOJO.setConferenceCoordinates(roomObject.isNull("coordinates") ? null : roomObject.getString("coordinates"));
                // A missing or JSON-null status is treated as "available".
                bookConferencePOJO.setConferenceStatus(roomObject.isNull("status") ? "available" : roomObject.getString("status"));
                // Every room carries the requested range as dd/MM/yyyy H:mm:ss.
                bookConferencePOJO.setFromTime(getDateFromTime);
                bookConferencePOJO.setToTime(getDateToTime);

                checkAvailabilityList.add(bookConferencePOJO);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void populateSetDate(DatePicker view, int year, int month, int day) {

        // Day and month are zero-padded to fit dd/MM/yyyy: day 7 of month 3 gives "07/03/"
        // followed by the year.
        String monthStr = (month < 10 ? "0" + month : String.valueOf(month));
        String dateStr = (day < 10 ? "0" + day : String.valueOf(day));
        getDate = dateStr + "/" + monthStr + "/" + year;
        selectDate.setText(getDate);
    }

    /**
     * Date dialog that reports the picked day through the DateCallback given to setCallback.
     */
    public static class DatePickerFragment extends DialogFragment {

        DateCallback dateCallback;

        public void setCallback(DateCallback dateCallback) {
            this.dateCallback = dateCallback;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            Calendar c = Calendar.getInstance();
            // Opens on today's date in CalendarDialogTheme.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.CalendarDialogTheme, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months are zero-based; populateSetDate receives 1 to 12.
                    dateCallback.populateSetDate(view, year, monthOfYear + 1, dayOfMonth);
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            return datePickerDialog;
        }
    }

    /**
     * One picker serves both time fields; selectTime, set just before, decides which field gets
     * the result.
     */
    private void selectTime() {

        TimePickerFragment timePickerFragment = new TimePickerFragment();
        timePickerFragment.setCallback(this);
        timePickerFragment.show(getActivity().getFragmentManager().beginTransaction(), "TAG");
    }

    @Override
    public void populateSetTime(TimePicker view, int hour, int minute, int seconds) {

        // Only the minute is padded, so hour 9 and minute 5 give "9:05:00", which fits the H
        // pattern toDate parses.
        String min = (minute < 10 ? "0" + minute : String.valueOf(minute));

        // Shown as "9:05", sent as "9:05:00".
        if (selectTime.equals("from")) {
            fromTime.setText(hour + ":" + min);
            getFromTime = hour + ":" + min + ":00";
        } else {
            toTime.setText(hour + ":" + min);
            getToTime = hour + ":" + min + ":00";
        }
    }

    /**
     * Time dialog that reports the picked time through the TimeCallback given to setCallback.
     */
    public static class TimePickerFragment extends DialogFragment {

        TimeCallback timeCallback;

        public void setCallback(TimeCallback timeCallback) {
            this.timeCallback = timeCallback;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();

            // Opens at the current time in 24-hour mode; the seconds passed on are always 0.
            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), R.style.CalendarDialogTheme, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    timeCallback.populateSetTime(view, hourOfDay, minute, 0);
                }
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
            return timePickerDialog;
        }
    }

    /**
     * Runs the request chosen by serviceType with paramKeys and paramValues; params[0] is the
     * server prefix from PingSynchronize.
     */
    private class Synchronize extends AsyncTask<String, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown on the UI thread before the request; onPostExecute cancels it first on every
            // path.
            CommonProgress.showProgress(mContext, "Loading...");
        }

        @Override
        protected String[] doInBackground(String... params) {

            // Stays null if the request or parsing throws, which onPostExecute turns into the
            // generic error toast.
            String[] resultData = null;

            try {
                String URL = params[0];

                // Any other serviceType leaves the bare prefix as the URL.
                if (serviceType.equals("getConference")) {
                    URL += "CMX/ws/booking/cmx/conference/total";
                } else if (serviceType.equals("checkAvailability")) {
                    URL += "CMX/ws/booking/cmx/conference/checkAvailability";
                }

                String result = ServiceCall.initializeClient(URL, paramKeys, paramValues);
                // The parsed array is read as status at index 0 and body at index 1.
                resultData = CommonParse.parseResponse(result);
            } catch (Exception e) {
                Logger.debug(TAG, e);
            }

            return resultData;
        }

        @Override
        protected void onPostExecute(String[] resultData) {
            super.onPostExecute(resultData);

            CommonProgress.cancelProgress();

            try {
                if (resultData != null) {

                    // "1" is success with the body in element 1. Any other status carries a JSON
                    // object whose errMsg goes to SessionExpired; an empty object shows nothing.
                    if (resultData[0].equals("1")) {

                        if (serviceType.equals("getConference")) {
                            getConference(resultData[1]);
                        } else if (serviceType.equals("checkAvailability")) {
                            checkAvailability(resultData[1]);
                        }
                    } else {
                        // A body that is not a JSON object, or a non-empty object without errMsg,
                        // throws and ends in the generic toast.
                        JSONObject jsonObject = new JSONObject(resultData[1]);

                        if (jsonObject.length() > 0) {
                            String errMsg = jsonObject.getString("errMsg");
                            MobileConnectivity.SessionExpired(mContext, errMsg);
                        }
                    }
                } else {
                    // A null result means the background request or parsing failed.
                    ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
                }
            } catch (Exception e) {
                Logger.debug(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }

}
