/*
 * Shows available conference rooms as rows, each with a checkbox, a building-floor-room path, the
 * capacity and five facility icons, and books the room the user picks. Ticking a row's checkbox
 * records selectedPosition and asks for confirmation. On "Book", the room's id and times are
 * stored in fields, the start time becomes a weekday and a day of the month, and a connection
 * check starts PingSynchronize. Its processFinish callback passes the returned value to
 * BookConferenceTask as the prefix of the save URL. A successful save then offers to open
 * InviteAttendeesActivity or to go back to the dashboard.
 */
package com.lanretec.wiprocmx.vertical.it.conferences.bookconference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltatix.cmxsdk.utils.CommonParse;
import com.meltatix.cmxsdk.utils.CommonProgress;
import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.ToastMessage;
import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.utils.DateUtils;
import com.lanretec.wiprocmx.utils.KillTopActivity;
import com.lanretec.wiprocmx.utils.MobileConnectivity;
import com.lanretec.wiprocmx.utils.ServiceCall;
import com.lanretec.wiprocmx.utils.SharedPreferencesData;
import com.lanretec.wiprocmx.vertical.common.AsyncResponse;
import com.lanretec.wiprocmx.vertical.common.BookConferencePOJO;
import com.lanretec.wiprocmx.vertical.common.PingSynchronize;
import com.lanretec.wiprocmx.vertical.common.dashboard.DashboardActivity;
import com.lanretec.wiprocmx.vertical.it.invitecalendar.InviteAttendeesActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class ConferenceListAdapter extends BaseAdapter implements AsyncResponse {
    private String TAG = "ConferenceListAdapter";
    private String token, macAddress;
    /**
     * Index of the row shown as checked, with -1 meaning none. getView ticks only this row, so at
     * most one row appears checked at a time.
     */
    private int selectedPosition = -1;
    /**
     * A single holder field is reassigned on every getView call. Each listener receives the
     * checkbox as a parameter when the row is bound, so a later reassignment does not change which
     * checkbox the listener reads.
     */
    private ViewHolder holder = null;
    private LayoutInflater inflater;
    private ArrayList<BookConferencePOJO> arraylist;
    private Context mContext;
    /**
     * Filled from the confirmed room in the "Book" handler. BookConferenceTask and inviteDialog
     * read them later, so they must be set before BookConference runs.
     */
    private String getConferenceId, getDateFromTime, getDateToTime;

    private String getFacility, getAdditionalFacility, subject, capacity, fromToTime, meetingDate, meetingName;
    private String URL, result;
    private String location, dtStart, dtEnd;

    public ConferenceListAdapter(Context context, ArrayList<BookConferencePOJO> myDataset, String getFacility,
                                 String getAdditionalFacility, String subject, String capacity, String fromToTime,
                                 String meetingDate, String meetingName) {
        this.arraylist = myDataset;
        this.mContext = context;
        this.getFacility = getFacility;
        this.getAdditionalFacility = getAdditionalFacility;
        this.subject = subject;
        this.capacity = capacity;
        this.fromToTime = fromToTime;
        this.meetingDate = meetingDate;
        this.meetingName = meetingName;
        inflater = LayoutInflater.from(context);
        // Token and MAC address are read once here. Preference values changed after construction
        // are not seen by this adapter instance.
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");
        macAddress = SharedPreferencesData.getSharedPrefStringValue(mContext, "macAddress");
    }


    @Override
    public int getCount() {
        return arraylist.size();
    }

    @Override
    public Object getItem(int position) {
        return arraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id refers to a different room if the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // Only a new row inflates the layout and looks up its child views; a recycled row reuses
        // the ViewHolder kept in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.custom_book_conference, null);
            holder = new ViewHolder();
            holder.checkBoxRoom = (CheckBox) view.findViewById(R.id.bookConferenceRoomCheckBox);
            holder.cardView = (CardView) view.findViewById(R.id.bookingCardView);
            holder.hierarchy = (TextView) view.findViewById(R.id.bookConferenceRoomHierarchyTextView);
            holder.capacity = (TextView) view.findViewById(R.id.bookConferenceRoomCapacityTextView);
            holder.audio = (ImageView) view.findViewById(R.id.bookConferenceRoomHierarchyAudioImageView);
            holder.video = (ImageView) view.findViewById(R.id.bookConferenceRoomHierarchyVideoImageView);
            holder.whiteBoard = (ImageView) view.findViewById(R.id.bookConferenceRoomHierarchyWhiteBoardImageView);
            holder.wifi = (ImageView) view.findViewById(R.id.bookConferenceRoomHierarchyWifiImageView);
            holder.projector = (ImageView) view.findViewById(R.id.bookConferenceRoomHierarchyProjectorImageView);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.checkBoxRoom.setText(arraylist.get(position).getConferenceRoom());
        // A room with building "B1", floor "F2" and room "R3" shows "B1 -> F2 -> R3".
        holder.hierarchy.setText(arraylist.get(position).getBuildingName() + " -> "
                + arraylist.get(position).getFloorName() + " -> " + arraylist.get(position).getConferenceRoom());
        holder.capacity.setText(arraylist.get(position).getCapacity());

        // Each facility flag picks either the normal icon or the disabled icon. Both branches set
        // an image, so a recycled row never keeps the previous row's icon.
        if (arraylist.get(position).isAudio()) {
            holder.audio.setImageResource(R.drawable.ic_facility_audio);
        } else {
            holder.audio.setImageResource(R.drawable.ic_facility_disable_audio);
        }
        if (arraylist.get(position).isVideo()) {
            holder.video.setImageResource(R.drawable.ic_facility_video);
        } else {
            holder.video.setImageResource(R.drawable.ic_facility_disable_video);
        }
        if (arraylist.get(position).isWhiteboard()) {
            holder.whiteBoard.setImageResource(R.drawable.ic_facility_white_board);
        } else {
            holder.whiteBoard.setImageResource(R.drawable.ic_facility_disable_white_board);
        }
        if (arraylist.get(position).isProjector()) {
            holder.projector.setImageResource(R.drawable.ic_facility_projector);
        } else {
            holder.projector.setImageResource(R.drawable.ic_facility_disable_projector);
        }
        if (arraylist.get(position).isWifi()) {
            holder.wifi.setImageResource(R.drawable.ic_facility_wifi);
        } else {
            holder.wifi.setImageResource(R.drawable.ic_facility_disable_wifi);
        }

        // The checked state comes from selectedPosition on every bind and not from the recycled
        // view, so scrolling cannot leave a tick on the wrong row.
        if (position == selectedPosition) {
            holder.checkBoxRoom.setChecked(true);
        } else {
            holder.checkBoxRoom.setChecked(false);
        }
        // A new listener is attached on every bind, so a recycled checkbox acts on the position it
        // currently shows.
        holder.checkBoxRoom.setOnClickListener(onStateChangedListener(holder.checkBoxRoom, position));
        return view;
    }

    @Override
    public void processFinish(String output) {
        // Runs when PingSynchronize finishes. Its output becomes params[0] of BookConferenceTask,
        // where it is used as the base of the save URL.
        new BookConferenceTask().execute(output);
    }

    private View.OnClickListener onStateChangedListener(final CheckBox checkBox, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the listener runs, isChecked already holds the new state: checked means the
                // user just picked this row, and unchecked means they cleared it.
                if (checkBox.isChecked()) {
                    selectedPosition = position;

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
                    builder.setMessage("Do you want to book this room?");

                    builder.setPositiveButton("Book", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The room is read from arraylist through the position captured when
                            // the row was bound.
                            final BookConferencePOJO bookConferencePOJO = arraylist.get(position);
                            getConferenceId = bookConferencePOJO.getConferenceId();
                            getDateFromTime = bookConferencePOJO.getFromTime();
                            getDateToTime = bookConferencePOJO.getToTime();
                            dialog.dismiss();
                            location = bookConferencePOJO.getBuildingName() + ", " +
                                    bookConferencePOJO.getFloorName() + ", " +
                                    bookConferencePOJO.getConferenceRoom();

                            // Times are parsed as "dd-MM-yyyy HH:mm:ss". dtStart and dtEnd are
                            // rewritten as "dd/MM/yyyy hh:mm", but the raw getDateFromTime and
                            // getDateToTime strings are the values sent to the server.
                            DateFormat sdfFrom = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            try {
                                Date stParse = sdfFrom.parse(getDateFromTime);
                                Date endParse = sdfFrom.parse(getDateToTime);
                                DateFormat sdfTo = new SimpleDateFormat("dd/MM/yyyy hh:mm");

                                dtStart = sdfTo.format(stParse);
                                dtEnd = sdfTo.format(endParse);

                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(stParse.getTime());
                                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
                                // Subtracting 1 gives 0 to 6, so a Sunday start passes 0 to
                                // convertToDayOfWeek.
                                int dayOfWeekNumber = c.get(Calendar.DAY_OF_WEEK);
                                int dateNumber = c.get(Calendar.DATE);
                                dateOfMonth = String.valueOf(dateNumber);
                                dayOfWeek = DateUtils.convertToDayOfWeek(dayOfWeekNumber - 1);
                            } catch (ParseException e) {
                                Logger.error(TAG, e);
                            }
                            BookConference();
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel clears the selection and redraws the list, so the tick
                            // disappears.
                            selectedPosition = -1;
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    // The dialog cannot be dismissed with back, so the user must choose Book or
                    // Cancel before selectedPosition is acted on.
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    selectedPosition = -1;
                }
                // show() returns at once, so this redraw happens while the dialog is still open.
                // It ticks the chosen row and clears any other row.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Without a connection, only the failure popup appears and no request is sent;
     * selectedPosition stays on the chosen row.
     */
    private void BookConference() {
        if (MobileConnectivity.checkConnection(mContext)) {
            PingSynchronize pingSynchronize = new PingSynchronize(mContext);
            pingSynchronize.delegate = this;
            pingSynchronize.execute();
        } else {
            MobileConnectivity.InternetFailrePOpUp(mContext);
        }
    }

    private void logout(String url, String result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
        builder.setMessage("url : " + url + "result : " + result);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private void inviteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
        builder.setMessage("Do you want to invite people for meeting?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // meetingTime keeps the time range as it was before fromToTime is prefixed with
                // the weekday and day of the month. Only meetingTime goes into the intent.
                String meetingTime = fromToTime;
                fromToTime = dayOfWeek + ", " + dateOfMonth + "\n" + fromToTime;
                mContext.startActivity(new Intent(mContext, InviteAttendeesActivity.class)
                        .putExtra("location", location)
                        .putExtra("dtStart", getDateFromTime)
                        .putExtra("dtEnd", getDateToTime)
                        .putExtra("meetingTime", meetingTime)
                        .putExtra("meetingDate", meetingDate));
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // "No" goes to DashboardActivity through KillTopActivity.move.
                KillTopActivity.move(mContext, DashboardActivity.class);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }


    private String dayOfWeek, dateOfMonth;

    /**
     * Caches a row's child views so that rebinding a recycled row needs no findViewById calls.
     */
    private class ViewHolder {
        CardView cardView;
        CheckBox checkBoxRoom;

        TextView hierarchy, capacity;
        ImageView audio, video, whiteBoard, wifi, projector;
    }

    /**
     * Sends the booking on a background thread. The progress indicator is shown in onPreExecute
     * and cancelled in onPostExecute, both on the UI thread.
     */
    private class BookConferenceTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonProgress.showProgress(mContext, "Loading...");
        }

        @Override
        protected String[] doInBackground(String... params) {
            String result;
            String[] resultData = null;
            try {
                String IP = params[0];
                // The path is appended directly to params[0] with no separator added, so the
                // prefix must already end with the separator the path needs.
                String URL = IP + "CMX/ws/booking/cmx/conference/save";
                // The name and value arrays are matched by index, so a new parameter needs an
                // entry at the same index in both arrays.
                result = ServiceCall.initializeClient(URL,
                        new String[]{"confId",
                                "dateFromTime", "dateToTime", "macId",
                                "userId", "facilities", "additionalFacilities",
                                "subject", "noOfAttendees", "token",
                                "meetingName"}, new String[]
                                {getConferenceId, getDateFromTime, getDateToTime, macAddress, "01", getFacility,
                                        getAdditionalFacility, subject, capacity, token, meetingName});
                resultData = CommonParse.parseResponse(result);
            } catch (Exception e) {
                Logger.error(TAG, e);
                // Any failure, including a missing params[0] or a parse error, clears the
                // selection and returns null. onPostExecute then reports null as an unexpected
                // error.
                selectedPosition = -1;
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);
            // The list is redrawn first, so a selection cleared in doInBackground stops showing
            // before any message appears.
            notifyDataSetChanged();
            CommonProgress.cancelProgress();
            try {
                if (s != null) {
                    // Status "1" is treated as success, with s[1] holding JSON that contains
                    // saveStatus and bookingId. Any other status reads errMsg from s[1] and passes
                    // it to SessionExpired; an empty JSON object shows nothing at all.
                    if (s[0].equals("1")) {
                        String bookingId = populateJSON(s[1]);
                        // bookingId is null when saveStatus is not "Success" or when s[1] could
                        // not be parsed. In that case the user is asked to try again and no invite
                        // dialog opens.
                        if (bookingId != null) {
                            Toast.makeText(mContext, "Successfully booked.", Toast.LENGTH_SHORT).show();
                            inviteDialog();
                        } else {
                            Toast.makeText(mContext, "No Response, please try again.", Toast.LENGTH_SHORT).show();
                        }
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
                // Reached when the response JSON is malformed, lacks errMsg, or s has fewer than
                // two entries; the user sees the same generic error message.
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }

    /**
     * Returns bookingId only when saveStatus is exactly "Success" (the match is case-sensitive).
     * Otherwise it returns null, including after any JSON error, which is logged.
     */
    private String populateJSON(String jsonString) {
        String bookId = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String saveStatus = jsonObject.getString("saveStatus");
            if (saveStatus.equals("Success")) {
                bookId = jsonObject.getString("bookingId");
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return bookId;
    }

    private class MailAddressTask extends AsyncTask<String, Void, String[]> {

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
                URL = IP + "CMX/ws/getUserMails";
                result = ServiceCall.initializeClient(URL,
                        new String[]{"token"}, new String[]
                                {token});
                resultData = CommonParse.parseResponse(result);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);
            notifyDataSetChanged();
            CommonProgress.cancelProgress();
            try {
                if (s != null) {
                    if (s[0].equals("1")) {
                        String meetingTime = fromToTime;
                        fromToTime = dayOfWeek + ", " + dateOfMonth + "\n" + fromToTime;
                        mContext.startActivity(new Intent(mContext, InviteAttendeesActivity.class)
                                .putExtra("location", location)
                                .putExtra("dtStart", getDateFromTime)
                                .putExtra("dtEnd", getDateToTime)
                                .putExtra("meetingTime", meetingTime)
                                .putExtra("meetingDate", meetingDate)
                                .putExtra("data", s[1]));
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
}
