/*
 * Fills the room list with the entries that AvailableRoomsActivity's shared checkAvailabilityList
 * marks as available. It passes them to ConferenceListAdapter together with meeting details read
 * from the host activity's intent extras, and shows the chosen time range above the list. All of
 * this runs inside one try block in onCreateView, so any exception is logged and the view is
 * returned without an adapter.
 */
package com.lanretec.wiprocmx.vertical.it.conferences.bookconference;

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
import com.lanretec.wiprocmx.vertical.common.BookConferencePOJO;

import java.util.ArrayList;

public class ConferenceListFragment extends Fragment {
    private String TAG = "ConferenceListFragment";
    private static final String AVAILABLE = "AVAILABLE";
    private static final String BOOKED = "BOOKED";
    private ListView mListView;
    private Context mContext;
    private String getFacility, getAdditionalFacility, subject, capacity, meetingName;
    private TextView timeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        root = inflater.inflate(R.layout.fragment_list_view, container, false);
        mListView = (ListView) root.findViewById(R.id.bookConferenceRoomListView);
        timeText = (TextView) root.findViewById(R.id.timetextView);
        mContext = getActivity();
        try {
            getFacility = getActivity().getIntent().getStringExtra("facilities");
            getAdditionalFacility = getActivity().getIntent().getStringExtra("additionalFacilities");
            Log.e("RAV", "getAdditionalFacility : " + getAdditionalFacility);
            subject = getActivity().getIntent().getStringExtra("subject");
            capacity = getActivity().getIntent().getStringExtra("capacity");
            meetingName = getActivity().getIntent().getStringExtra("meetingName");
            // substring(10) drops the first ten characters of each extra, so "ABCDEFGHIJ 10:00"
            // becomes " 10:00". A missing extra, or one shorter than ten characters, throws here
            // and skips the rest of the setup.
            String time = getActivity().getIntent().getStringExtra("fromTime").substring(10) +
                    " To " + getActivity().getIntent().getStringExtra("toTime").substring(10);
            String meetingDate = getActivity().getIntent().getStringExtra("meetingDate");
            timeText.setText(time);
            // This static list is filled elsewhere; if it is still null when the view is created,
            // the loop throws and no adapter is set.
            ArrayList<BookConferencePOJO> checkList = AvailableRoomsActivity.checkAvailabilityList;
            ArrayList<BookConferencePOJO> availableList = new ArrayList<>();
            for (BookConferencePOJO bookConferencePOJO : checkList) {
                // The status is upper-cased and trimmed before the match, so "available" and "
                // Available " both count. A null status throws.
                if (bookConferencePOJO.getConferenceStatus().toUpperCase().trim().equals(AVAILABLE)) {
                    availableList.add(bookConferencePOJO);
                }
            }
            // With no available rooms the toast appears, but the adapter is still set, with an
            // empty list.
            if (availableList.size() == 0) {
                ToastMessage.show(mContext, "Conference rooms not available.");
            }
            // The trimmed time range is passed as the adapter's fromToTime, which it later shows
            // and hands to the invite screen.
            mListView.setAdapter(new ConferenceListAdapter(mContext, availableList, getFacility,
                    getAdditionalFacility, subject, capacity, time, meetingDate, meetingName));
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return root;
    }
}
