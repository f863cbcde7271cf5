/*
 * Binds desk booking history entries to rows of the custom_history layout for a RecyclerView. Each
 * holder finds its views once. onBindViewHolder then fills a header (desk, building, floor, day,
 * year) and the details (desk, booked times, actual start and end, booking status) from the
 * DeskBookingPOJO at that position. The list is held by reference, addItem and deleteItem change
 * it and then notify the view, and the click listener field is static and shared by all instances.
 */
package com.lanretec.wiprocmx.vertical.it.desk.tabs;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.common.DeskBookingPOJO;

import java.util.ArrayList;

public class DeskHistoryAdapter extends RecyclerView.Adapter<DeskHistoryAdapter.DataObjectHolder> {

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Static, so setOnItemClickListener on any instance replaces the listener for every instance.
     */
    private static MyClickListener myClickListener;
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private ArrayList<DeskBookingPOJO> mDataset;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView headerRoomName, buildingName, floorName, date, year, conferenceRoomName, capacity, timings, status;
        TextView actualstarttimeHistoryTV,actualEndtimeHistoryTV,bookings_statusTV;

        /**
         * Lookups run once per inflated row, not on each bind, and every id must exist in
         * custom_history.
         */
        public DataObjectHolder(View itemView) {
            super(itemView);

            // Header
            headerRoomName = (TextView) itemView.findViewById(R.id.fragmentHistoryHeaderRoomTextView);
            buildingName = (TextView) itemView.findViewById(R.id.fragmentHistoryBuildingTextView);
            floorName = (TextView) itemView.findViewById(R.id.fragmentHistoryFloorTextView);
            date = (TextView) itemView.findViewById(R.id.fragmentHistoryDateTextView);
            year = (TextView) itemView.findViewById(R.id.fragmentHistoryYearTextView);

            // conference room information
            conferenceRoomName = (TextView) itemView.findViewById(R.id.fragmentHistoryRoomTextView);
            capacity = (TextView) itemView.findViewById(R.id.fragmentHistoryCapacityTextView);
            timings = (TextView) itemView.findViewById(R.id.fragmentHistoryTimeTextView);
            status = (TextView) itemView.findViewById(R.id.fragmentHistoryStatusTextView);


            actualstarttimeHistoryTV=(TextView) itemView.findViewById(R.id.actualstarttimeHistory);
            actualEndtimeHistoryTV=(TextView) itemView.findViewById(R.id.actualendtime);
            bookings_statusTV=(TextView) itemView.findViewById(R.id.bookings_status);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    public DeskHistoryAdapter(ArrayList<DeskBookingPOJO> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent supplies the
        // LayoutParams.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_history, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // Setting custom values
        // Header
        holder.headerRoomName.setText(mDataset.get(position).getDeskName());
        holder.buildingName.setText(mDataset.get(position).getBuildingName());
        holder.floorName.setText(mDataset.get(position).getFloorName());

        // conference room information
        holder.conferenceRoomName.setText(mDataset.get(position).getDeskName());
        // GONE removes the capacity text and its space entirely.
        holder.capacity.setVisibility(View.GONE);

        // Day of month and month text joined by one space, as built by the fragment's parse.
        holder.date.setText(mDataset.get(position).getDate() + " " + mDataset.get(position).getMonth());
        holder.year.setText(mDataset.get(position).getYear());
        holder.timings.setText(mDataset.get(position).getTime());

        // The text "null" shows as ":  -". Any other value loses its first 11 characters, so
        // 05/03/2019 09:15:00 shows ": 09:15:00". The value must be at least 11 characters long,
        // or substring throws during binding.
        if(!mDataset.get(position).getActualStartTime().equals("null")) {
            holder.actualstarttimeHistoryTV.setText(": " + mDataset.get(position).getActualStartTime().substring(11));
        }
        else
            holder.actualstarttimeHistoryTV.setText(":  -");


        // Same rule for the actual end time. Setting both branches clears values left by a
        // recycled holder.
        if(!mDataset.get(position).getActualEndTime().equals("null")) {
            holder.actualEndtimeHistoryTV.setText(": " + mDataset.get(position).getActualEndTime().substring(11));
        }
        else
            holder.actualEndtimeHistoryTV.setText(":  -");



        // The status text is shown unchanged after the colon, and "null" becomes a dash.
        if(!mDataset.get(position).getBooking_status().equals("null")) {
            holder.bookings_statusTV.setText(": " + mDataset.get(position).getBooking_status());
        }
        else
            holder.bookings_statusTV.setText(":  -");

    }

    /**
     * index must lie in 0..size; the list is changed first so the notify sees the new count.
     */
    public void addItem(DeskBookingPOJO dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * Removes by position, so index must be in 0..size-1.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
