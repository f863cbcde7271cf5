/*
 * Adapts a list of past conference bookings to RecyclerView rows inflated from custom_history.
 * onCreateViewHolder makes a DataObjectHolder that finds the row's text views once.
 * onBindViewHolder fills them from the BookConferencePOJO at that position: room, building, floor,
 * capacity, date, timings, actual start and end times, and booking status. addItem and deleteItem
 * edit the list the caller passed in and notify the RecyclerView of the one changed row.
 */
package com.lanretec.wiprocmx.vertical.it.conferences.tabs;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.common.BookConferencePOJO;

import java.util.ArrayList;

public class ConferenceHistoryAdapter extends RecyclerView.Adapter<ConferenceHistoryAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    /**
     * Static, so a listener set through any instance is the one held by all instances of this
     * adapter.
     */
    private static ConferenceHistoryAdapter.MyClickListener myClickListener;
    private ArrayList<BookConferencePOJO> mDataset;

    public void setOnItemClickListener(ConferenceHistoryAdapter.MyClickListener myClickListener) {
        ConferenceHistoryAdapter.myClickListener = myClickListener;
    }

    public ConferenceHistoryAdapter(ArrayList<BookConferencePOJO> myDataset) {
        // Keeps the caller's list itself, so the fragment that built it and this adapter see the
        // same items.
        mDataset = myDataset;
    }

    @Override
    public ConferenceHistoryAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_history, parent, false);
        return new ConferenceHistoryAdapter.DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(ConferenceHistoryAdapter.DataObjectHolder holder, int position) {
        // The room name fills both the header and the room field of the row.
        holder.headerRoomName.setText(mDataset.get(position).getConferenceRoom());
        holder.buildingName.setText(mDataset.get(position).getBuildingName());
        holder.floorName.setText(mDataset.get(position).getFloorName());
        holder.conferenceRoomName.setText(mDataset.get(position).getConferenceRoom());
        holder.capacity.setText(mDataset.get(position).getCapacity());
        // The day number and the month text are joined with a single space; the year has its own
        // view.
        holder.date.setText(mDataset.get(position).getDate() + " " + mDataset.get(position).getMonth());
        holder.year.setText(mDataset.get(position).getYear());
        holder.timings.setText(mDataset.get(position).getTime());

        // A stored text of "null" means there is no actual start time, and ":  -" is shown.
        // Otherwise the first 11 characters are cut off, which for a dd/MM/yyyy HH:mm:ss value are
        // the date and the space, leaving the time. Both branches set text, so a reused holder
        // drops the old value.
        if(!mDataset.get(position).getActualStartTime().equals("null"))
        {
            holder.actualstarttimeHistoryTV.setText(": "+mDataset.get(position).getActualStartTime().substring(11));
        }
        else
        {
            holder.actualstarttimeHistoryTV.setText(":  -");
        }


        if(!mDataset.get(position).getActualEndTime().equals("null"))
        {
            holder.actualEndtimeHistoryTV.setText(": "+mDataset.get(position).getActualEndTime().substring(11));
        }
        else
        {
            holder.actualEndtimeHistoryTV.setText(":  -");
        }

        // The same "null" rule applies to the booking status, with a colon prefix on real values.
        if(!mDataset.get(position).getBooking_status().equals("null"))
        {
           holder.bookings_statusTV.setText(": "+mDataset.get(position).getBooking_status());
        }
        else
        {
            holder.bookings_statusTV.setText(":  -");
        }
    }

    /**
     * The list changes before the notify call, so the count the RecyclerView reads already has the
     * new row. index must lie within 0..size.
     */
    public void addItem(BookConferencePOJO dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * index must lie within 0..size-1; the rows after it move up one place.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Row views are looked up by id once, when the row is created, and reused on every bind.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView headerRoomName;
        TextView buildingName;
        TextView floorName;
        TextView date;
        TextView year;
        TextView conferenceRoomName;
        TextView capacity;
        TextView timings;
        TextView status;
        TextView actualstarttimeHistoryTV;
        TextView actualEndtimeHistoryTV;
        TextView bookings_statusTV;
        public DataObjectHolder(View itemView) {
            super(itemView);
            headerRoomName = (TextView) itemView.findViewById(R.id.fragmentHistoryHeaderRoomTextView);
            buildingName = (TextView) itemView.findViewById(R.id.fragmentHistoryBuildingTextView);
            floorName = (TextView) itemView.findViewById(R.id.fragmentHistoryFloorTextView);
            date = (TextView) itemView.findViewById(R.id.fragmentHistoryDateTextView);
            year = (TextView) itemView.findViewById(R.id.fragmentHistoryYearTextView);
            conferenceRoomName = (TextView) itemView.findViewById(R.id.fragmentHistoryRoomTextView);
            capacity = (TextView) itemView.findViewById(R.id.fragmentHistoryCapacityTextView);
            timings = (TextView) itemView.findViewById(R.id.fragmentHistoryTimeTextView);
            status = (TextView) itemView.findViewById(R.id.fragmentHistoryStatusTextView);
            actualstarttimeHistoryTV=(TextView) itemView.findViewById(R.id.actualstarttimeHistory);
            actualEndtimeHistoryTV=(TextView) itemView.findViewById(R.id.actualendtime);
            bookings_statusTV=(TextView) itemView.findViewById(R.id.bookings_status);
            Log.i(LOG_TAG, "Adding Listener");
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }
}
