/*
 * Lists the user's conference bookings passed in through the launching intent and lets the user
 * report an issue with a booked room. Tapping a row stores that booking's conference id and
 * location in fields and opens a dialog that asks for an issue description. After a connectivity
 * check and a Yes/No confirmation, PingSynchronize gets a server base address and returns it to
 * processFinish, which starts Synchronize to post the request in the background. The fields are
 * written by the earlier steps and read by the background task, so the steps must run in the order
 * click, description, confirm, ping, post. When the server reports status "1" the activity closes.
 */
package com.lanretec.wiprocmx.vertical.it.conferences.tabs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.meltatix.cmxsdk.utils.CommonParse;
import com.meltatix.cmxsdk.utils.CommonProgress;
import com.meltatix.cmxsdk.utils.ToastMessage;
import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.utils.MobileConnectivity;
import com.lanretec.wiprocmx.utils.ServiceCall;
import com.lanretec.wiprocmx.utils.SharedPreferencesData;
import com.lanretec.wiprocmx.vertical.common.AsyncResponse;
import com.lanretec.wiprocmx.vertical.common.BookConferencePOJO;
import com.lanretec.wiprocmx.vertical.common.PingSynchronize;

import java.util.ArrayList;

public class ConferenceStatusActivity extends AppCompatActivity implements AsyncResponse {
    private String TAG = "ConferenceStatusActivity";
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private Context mContext;
    /**
     * The bookings extracted from the "myBookings" extra; the row click handler uses it to map an
     * adapter position back to a booking, so it must be the same list the adapter shows.
     */
    private static ArrayList<BookConferencePOJO> conferenceStatusArrayList;
    private String conferenceId, description, location, token, selectedFacility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference_status);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mContext = this;
        mRecyclerView = (RecyclerView) findViewById(R.id.conferenceRoomStatus_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Session token read from shared preferences under "token" and sent with every support
        // request.
        token = SharedPreferencesData.getSharedPrefStringValue(this, "token");
        // Any exception here, such as missing extras or a failed cast, is caught and ignored,
        // which leaves the recycler view without an adapter.
        try {
            conferenceStatusArrayList = (ArrayList<BookConferencePOJO>) getIntent().getExtras().getSerializable("myBookings");
            // One facility value comes from the intent and is sent as issuesWithFacilites whatever
            // row is tapped.
            selectedFacility = getIntent().getStringExtra("facility");
            mAdapter = new ConferenceStatusAdapter(conferenceStatusArrayList);
            mRecyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The click listener is attached in onResume, so it needs the adapter built in onCreate;
        // if that adapter is null the call throws and is caught, and rows then get no handler.
        try {
            ((ConferenceStatusAdapter) mAdapter).setOnItemClickListener(new ConferenceStatusAdapter.MyClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    String bookingId = conferenceStatusArrayList.get(position).getBookingId();
                    // Position comes from the adapter, which indexes the same list, so each of
                    // these reads points to the tapped booking.
                    location = getLocation(conferenceStatusArrayList.get(position));
                    conferenceId = conferenceStatusArrayList.get(position).getConferenceId();
                    issueDescriptionDialog();
                }
            });
        } catch (Exception e) {
        }

    }

    private void issueDescriptionDialog() {
        final EditText editText = new EditText(this);
        editText.setHint("Issue description");
        // Replacing the positive button's own click listener after the dialog is shown keeps the
        // dialog open when validation fails, because the builder's listener would dismiss it
        // first.
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Service Support")
                .setView(editText)
                .setPositiveButton("OK", null) //Set to null. We override the onclick
                .setNegativeButton("Cancel", null)
                .create();
        // A dialog's buttons can only be fetched once it is shown, so the listener is installed
        // from the show callback.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Only a completely empty field is rejected; text made of spaces is
                        // accepted.
                        if (editText.getText().toString().equals("")) {
                            ToastMessage.show(mContext, "Please describe issue.");

                        } else {
                            // Stored in a field because Synchronize.doInBackground reads it later
                            // on another thread.
                            description = editText.getText().toString();
                            alertDialog.dismiss();
                            runSupportService();
                        }
                    }
                });
            }
        });
        alertDialog.show();

    }

    /**
     * Builds "building ->floor ->room", e.g. "B1", "F2", "Conf3" gives "B1 ->F2 ->Conf3"; the
     * adapter's row uses " -> " with a space on both sides.
     */
    private String getLocation(BookConferencePOJO bookConferencePOJO) {
        return bookConferencePOJO.getBuildingName() + " ->" +
                bookConferencePOJO.getFloorName() + " ->" +
                bookConferencePOJO.getConferenceRoom();
    }

    private void runSupportService() {
        // When offline the confirmation is not shown at all; only a toast appears.
        if (MobileConnectivity.checkConnection(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setMessage("Do you want to send mail to support team?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    raiseTicket();


                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();

        } else {
            ToastMessage.show(mContext, "Check your internet connection.");
        }
    }

    /**
     * PingSynchronize hands its result back through the delegate, so this activity's processFinish
     * continues the flow.
     */
    private void raiseTicket() {
        PingSynchronize pingSynchronize = new PingSynchronize(mContext);
        pingSynchronize.delegate = this;
        pingSynchronize.execute();
    }


    @Override
    public void processFinish(String ip) {
        new Synchronize().execute(ip);
    }

    /**
     * Posts the support request off the main thread between a progress dialog opened in
     * onPreExecute and closed in onPostExecute.
     */
    private class Synchronize extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonProgress.showProgress(mContext, "Loading...");

        }

        @Override
        protected String doInBackground(String... params) {

            String result = null;
            try {
                String subject = "Connection problem";
                String IP = params[0];
                String URL = IP + "CMX/ws/ticket/raise";
                // Field names and values are matched by index, so the two arrays must keep the
                // same order and length.
                result = ServiceCall.initializeClient(URL,
                        new String[]{"subject", "description", "tblcrId",
                                "issuesWithFacilites", "token"},
                        new String[]{subject, description, conferenceId, selectedFacility, token});
                // The result is non-null exactly when the server answered status "1".
                // onPostExecute treats non-null as success.
                result = CommonParse.parseResponse(result)[0].equals("1") ? "success" : null;

            } catch (Exception e) {
                // Network or parse failures leave result null, which onPostExecute reports as a
                // failed request.
                e.printStackTrace();
            }

            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            CommonProgress.cancelProgress();
            // Success closes the activity, then shows the toast through mContext.
            if (result != null) {
                finish();
                ToastMessage.show(mContext, "Mail successfully sent.");
            } else {
                ToastMessage.show(mContext, "Request cannot send, please try later.");
            }
        }
    }
}
