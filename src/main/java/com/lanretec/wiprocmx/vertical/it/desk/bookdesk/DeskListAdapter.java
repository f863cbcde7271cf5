/*
 * Lists the desks it is given as single-choice rows and books the one the user confirms. Each row
 * shows the desk name on a checkbox, a building, floor and desk path, and Wi-Fi and LAN icons. The
 * shared selection state is selectedPosition, which every rebind copies into the checkboxes.
 * Ticking a row opens a confirm dialog. Confirm copies that desk's id and times into fields and
 * starts PingSynchronize with this adapter as delegate. The output passed to processFinish then
 * becomes the prefix of a background booking request, whose parsed result leads either to a
 * success toast and the dashboard or to an error path.
 */
package com.lanretec.wiprocmx.vertical.it.desk.bookdesk;

import android.content.Context;
import android.content.DialogInterface;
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

import com.meltatix.cmxsdk.utils.CommonParse;
import com.meltatix.cmxsdk.utils.CommonProgress;
import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.ToastMessage;
import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.utils.KillTopActivity;
import com.lanretec.wiprocmx.utils.MobileConnectivity;
import com.lanretec.wiprocmx.utils.ServiceCall;
import com.lanretec.wiprocmx.utils.SharedPreferencesData;
import com.lanretec.wiprocmx.vertical.common.AsyncResponse;
import com.lanretec.wiprocmx.vertical.common.DeskBookingPOJO;
import com.lanretec.wiprocmx.vertical.common.PingSynchronize;
import com.lanretec.wiprocmx.vertical.common.dashboard.DashboardActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class DeskListAdapter extends BaseAdapter implements AsyncResponse {

    private String TAG = "DeskListAdapter";
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<DeskBookingPOJO> arraylist;
    /**
     * A value of -1 means no desk is selected. The checkbox states are read from this field.
     */
    private int selectedPosition = -1;
    /**
     * One holder shared by the whole adapter; getView reassigns it on every call, so it refers
     * only to the row being bound at that moment.
     */
    private ViewHolder holder = null;
    /**
     * Session token read once from shared preferences in the constructor and sent with every
     * booking request.
     */
    private String token;
    private String fromTime, toTime;
    private String getFacility;
    /**
     * Set from the chosen desk's id and own times when the dialog is confirmed. These, not
     * fromTime/toTime, are sent in the booking.
     */
    private String getDateFromTime, getDateToTime, getDeskId;

    public DeskListAdapter(Context context, ArrayList<DeskBookingPOJO> myDataset, String fromTime, String toTime, String getFacility) {
        // The list is kept as given, and getCount and getItem read it directly, so changes to it
        // show after the next notifyDataSetChanged.
        this.arraylist = myDataset;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.getFacility = getFacility;
        mContext = context;
        inflater = LayoutInflater.from(this.mContext);
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");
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
        // Ids are plain positions, so they do not stay with a desk if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A row is inflated only when the ListView has no recycled view to offer. Recycled rows
        // reuse the ViewHolder in their tag, so every field below must be reset on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_book_desk, null);
            holder = new ViewHolder();
            holder.checkBoxRoom = (CheckBox) convertView.findViewById(R.id.deskBookingCheckBox);
            holder.cardView = (CardView) convertView.findViewById(R.id.bookingCardView);
            holder.hierarchy = (TextView) convertView.findViewById(R.id.deskBookingHierarchyTextView);
            holder.wifi = (ImageView) convertView.findViewById(R.id.deskBookingWifiImageView);
            holder.lan = (ImageView) convertView.findViewById(R.id.deskBookingLanImageView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.checkBoxRoom.setText(arraylist.get(position).getDeskName());
        // For example, building B, floor 3 and desk D12 show as "B -> 3 -> D12".
        holder.hierarchy.setText(arraylist.get(position).getBuildingName() + " -> " +
                arraylist.get(position).getFloorName() + " -> " + arraylist.get(position).getDeskName());

        if (arraylist.get(position).isWifi())
            holder.wifi.setImageResource(R.drawable.ic_facility_wifi);
        else
            holder.wifi.setImageResource(R.drawable.ic_facility_disable_wifi);

        if (arraylist.get(position).isLan())
            holder.lan.setImageResource(R.drawable.ic_facility_lan);
        else
            holder.lan.setImageResource(R.drawable.ic_facility_disable_lan);

        // The checked state is rebuilt from selectedPosition on each bind instead of being left
        // over from a recycled view. With selectedPosition 2, only row 2 shows ticked, and a view
        // reused from row 0 is cleared.
        if (position == selectedPosition) {
            holder.checkBoxRoom.setChecked(true);
        } else {
            holder.checkBoxRoom.setChecked(false);
        }

        // A new listener is set on each bind so the click captures this row's position and not the
        // position a recycled view held before.
        holder.checkBoxRoom.setOnClickListener(onStateChangedListener(holder.checkBoxRoom, position));

        return convertView;
    }

    @Override
    public void processFinish(String output) {

        // The callback's output is passed on as the server base for the booking request.
        new BookDeskTask().execute(output);

    }

    private class BookDeskTask extends AsyncTask<String, Void, String[]> {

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
                // Plain concatenation, so the base must end with a separator: a base ending in "/"
                // gives a path ending in "/CMX/ws/desk/booking".
                String URL = IP + "CMX/ws/desk/booking";
                // The desk confirmed in the dialog is booked, whatever row is ticked since.
                String result = ServiceCall.initializeClient(URL, new String[]{"fromTime", "toTime",
                                "deskId", "token", "facilitiesIds"}, new String[]{getDateFromTime,
                        getDateToTime, getDeskId, token, getFacility});

                // The parsed array is read by onPostExecute, which takes index 0 as the status
                // flag and index 1 as a JSON error body.
                resultData = CommonParse.parseResponse(result);
            } catch (Exception e) {
                // Any failure leaves resultData null, which onPostExecute reports as an unexpected
                // error.
                Logger.error(TAG, e);
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);
            // Rows are rebound before the progress dialog closes. selectedPosition is not cleared
            // here, so the confirmed desk stays ticked.
            notifyDataSetChanged();
            CommonProgress.cancelProgress();
            try {
                if (s != null) {
                    // Only a status of exactly "1" counts as success, and the app then moves to
                    // the dashboard.
                    if (s[0].equals("1")) {
                        ToastMessage.show(mContext, "Successfully booked.");
                        KillTopActivity.move(mContext, DashboardActivity.class);
                    } else {
                        // Any other status expects s[1] to hold a JSON object. An empty object
                        // shows nothing, while a missing errMsg key or unparsable text falls to
                        // the catch below.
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

    private View.OnClickListener onStateChangedListener(final CheckBox checkBox, final int position) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already holds the new state when onClick runs, so true means the user
                // has just ticked this row.
                if (checkBox.isChecked()) {
                    // Setting the position here, then calling notifyDataSetChanged at the end,
                    // unticks any other row, so at most one desk is selected.
                    selectedPosition = position;

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
                    builder.setMessage("Do you want to reserve this desk?");
                    builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The desk is read by selectedPosition at confirm time. The modal
                            // dialog keeps other rows from being ticked while it is open.
                            DeskBookingPOJO deskBookingPOJO = arraylist.get(selectedPosition);

                            getDateFromTime = deskBookingPOJO.getFromTime();

                            getDateToTime = deskBookingPOJO.getToTime();

                            getDeskId = deskBookingPOJO.getDeskId();

                            bookingDeskServiceCall();
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel undoes the selection so that no row stays ticked.
                            selectedPosition = -1;
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });

                    // Back presses and outside taps cannot close the dialog, so each selection
                    // ends with Confirm or Cancel.
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    // Unticking the selected row clears the selection.
                    selectedPosition = -1;
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * No request is sent here. The booking starts from processFinish, the AsyncResponse callback
     * for which this adapter is registered as delegate.
     */
    private void bookingDeskServiceCall() {
        PingSynchronize synchronize = new PingSynchronize(mContext);
        synchronize.delegate = DeskListAdapter.this;
        synchronize.execute();
    }

    private class ViewHolder {
        CheckBox checkBoxRoom;
        CardView cardView;
        TextView hierarchy;
        ImageView wifi, lan;
    }
}
