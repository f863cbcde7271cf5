/*
 * Shows the user's conference-room bookings in a list and lets each row be cancelled, extended,
 * ended, checked in by scanning, navigated to on a floor map, or used to raise a support ticket.
 * Each server action follows the same path. A UI step stores its inputs in fields, such as the
 * booking id, row position, end time, comment or facility ids, and sets serviceCallType. It then
 * starts a PingSynchronize whose processFinish output is the base address. processFinish starts
 * the AsyncTask named by serviceCallType, which appends its own path to that address, posts the
 * request and handles the reply on the UI thread. Successful extend, cancel and end requests run
 * the bookings fetch again so the list matches the server. Navigation instead chains GetFloorId,
 * GetCampus and the floor callback before opening the floor map at the booking's coordinates.
 */
package com.lanretec.wiprocmx.vertical.it.conferences.tabs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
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
import com.lanretec.wiprocmx.utils.ServiceCall;
import com.lanretec.wiprocmx.utils.SharedPreferencesData;
import com.lanretec.wiprocmx.vertical.common.AsyncResponse;
import com.lanretec.wiprocmx.vertical.common.BookConferencePOJO;
import com.lanretec.wiprocmx.vertical.common.FacilitiesPOJO;
import com.lanretec.wiprocmx.vertical.common.PingSynchronize;
import com.lanretec.wiprocmx.vertical.common.TimeCallback;
import com.lanretec.wiprocmx.vertical.it.scanner.Conference_CodeScannerActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callbacks: AsyncResponse receives the base address after a ping, TimeCallback
 * receives the time picked for an extension, and AsyncCampus receives each step of the floor-map
 * lookup.
 */
public class ConferenceBookingsFragment extends Fragment implements AsyncCampus, TimeCallback, AsyncResponse
{
    /**
     * The hosting activity, set in onCreateView; every dialog, toast, connectivity check and
     * service helper in this fragment uses it.
     */
    private Context mContext;
    private String TAG = "MyBookings";

    private ImageView myFab;
    private TextView notAvailableTV;

    private RecyclerView mRecyclerView;
    /**
     * Typed as the base adapter, so onResume casts it to ConferenceBookingsAdapter; each
     * successful fetch replaces it with a new instance.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Rows currently shown. Positions from adapter clicks and mPosition are indexes into this
     * list, so it must not change between a menu choice and the end of the request that choice
     * started.
     */
    private ArrayList<BookConferencePOJO> arrayList;

    /**
     * Booking chosen for cancel, extend or end; set on the UI thread just before the request and
     * read later by the background task.
     */
    private String bookingId;
    /**
     * Session token and device MAC read once from shared preferences in onCreateView and sent with
     * the bookings, extend, cancel, end and ticket requests.
     */
    private String token;
    private String macId;
    private EditText usercommentEditText;
    /**
     * Cancellation comment; reset to null when Cancel Booking is chosen and filled only when the
     * user confirms a non-empty comment, then sent as the comment parameter.
     */
    private String Usercomments;
    /**
     * Row the pending cancel or end applies to, or -1 when none; the success handlers remove this
     * index from arrayList.
     */
    private int mPosition = -1;

    private String setdate;
    private String selectTime;
    private String getFromTime;
    private String sendFromTime;
    /**
     * Full end time sent by the extend request, the booking's end date followed by the picked
     * time; cleared before each extend or end.
     */
    private String getToTime;
    private String sendToTime;
    /**
     * End date of the selected booking, the first ten characters of its toTime, which
     * populateSetTime puts in front of the picked time.
     */
    private String getDate;
    /**
     * Key read by processFinish to choose the task; holds one of MyBookingsAsynTask,
     * ExtendBookingAsynTask, CancelBookingAsynTask, EndBookingAsynTask or raiseTicket.
     */
    private String serviceCallType;
    private String location;
    /**
     * Conference id of the row the support ticket is for; sent as tblcrId.
     */
    private String conferenceId;

    /**
     * Free text from the support dialog, sent as the ticket description.
     */
    private String description;
    /**
     * Comma-terminated list of the facility ids ticked in the support dialog, for example "3,9,";
     * Synchronize strips the last comma before sending.
     */
    private String selectedFacility = "";

    /**
     * Target point parsed from the booking's coordinates in navigateToConference and copied into
     * the floor data in processFloor.
     */
    private int xCoordinate;
    private int yCoordinate;

    /**
     * Source of the floor-map service addresses and of the token, MAC and category sent as headers
     * on the navigation path.
     */
    private CMXInstance cmxInstance;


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
        // The activity context is captured here, so the fields that use it are only ready after
        // the view is created.
        mContext=getActivity();
        View view=inflater.inflate(R.layout.fragment_conference_bookings,container,false);

        // Message shown in place of the list when there are no bookings or the fetch reports a
        // non-success status.
        notAvailableTV =(TextView)view.findViewById(R.id.myBookingNotAvailableTextView);

        //Mapping recyclerview
        mRecyclerView = (RecyclerView)view.findViewById(R.id.mybookings_recycler_view);
        // Tells the RecyclerView that content changes do not resize it, which saves layout passes
        // when the rows change.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        cmxInstance= CMXInstance.getInstance(mContext);

        myFab =(ImageView)view.findViewById(R.id.floating_action_button_fab);

        // Both values are read once per view creation; a token changed while the view exists is
        // not picked up until onCreateView runs again.
        token= SharedPreferencesData.getSharedPrefStringValue(mContext,"token");
        macId=SharedPreferencesData.getSharedPrefStringValue(mContext,"macAddress");

        // Starts with an empty list and adapter so the RecyclerView has an adapter before the
        // first fetch finishes and onResume has something to cast.
        arrayList=new ArrayList<>();
        mAdapter = new ConferenceBookingsAdapter(arrayList);
        mRecyclerView.setAdapter(mAdapter);

        //Reload bookings on fab click
        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating button just runs the bookings fetch again; it triggers no other
                // action.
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

        //Adapter call back from Booking history
        ((ConferenceBookingsAdapter)mAdapter).setOnItemClickListener(new ConferenceBookingsAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if(v.getId() == R.id.myBookingsConferenceRoomMenuImageButton){
                    showPopUp(position,v);
                }
            }
        });

        // The list is fetched from the server each time the fragment resumes, including the first
        // time it is shown.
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

    //Bookings service
    private void runMyBookingsService()
    {
        //Check Mobile Net Connection
        if(MobileConnectivity.checkConnection(mContext)) {

            // The ping result comes back through processFinish, which reads serviceCallType; the
            // type is assigned right after the ping is started and before its callback can be
            // handled.
            PingSynchronize synchronize = new PingSynchronize(mContext);
            synchronize.delegate = this;
            synchronize.execute();

            serviceCallType = "MyBookingsAsynTask";
        }
        else{
            // With no connection, nothing is requested and the list keeps its current contents.
            ToastMessage.show(mContext,"Check your internet connection.");
        }
    }

    //Pop up of cancel booking and service support
    private void showPopUp(int position, View v)
    {
        // Builds the per-row menu, then adjusts which items are visible from the booking's room,
        // coordinates and status.
        PopupMenu popupMenu=new PopupMenu(mContext,v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_my_bookings,popupMenu.getMenu());

        MenuItem menuItem=popupMenu.getMenu().findItem(R.id.menuConfirmPresence);
        // Confirm Presence is made visible only when the row has a room name; otherwise it keeps
        // the visibility set in the menu resource.
        if(arrayList.get(position).getConferenceRoom()!=null){
            menuItem.setVisible(true);
        }

        // Without coordinates the floor map has no target, so Navigate is hidden; this also keeps
        // navigateToConference from splitting a null string.
        if(arrayList.get(position).getConferenceCoordinates()==null){
            popupMenu.getMenu().findItem(R.id.menuNavigate).setVisible(false);
        }

        // Empty status and the literal text "null" are both treated as no status, leaving the
        // earlier visibility settings unchanged.
        if(!arrayList.get(position).getBooking_status().equals("") && !arrayList.get(position).getBooking_status().equals("null")){
            //for getBooking_status
            if(arrayList.get(position).getBooking_status().equals("InProgress")) {
                // A booking already in progress can no longer be cancelled or checked into, so
                // both items are hidden; any other status shows both.
                popupMenu.getMenu().findItem(R.id.menuCancelBooking).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menuConfirmPresence).setVisible(false);
            }
            else{
                popupMenu.getMenu().findItem(R.id.menuCancelBooking).setVisible(true);
                popupMenu.getMenu().findItem(R.id.menuConfirmPresence).setVisible(true);
            }
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.menuCancelBooking:
                        // Clearing the old comment first means a comment from an earlier cancel is
                        // never sent with this one.
                        Usercomments=null;
                        comments(position);
                        break;

                    case R.id.menuServiceSupport:
                        popUpSupport(position);
                        break;

                    case R.id.menuConfirmPresence:
                        // The scanner screen gets the booking id and the marker "conferenceRoom"
                        // and handles the presence check itself.
                        startActivity(new Intent(mContext, Conference_CodeScannerActivity.class).putExtra("cnfBookingId", arrayList.get(position).getBookingId()).putExtra("status","conferenceRoom"));
                        break;

                    case R.id.menuNavigate:
                        navigateToConference(position);
                        break;

                    case R.id.menuExtend:
                        // Extend only records the booking here; the request waits until a time is
                        // picked in the picker.
                        extendBooking(position);
                        break;

                    case R.id.menuEnd:
                        endBooking(position);
                        break;
                }
                // Returning false reports the click as not consumed; the switch has already acted
                // on it.
                return false;
            }
        });
        popupMenu.show();
    }

    private void comments(final int position)
    {
        final View mView = LayoutInflater.from(mContext).inflate(R.layout.custom_comments_popup, null);
        final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(mContext);
        alertDialogBuilderUserInput.setView(mView);

        // The dialog title shows the room name after the "Cancel Booking ID" label.
        String bookingname =arrayList.get(position).getConferenceRoom();
        TextView tittle=(TextView)mView.findViewById(R.id.dialogTitle);
        tittle.setText("Cancel Booking ID : "+bookingname);
        usercommentEditText = (EditText) mView.findViewById(R.id.userInputDialog);

        // Non-cancelable, so the dialog closes only through its buttons and an outside tap cannot
        // leave a half-entered comment.
        alertDialogBuilderUserInput.setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogBox, int id) {
                Usercomments=usercommentEditText.getText().toString();

                // An empty comment only shows a toast; the dialog still closes, so the user has to
                // choose Cancel Booking again.
                if(!Usercomments.equals("")) {
                    cancelBooking(position);
                }
                else{
                    Toast.makeText(mContext, "Please enter comments.", Toast.LENGTH_LONG).show();
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogBox, int id) {
                dialogBox.cancel();
            }
        });
        AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        alertDialogAndroid.show();
    }

    private void cancelBooking(int position)
    {
        // mPosition and bookingId are reset and then set together, so the cancel request and its
        // success handler point to the same row.
        mPosition=-1;
        bookingId=null;
        bookingId=arrayList.get(position).getBookingId();
        mPosition=position;
        runCancelBookingService();
    }

    private void extendBooking(int position)
    {
        mPosition=-1;
        getToTime=null;
        bookingId=arrayList.get(position).getBookingId();
        // The booking's end date is kept so populateSetTime can build the full end time from the
        // picked hour and minute.
        getDate=arrayList.get(position).getGetTodate();
        mPosition=position;
        selectTime();
    }
    private void endBooking(int position)
    {
        mPosition=-1;
        getToTime=null;
        bookingId=arrayList.get(position).getBookingId();
        getDate=arrayList.get(position).getGetTodate();
        mPosition=position;
        // Ending does not call the server straight away; runendBookingService first asks the user
        // to confirm.
        runendBookingService();
    }

    //Pop up of support
    private void popUpSupport(int position)
    {
        // A one-element array so the anonymous checkbox listener can append to a value captured
        // from this method.
        final String[] supportEmailId = {""};
        // Each dialog starts with no facility, so an earlier ticket's ids are not sent again.
        selectedFacility = "";

        // Location and conference id are copied to fields here because the ticket task reads them
        // after the dialog has closed.
        BookConferencePOJO conferencePOJO=arrayList.get(position);
        location=conferencePOJO.getLocation();
        conferenceId=conferencePOJO.getConferenceId();
        ArrayList<FacilitiesPOJO> facilitiesList=conferencePOJO.getFacilitiesList();

        // Holds boxed indexes of the ticked facilities; an empty list blocks the OK button.
        final ArrayList selectedItems = new ArrayList();
        final EditText editText=new EditText(mContext);
        editText.setHint("Issue description");

        // Three parallel arrays share index i with facilitiesList, so the index from a checkbox
        // click selects the matching name, mail address and id.
        String[] items=new String[facilitiesList.size()];
        final String[] emailId=new String[facilitiesList.size()];
        final String[] facilityIds=new String[facilitiesList.size()];
        for(int i=0;i<facilitiesList.size();i++){
            items[i]= CamelCase.toCamelCase(facilitiesList.get(i).getFacilityName());
            emailId[i]=facilitiesList.get(i).getEmailId();
            facilityIds[i]=facilitiesList.get(i).getFacilityId();
        }

        final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle("Service Support")
                .setView(editText)
                .setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
                        if (isChecked) {
                            selectedItems.add(indexSelected);
                            // Each tick appends the facility's mail address and id, each followed
                            // by a comma.
                            supportEmailId[0] = supportEmailId[0] + emailId[indexSelected] + ",";
                            selectedFacility=selectedFacility+facilityIds[indexSelected]+",";
                        } else if (selectedItems.contains(indexSelected)) {
                            selectedItems.remove(Integer.valueOf(indexSelected));
                            // Removes one id from the list. With "3,7,9," and id 7 unticked,
                            // ",3,7,9," becomes ",3,9," and dropping the first character leaves
                            // "3,9,". The leading comma keeps a match on a whole id and not part
                            // of a longer one.
                            selectedFacility=(","+selectedFacility).replace(","+facilityIds[indexSelected]+",",",").substring(1);
                        }
                    }
                })
                .setPositiveButton("OK",null)
                .setNegativeButton("Cancel", null)
                .create();

        // Attaching the OK handler after the dialog is shown replaces the default handler, which
        // would close the dialog; this way it stays open when nothing is ticked.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog)
            {
                Button button = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        if(selectedItems.size()==0){
                            ToastMessage.show(mContext,"Not selected any service.");
                        }
                        else{
                            alertDialog.dismiss();
                            // The description is read before the confirmation step, since the
                            // ticket task uses the field and not the EditText.
                            description=editText.getText().toString();
                            runSupportService(supportEmailId[0]);
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

    //Show time picker
    private void selectTime() {

        // The picker calls populateSetTime on this fragment through the TimeCallback it is given.
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        timePickerFragment.setCallback(this);
        // TimePickerFragment extends the platform DialogFragment, so it has to be shown through
        // the activity's platform fragment manager and not a support one.
        timePickerFragment.show(getActivity().getFragmentManager().beginTransaction(), "TAG");
    }

    //Handling all services call back
    @Override
    public void processFinish(String output)
    {
        // The key set by the step that started the ping decides which task gets the base address;
        // an unknown key starts nothing.
        if (serviceCallType.equals("MyBookingsAsynTask")) {
            new MyBookingsAsynTask().execute(output);
        }
        else if (serviceCallType.equals("ExtendBookingAsynTask")) {
            new ExtendBookingAsynTask().execute(output);
        }
        else if (serviceCallType.equals("CancelBookingAsynTask")) {
            new CancelBookingAsynTask().execute(output);
        }
        else if (serviceCallType.equals("EndBookingAsynTask")) {
            new EndBookingAsynTask().execute(output);
        }
        else if (serviceCallType.equals("raiseTicket")) {
            new Synchronize().execute(output);
        }

    }

    @Override
    public void populateSetTime(TimePicker view, int hour , int minute, int seconds)
    {
        // timeSet is always empty here, so aTime ends with a trailing space, for example "9:05 ".
        String timeSet = "";
        String min;

        //displaying the correct minute if the minute is less than 10
        if (minute < 10)
            min = "0" + minute;
        else
            min = String.valueOf(minute);
        String aTime = hour +":"+min+ " " + timeSet;

        // sendToTime holds the padded form; the request uses getToTime.
        sendToTime=aTime;
        //set time in web service call
        getToTime =hour+":"+minute+":00";
        getToTime=getDate+" "+getToTime;

        // The type is set before the connectivity check; with no connection the ping is not
        // started and a failure popup is shown instead.
        serviceCallType="ExtendBookingAsynTask";
        if(MobileConnectivity.checkConnection(mContext)) {

            PingSynchronize synchronize = new PingSynchronize(mContext);
            synchronize.delegate = this;
            synchronize.execute();
        }
        else
        {
            MobileConnectivity.InternetFailrePOpUp(mContext);
        }
    }

    //TimePickerFragment for select time
    public static class TimePickerFragment extends DialogFragment {
        /**
         * Set by setCallback before the dialog is shown; onTimeSet calls it without a null check.
         */
        TimeCallback timeCallback;
        public void setCallback(TimeCallback timeCallback){
            this.timeCallback=timeCallback;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The picker opens at the current hour and minute in the Asia/Calcutta time zone,
            // whatever the device's zone is.
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
            //current hour and minute
            final int currentHour = c.get(Calendar.HOUR_OF_DAY);
            final int currentMinute = c.get(Calendar.MINUTE);

            // The final true argument makes the picker use 24-hour mode, so hourOfDay arrives in
            // the range 0 to 23.
            TimePickerDialog timePickerDialog = new TimePickerDialog(
                    getActivity(),R.style.CalendarDialogTheme, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // The time is passed on only while the picker view is on screen, and seconds
                    // are always passed as 0.
                    if (view.isShown()){
                        timeCallback.populateSetTime(view,hourOfDay, minute, 0);
                    }
                }
            }, currentHour , currentMinute, true);
            timePickerDialog.show();
            return timePickerDialog;
        }
    }

    private class ExtendBookingAsynTask extends AsyncTask<String, Void, String[]>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonProgress.showProgress(mContext, "Loading...");
        }

        @Override
        protected String[] doInBackground(String... params) {

            String[] resultData = null;
            String IP=params[0];
            // params[0] is the base address from the ping; the extend path is appended to it
            // directly, so that address has to end with a separator.
            String URL = IP+"CMX/ws/booking/extend";
            try {
                // The booking id goes out under the key confId together with the token and the
                // full new end time.
                String result = ServiceCall.initializeClient(URL,new String[]{"confId","token","totime"},new String[]{bookingId,token,getToTime});
                resultData = CommonParse.parseResponse(result);
            } catch (Exception e)
            {
                Logger.error(TAG,e);
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);
            CommonProgress.cancelProgress();
            try {
                if (s != null) {
                    // The code reads element 0 as the status and element 1 as the body; "1" means
                    // success and triggers a refresh of the list.
                    if (s[0].equals("1")) {
                        Toast.makeText(mContext,"Successfully extend.",Toast.LENGTH_LONG).show();

                        //Call my bookings call for update the screen
                        runMyBookingsService();
                    } else {
                        // On any other status the body is read as JSON and its errMsg is shown; an
                        // empty object shows nothing.
                        JSONObject jsonObject = new JSONObject(s[1]);
                        if (jsonObject.length() > 0) {
                            String errMsg = jsonObject.getString("errMsg");
                            Toast.makeText(mContext,errMsg,Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else{
                    // A null result means the request or its parsing threw in the background, and
                    // the exception was only logged there.
                    ToastMessage.show(mContext,"Unexpected error occurred, please try again.");
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext,"Unexpected error occurred, please try again.");
            }
        }
    }

    private class MyBookingsAsynTask extends AsyncTask<String,Void,String[]> {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            CommonProgress.showProgress(mContext,"Loading...");
        }

        @Override
        protected String[] doInBackground(String... params)
        {
            String IP=params[0];
            // Bookings are fetched for this device's MAC address with the session token.
            String URL = IP+"CMX/ws/history/cmx/myBooking/get.htm";
            String[] resultData = null;
            try {
                String result = ServiceCall.initializeClient(URL,new String[]{"macId","token"},new String[]{macId,token});
                resultData = CommonParse.parseResponse(result);
            } catch (Exception e) {
                Logger.error(TAG,e);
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
                        // The field is replaced with a new list, so any position taken from the
                        // old list no longer applies once this runs.
                        arrayList = populateMyBookingsJSON(s[1]);
                        if (arrayList.size() > 0) {
                            //Show Newest bookings start
                            Collections.reverse(arrayList);

                            // A new adapter is attached for the new list.
                            mAdapter = new ConferenceBookingsAdapter(arrayList);
                            mRecyclerView.setAdapter(mAdapter);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            notAvailableTV.setVisibility(View.GONE);
                        } else {
                            //No bookings received, show the empty list message
                            arrayList.clear();
                            mRecyclerView.setVisibility(View.GONE);
                            notAvailableTV.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        // A non-success status hides the list and shows the message instead; no
                        // error text is shown.
                        mRecyclerView.setVisibility(View.GONE);
                        notAvailableTV.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
                }
            }
            catch (Exception e){
                Logger.error(TAG,e);
                ToastMessage.show(mContext,"Unexpected error occurred, please try again.");
            }
        }
    }

    private class CancelBookingAsynTask extends AsyncTask<String, Void, String[]>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonProgress.showProgress(mContext, "Loading...");
        }

        @Override
        protected String[] doInBackground(String... params) {

            String[] resultData = null;
            String IP=params[0];
            // Cancellation goes to its own endpoint with the booking id, token and the user's
            // comment.
            String URL = IP+"CMX/ws/booking/cmx/conference/cancel.htm";
            try {
                String result = ServiceCall.initializeClient(URL,new String[]{"bookingId","token","comment"},new String[]{bookingId,token,Usercomments});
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
                        // On status "1" the body is passed to populateJSON, which acts only when
                        // cancelStatus is "success".
                        populateJSON(s[1]);
                    }
                    else {
                        JSONObject jsonObject=new JSONObject(s[1]);
                        if(jsonObject.length()>0){
                            String errMsg=jsonObject.getString("errMsg");
                            // On failure the server's errMsg is handed to
                            // MobileConnectivity.SessionExpired and not shown as a plain toast.
                            MobileConnectivity.SessionExpired(mContext,errMsg);
                        }
                    }
                } else {
                    ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext,"Unexpected error occurred, please try again.");
            }
        }
    }

    private class EndBookingAsynTask extends AsyncTask<String, Void, String[]>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonProgress.showProgress(mContext, "Loading...");
        }

        @Override
        protected String[] doInBackground(String... params) {

            String[] resultData = null;
            String IP=params[0];
            // The booking id is put in the URL as the meetingId query parameter, so only the token
            // is sent as a parameter.
            String URL = IP+"CMX/ws/booking/endConference?meetingId="+bookingId;
            try {
                String result = ServiceCall.initializeClient(URL,new String[]{"token"},new String[]{token});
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
                        // The ended row is removed at once, and the list is then fetched again
                        // from the server.
                        arrayList.remove(mPosition);
                        mAdapter.notifyDataSetChanged();

                        //for MyBookingsAsynTask
                        runMyBookingsService();

                        Toast.makeText(mContext,"Your booking has been successfully ended",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        JSONObject jsonObject=new JSONObject(s[1]);
                        if(jsonObject.length()>0){
                            String errMsg=jsonObject.getString("errMsg");
                            Toast.makeText(mContext,errMsg,Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext,"Unexpected error occurred, please try again.");
            }
        }
    }

    private class Synchronize extends AsyncTask<String,Void,String>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            CommonProgress.showProgress(mContext,"Loading...");
        }

        @Override
        protected String doInBackground(String... params)
        {
            String result = null;
            try {
                String subject = "Connection problem";
                // Drops the trailing comma: "3,9," becomes "3,9". An empty list would throw here,
                // and the catch leaves the result null.
                selectedFacility=selectedFacility.substring(0,selectedFacility.length()-1);

                String IP = params[0];
                String URL = IP+"CMX/ws/ticket/raise";
                // The subject is always "Connection problem"; the ticket carries the description,
                // the conference id as tblcrId, the facility id list and the token.
                result = ServiceCall.initializeClient(URL, new String[]{"subject","description","tblcrId","issuesWithFacilites","token"}, new String[]{subject,description,conferenceId,selectedFacility,token});
                // Only a reply with status "1" counts as sent; any other reply or an exception
                // leaves the result null, which onPostExecute reports as not sent.
                result = CommonParse.parseResponse(result)[0].equals("1") ? "success" : null;
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            CommonProgress.cancelProgress();
            // Any non-null result means the server returned status "1".
            if(s!=null){
                ToastMessage.show(mContext,"Mail successfully sent.");
            }
            else {
                ToastMessage.show(mContext, "Request cannot send, please try later.");
            }
        }
    }

    private void runSupportService(String supportEmailId)
    {
        // The connection is checked before asking; serviceCallType is set to raiseTicket only when
        // the user answers Yes.
        if(MobileConnectivity.checkConnection(mContext)){
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.AppCompatAlertDialogStyle);
            builder.setMessage("Do you want to send mail to support team?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    serviceCallType="raiseTicket";
                    synchronize();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        else{
            ToastMessage.show(mContext,"Check your internet connection.");
        }
    }

    private void synchronize()
    {
        // Starts the ping that leads to processFinish; the caller must set serviceCallType first.
        PingSynchronize synchronize = new PingSynchronize(mContext);
        synchronize.delegate=this;
        synchronize.execute();
    }

    //navigate to conference
    private void navigateToConference(int position)
    {
        BookConferencePOJO conferencePOJO=arrayList.get(position);
        String coordinates =conferencePOJO.getConferenceCoordinates();

        // The stored coordinates take the form "x,y", the first pair kept by
        // populateMyBookingsJSON. For "120,45", x is 120 and y is 45.
        String[] splitCoordinates=coordinates.split(",");
        try
        {
            // A part that is not a number, or a missing second part, throws here; the catch shows
            // "Unable to navigate." and the floor lookup is not started.
            xCoordinate=Integer.parseInt(splitCoordinates[0]);
            yCoordinate=Integer.parseInt(splitCoordinates[1]);

            //Fetch floor id, then open the floor map
            getFloorId();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(mContext,"Unable to navigate.",Toast.LENGTH_SHORT).show();
        }
    }

    //Request floor id
    private void getFloorId()
    {
        // These local token and MAC values come from cmxInstance and hide the fields of the same
        // name, so the navigation calls use the SDK's values.
        String url = cmxInstance.getFloorIdUrl("floorIdUrl");
        String token = cmxInstance.getToken("token");
        String macId = cmxInstance.getMacId("macId");
        String[] headerKeys={"macId","token"};
        String[] headerValues={macId,token};

        // First step of the navigation chain; the floor id comes back in processFloorId.
        GetFloorId getFloorId=new GetFloorId(mContext,url,headerKeys,headerValues);
        getFloorId.asyncCampus=this;
        getFloorId.execute();


    }

    //Call back for Campus
    @Override
    public void processCampus(ArrayList<MapsPOJO> arrayList)
    {
        //Not in use
    }

    //Call back for FloorId
    @Override
    public void processFloorId(String floorId)
    {
        // Second step: the floor id and the SDK headers, including category, are used to fetch the
        // floor data, which comes back in processFloor.
        String url = cmxInstance.getCampusUrl("campusUrl");
        String token=cmxInstance.getToken("token");
        String macId=cmxInstance.getMacId("macId");
        String category=cmxInstance.getCategory("category");
        String[] headerKeys={"macId","category","token"};
        String[] headerValues={macId,category,token};

        GetCampus getCampus=new GetCampus(mContext,floorId,url,headerKeys,headerValues);
        getCampus.asyncCampus=this;
        getCampus.execute();
    }

    //Call back for Floor
    @Override
    public void processFloor(FloorPOJO floorPOJO)
    {
        String token = cmxInstance.getToken("token");
        String macId = cmxInstance.getMacId("macId");

        // Last step: the floor data gets the session values and the service addresses the map
        // screen needs.
        floorPOJO.setToken(token);
        floorPOJO.setMacId(macId);
        floorPOJO.setPoiDomain(cmxInstance.getPoiUrl("poiUrl"));//domain for poi
        floorPOJO.setFloorMapUrl(cmxInstance.getFloorMapUrl("floorMapUrl"));
        floorPOJO.setLocationOnFloorUrl(cmxInstance.getLocationOnFloorMapUrl("locationOnFloorMap"));
        // Asks for a path to a coordinate, using the x and y parsed in navigateToConference.
        floorPOJO.setPathByCoordinate(true);
        floorPOJO.setXCoordinate(xCoordinate);
        floorPOJO.setYCoordinate(yCoordinate);

        //Open Map
        startActivity(new Intent(mContext, CMXFloorActivity.class).putExtra("floor",floorPOJO));

    }


    private void runCancelBookingService()
    {
        // The connection is checked twice; if it drops between the checks, the failure popup is
        // shown in place of the toast.
        if(MobileConnectivity.checkConnection(mContext)){
            serviceCallType = "CancelBookingAsynTask";
            if (MobileConnectivity.checkConnection(mContext)) {
                PingSynchronize synchronize = new PingSynchronize(mContext);
                synchronize.delegate = this;
                synchronize.execute();
            }
            else
            {
                MobileConnectivity.InternetFailrePOpUp(mContext);
            }
        }
        else
        {
            ToastMessage.show(mContext,"Check your internet connection.");
        }
    }

    private void runendBookingService()
    {
        if(MobileConnectivity.checkConnection(mContext))
        {
            // The end request starts only after the user confirms in this dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.AppCompatAlertDialogStyle);
            builder.setMessage("Do you want to end this booking?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // The type is set only on Yes, so a No leaves any earlier value in place.
                    serviceCallType = "EndBookingAsynTask";
                    EndBookingService();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        else
        {
            ToastMessage.show(mContext,"Check your internet connection.");
        }
    }

    private void EndBookingService()
    {
        // Connectivity is checked again here because the user may have spent some time on the
        // confirmation dialog.
        if(MobileConnectivity.checkConnection(mContext))
        {
            PingSynchronize synchronize = new PingSynchronize(mContext);
            synchronize.delegate = this;
            synchronize.execute();
        }
        else
        {
            MobileConnectivity.InternetFailrePOpUp(mContext);
        }
    }

    private void populateJSON(String result) throws JSONException
    {
        // Only cancelStatus "success" removes the row and refreshes; any other value gives the
        // user no message.
        JSONObject messageObject=new JSONObject(result);
        String cancelStatus=messageObject.getString("cancelStatus");
        if(cancelStatus.equals("success"))
        {
            // mPosition was set in cancelBooking; the row goes before the refresh so the list
            // updates even before the new reply arrives.
            arrayList.remove(mPosition);
            mAdapter.notifyDataSetChanged();

            runMyBookingsService();

            //If booking successfully cancelled, show message
            ToastMessage.show(mContext,"Successfully cancelled.");
        }
    }

    private ArrayList<BookConferencePOJO> populateMyBookingsJSON(String result)
    {
        // date, month, year and time are declared outside the loop and rebuilt for each booking
        // before they are used.
        String date="",month="",year="";
        ArrayList<BookConferencePOJO> arrayList=new ArrayList<>();
        String getBookingId="",getCampusId="",getConferenceId="",getConferenceRoomName="",getCapacity="",getLocation="",getBuildingName="",getFloorName="";
        String getFromTime="",getToTime="",getactualStartTime="",getactualEndTime="",booking_status="";
        String time="";

        try {
            JSONObject messageObject=new JSONObject(result);
            // A reply without a myBookings array throws here, and the catch below returns an empty
            // list.
            JSONArray myBookingsArray = messageObject.getJSONArray("myBookings");

            for (int i = 0; i < myBookingsArray.length(); i++) {

                JSONObject myBookingsObject = myBookingsArray.getJSONObject(i);
                getBookingId = myBookingsObject.getString("bookingId");
                getCampusId=myBookingsObject.getString("campusId");
                getConferenceRoomName = myBookingsObject.getString("confRoomName");
                getConferenceId=myBookingsObject.getString("confId");
                getBuildingName=myBookingsObject.getString("buildingName");
                getFloorName=myBookingsObject.getString("floorName");
                getFromTime=myBookingsObject.getString("fromTime");
                getToTime=myBookingsObject.getString("toTime");
                getCapacity=myBookingsObject.getString("capacity");
                getLocation=myBookingsObject.getString("location");
                getFromTime=myBookingsObject.getString("fromTime");
                getToTime=myBookingsObject.getString("toTime");
                getactualStartTime=myBookingsObject.getString("actualStartTime");
                getactualEndTime=myBookingsObject.getString("actualEndTime");
                booking_status=myBookingsObject.getString("status");
                String coordinates=null;
                // Coordinates stay null when the key is missing or JSON null, which later hides
                // Navigate. Otherwise only the first ";"-separated pair is kept: "120,45;130,50"
                // gives "120,45".
                if(!myBookingsObject.isNull("coordinates")) {
                    coordinates = myBookingsObject.getString("coordinates");
                    String [] splitCoordinates=coordinates.split(";");
                    coordinates=splitCoordinates[0];
                }

                BookConferencePOJO bookConferencePOJO=new BookConferencePOJO();
                JSONArray jsonArray=myBookingsObject.getJSONArray("facilities");
                ArrayList<FacilitiesPOJO> facilitiesList=new ArrayList<>();

                //Date conversion
                Date fromDate=DateUtils.convertStringToDate(getFromTime,"dd/MM/yyyy HH:mm:ss");
                Date toDate=DateUtils.convertStringToDate(getToTime,"dd/MM/yyyy HH:mm:ss");
                Calendar calendar=Calendar.getInstance();
                calendar.setTime(fromDate);
                date=String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                month= DateUtils.convertToMonthOfYear(calendar.get(Calendar.MONTH));
                year=String.valueOf(calendar.get(Calendar.YEAR));

                //Time conversion
                String fromTime=getFromTime.substring(11);
                String toTime=getToTime.substring(11);
                time=fromTime+" To "+toTime;

                for (int j=0;j<jsonArray.length();j++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    String getId=jsonObject.getString("id");
                    String getEmailId = jsonObject.getString("emailId");
                    String getPhoneNo = jsonObject.getString("phno");

                    // Only facilities marked "N" for additional facility are listed; the others
                    // are read and then dropped.
                    if (jsonObject.getString("aditionalFacility").equals("N")) {
                        String getFacilityName = jsonObject.getString("facilityName");
                        FacilitiesPOJO facilitiesPOJO=new FacilitiesPOJO();
                        facilitiesPOJO.setFacilityName(getFacilityName);
                        facilitiesPOJO.setIsAdditionalFacility(false);
                        facilitiesPOJO.setFacilityId(getId);
                        // The camel-cased name replaces the raw name set a few lines above.
                        facilitiesPOJO.setFacilityName(CamelCase.toCamelCase(getFacilityName));
                        facilitiesPOJO.setEmailId(getEmailId);

                        // The name is matched case-insensitively against five known facilities,
                        // which set a flag on the booking and an icon; other names are listed with
                        // no icon.
                        if (getFacilityName.toLowerCase().equals("audio")) {
                            bookConferencePOJO.setAudio(true);
                            facilitiesPOJO.setFacilityImage(R.drawable.ic_facility_audio);
                        } else if (getFacilityName.toLowerCase().equals("video")) {
                            bookConferencePOJO.setVideo(true);
                            facilitiesPOJO.setFacilityImage(R.drawable.ic_facility_video);
                        } else if (getFacilityName.toLowerCase().equals("wifi")) {
                            bookConferencePOJO.setWifi(true);
                            facilitiesPOJO.setFacilityImage(R.drawable.ic_facility_wifi);
                        } else if (getFacilityName.toLowerCase().equals("projector")) {
                            bookConferencePOJO.setProjector(true);
                            facilitiesPOJO.setFacilityImage(R.drawable.ic_facility_projector);
                        } else if (getFacilityName.toLowerCase().equals("whiteboard")) {
                            bookConferencePOJO.setWhiteboard(true);
                            facilitiesPOJO.setFacilityImage(R.drawable.ic_facility_white_board);
                        }
                        facilitiesList.add(facilitiesPOJO);
                    }
                }
                bookConferencePOJO.setConferenceRoom(getConferenceRoomName);
                bookConferencePOJO.setConferenceId(getConferenceId);
                bookConferencePOJO.setBuildingName(getBuildingName);
                bookConferencePOJO.setFloorName(getFloorName);
                bookConferencePOJO.setBookingId(getBookingId);
                bookConferencePOJO.setCampusId(getCampusId);
                bookConferencePOJO.setCapacity(getCapacity);
                bookConferencePOJO.setFacilitiesList(facilitiesList);
                bookConferencePOJO.setLocation(getLocation);
                bookConferencePOJO.setDate(date);
                bookConferencePOJO.setMonth(month);
                bookConferencePOJO.setYear(year);
                bookConferencePOJO.setTime(time);
                bookConferencePOJO.setFromTime(getFromTime);
                bookConferencePOJO.setToTime(getToTime);
                bookConferencePOJO.setConferenceCoordinates(coordinates);
                bookConferencePOJO.setActualStartTime(getactualStartTime);
                bookConferencePOJO.setActualEndTime(getactualEndTime);

                //for extend booking
                bookConferencePOJO.setGetTodate(getToTime.substring(0,10));
                bookConferencePOJO.setBooking_status(booking_status);

                //add booking if Scheduled or InProgress
                if(!booking_status.equals("") && !booking_status.equals("null")) {
                    if (booking_status.equals("Scheduled") || booking_status.equals("InProgress")) {
                        arrayList.add(bookConferencePOJO);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception stops parsing. Bookings already added are returned, and the later ones
            // are dropped.
            try {
                JSONObject jsonObject=new JSONObject(result);
                booking_status=jsonObject.getString("bookingStatus");
            }
            catch (Exception e1){

            }
        }

        return arrayList;
    }

    private String getTime(Calendar calendar)
    {
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int amPm = calendar.get(Calendar.AM_PM);
        return DateUtils.time12HoursFormat(hour, minute, amPm);
    }

}
