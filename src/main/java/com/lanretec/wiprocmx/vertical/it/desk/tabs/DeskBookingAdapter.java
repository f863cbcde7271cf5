/*
 * Binds a list of desk bookings to rows of the custom_bookings layout for a RecyclerView. Each
 * holder looks up its views once, and onBindViewHolder fills them from the DeskBookingPOJO at the
 * row's position, including the times, the status and the wifi and lan icons. Taps on a row or on
 * its menu button go to one listener that all adapter instances share. The list is held by
 * reference, and addItem and deleteItem change it before telling the view what moved.
 */
package com.lanretec.wiprocmx.vertical.it.desk.tabs;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.common.DeskBookingPOJO;

import java.util.ArrayList;

public class DeskBookingAdapter extends RecyclerView.Adapter<DeskBookingAdapter.DataObjectHolder> {

    /**
     * Receives the adapter position of the tapped row and the view that was tapped, which is
     * either the row or its menu button, so one callback can tell them apart by view id.
     */
    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Static because DataObjectHolder is a static nested class with no adapter reference, so the
     * listener set through any instance is the one every holder calls.
     */
    private static MyClickListener myClickListener;              //Listener for item and menu clicks
    private static String LOG_TAG = "MyRecyclerViewAdapter";

    /**
     * The caller's list itself, not a copy: addItem and deleteItem change the list the caller
     * passed in.
     */
    private ArrayList<DeskBookingPOJO> mDataset;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {


        TextView conferenceRoomName, capacity, timings, date, year;
        TextView buildingNameTV, floorNameTV, deskNameTV,actualstarttimeTV,actualendtimeTV,bookings_statusTV;
        ImageView wifi, lan, audio, video, projector, whiteboard;
        ImageButton menuIB;

        /**
         * Runs once per inflated row, so binding only sets values; every id must exist in
         * custom_bookings, or the menu button's setOnClickListener gets a null view.
         */
        public DataObjectHolder(View itemView) {
            super(itemView);

            conferenceRoomName = (TextView) itemView.findViewById(R.id.myBookingsConferenceRoomTextView);
            capacity = (TextView) itemView.findViewById(R.id.myBookingsConferenceRoomCapacityTextView);

            buildingNameTV = (TextView) itemView.findViewById(R.id.myBookingsConferenceRoomHierarchyBuildingTextView);
            floorNameTV = (TextView) itemView.findViewById(R.id.myBookingsConferenceRoomHierarchyFloorTextView);
            deskNameTV = (TextView) itemView.findViewById(R.id.myBookingsConferenceRoomHierarchyDeskTextView);

            timings = (TextView) itemView.findViewById(R.id.myBookingsConferenceRoomTimingTextView);
            date = (TextView) itemView.findViewById(R.id.myBookingsDateTextView);
            year = (TextView) itemView.findViewById(R.id.myBookingsYearTextView);

            actualstarttimeTV=(TextView) itemView.findViewById(R.id.actualstarttime);
            actualendtimeTV=(TextView) itemView.findViewById(R.id.actualendtime);
            bookings_statusTV=(TextView) itemView.findViewById(R.id.bookings_status);


            audio = (ImageView) itemView.findViewById(R.id.myBookingsConferenceRoomAudioImageView);
            video = (ImageView) itemView.findViewById(R.id.myBookingsConferenceRoomVideoImageView);

            wifi = (ImageView) itemView.findViewById(R.id.myBookingsConferenceRoomHierarchyWifiImageView);
            projector = (ImageView) itemView.findViewById(R.id.myBookingsConferenceRoomProjectorImageView);
            whiteboard = (ImageView) itemView.findViewById(R.id.myBookingsConferenceRoomWhiteBoardImageView);
            lan = (ImageView) itemView.findViewById(R.id.myBookingsConferenceRoomLanImageView);

            menuIB = (ImageButton) itemView.findViewById(R.id.myBookingsConferenceRoomMenuImageButton);

            // The row and the menu button both go to onClick below, which passes on the view that
            // was tapped.
            itemView.setOnClickListener(this);
            menuIB.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A listener must be set before the first tap. getAdapterPosition accounts for pending
            // inserts and removals and returns RecyclerView.NO_POSITION (-1) while the row is
            // being removed.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public DeskBookingAdapter(ArrayList<DeskBookingPOJO> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's LayoutParams are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_bookings, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        holder.conferenceRoomName.setText(mDataset.get(position).getDeskName());
        // INVISIBLE hides the capacity text but keeps its space, while the four facility icons
        // below are GONE and take none.
        holder.capacity.setVisibility(View.INVISIBLE);

        holder.audio.setVisibility(View.GONE);
        holder.projector.setVisibility(View.GONE);
        holder.video.setVisibility(View.GONE);
        holder.whiteboard.setVisibility(View.GONE);

        holder.buildingNameTV.setText(mDataset.get(position).getBuildingName());
        holder.floorNameTV.setText(mDataset.get(position).getFloorName());
        holder.deskNameTV.setText(mDataset.get(position).getDeskName());

        holder.timings.setText(mDataset.get(position).getTime());
        // Day of month and month text joined by one space; the year goes in its own view.
        holder.date.setText(mDataset.get(position).getDate() + " " + mDataset.get(position).getMonth());
        holder.year.setText(mDataset.get(position).getYear());

        holder.timings.setText(mDataset.get(position).getTime());

        // The text "null" means no value and shows as a dash. Otherwise the first 11 characters
        // are dropped, so a value shaped like 05/03/2019 14:30:00 shows as ": 14:30:00". Both
        // branches set the text, so a recycled holder never keeps an earlier row's value.
        if(!mDataset.get(position).getActualStartTime().equals("null")) {
            holder.actualstarttimeTV.setText(": " + mDataset.get(position).getActualStartTime().substring(11));
        }
        else
            holder.actualstarttimeTV.setText(":  -");


        if(!mDataset.get(position).getActualEndTime().equals("null")) {
            holder.actualendtimeTV.setText(": " + mDataset.get(position).getActualEndTime().substring(11));
        }
        else
            holder.actualendtimeTV.setText(":  -");



        // Same pattern for the booking status, which is shown unchanged after the colon.
        if(!mDataset.get(position).getBooking_status().equals("null")) {
            holder.bookings_statusTV.setText(": " + mDataset.get(position).getBooking_status());
        }
        else
            holder.bookings_statusTV.setText(":  -");


        // Of the facility icons, only wifi and lan stay visible. Each one swaps between an enabled
        // and a disabled drawable, and both branches set it because holders are reused.
        if (mDataset.get(position).isWifi() == true) {
            holder.wifi.setImageResource(R.drawable.ic_facility_wifi);
        } else {
            holder.wifi.setImageResource(R.drawable.ic_facility_disable_wifi);
        }

        if (mDataset.get(position).isLan() == true) {
            holder.lan.setImageResource(R.drawable.ic_facility_lan);
        } else {
            holder.lan.setImageResource(R.drawable.ic_facility_disable_lan);
        }
    }

    /**
     * index must be in 0..size, so with 3 rows index 3 appends. The list is changed before the
     * notify so the view reads the new size.
     */
    public void addItem(DeskBookingPOJO dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * remove(int) removes by position; an index outside 0..size-1 throws before any notify is
     * sent.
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
