/*
 * Builds the list tab of desk booking from the launching activity's intent. It shows the requested
 * time range, keeps only desks whose status reads AVAILABLE, and hands them, with the times and
 * facilities, to DeskListAdapter. If reading the extras fails, the list gets no adapter and "Desk
 * not available." is shown.
 */
package com.lanretec.wiprocmx.vertical.it.desk.bookdesk;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meltatix.cmxsdk.utils.ToastMessage;
import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.common.DeskBookingPOJO;

import java.util.ArrayList;

public class DeskListFragment extends Fragment {

    private static final String BOOKED = "BOOKED";
    private static final String AVAILABLE = "AVAILABLE";
    private String TAG = "DeskListFragment";
    private Context mContext;
    private ListView mListView;
    private TextView timeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list_view, container, false);

        mListView = (ListView) view.findViewById(R.id.bookConferenceRoomListView);
        timeText = (TextView) view.findViewById(R.id.timetextView);
        mContext = getActivity();

        try {
            String getFacility = getActivity().getIntent().getStringExtra("facilities");
            String fromTime = getActivity().getIntent().getStringExtra("fromTime");
            String toTime = getActivity().getIntent().getStringExtra("toTime");

            // Drops the first ten characters of each time and joins the rest with " To ". A value
            // shorter than ten characters throws and lands in the catch.
            String time = fromTime.substring(10) + " To " + toTime.substring(10);
            timeText.setText(time);

            ArrayList<DeskBookingPOJO> checkAvailabilityList = (ArrayList<DeskBookingPOJO>)
                    getActivity().getIntent().getExtras().getSerializable("preferredFloors");

            ArrayList<DeskBookingPOJO> arrayList = new ArrayList<>();

            // The status is trimmed and upper-cased before the comparison, so " available " also
            // passes. A null status or a missing preferredFloors extra throws.
            for (DeskBookingPOJO deskBookingPOJO : checkAvailabilityList) {
                if (deskBookingPOJO.getDeskStatus().trim().toUpperCase().equals(AVAILABLE))
                    arrayList.add(deskBookingPOJO);
            }

            // An empty result still gets an adapter, so the list shows empty along with the toast.
            if (arrayList.size() == 0)
                ToastMessage.show(mContext, "Desk not available.");

            mListView.setAdapter(new DeskListAdapter(mContext, arrayList, fromTime, toTime, getFacility));
        } catch (Exception e) {
            // The error is only logged at debug level, and the view is still returned without an
            // adapter.
            Log.d(TAG, e.toString());
            ToastMessage.show(mContext, "Desk not available.");
        }

        return view;
    }

}
