/*
 * Adapts a list of booked conference rooms to RecyclerView rows, each inflated from
 * custom_bookings. onCreateViewHolder builds a DataObjectHolder that looks up the row's child
 * views once. onBindViewHolder then fills those views from the BookConferencePOJO at the row's
 * position: location, date, timings, actual start and end times, status and a set of facility
 * icons. addItem and deleteItem change the list the caller passed in and notify the RecyclerView
 * of that one row. Row and menu-button clicks go to one static MyClickListener shared by every
 * instance of the adapter.
 */
package com.lanretec.wiprocmx.vertical.it.conferences.tabs;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.common.BookConferencePOJO;

import java.util.ArrayList;

public class ConferenceBookingsAdapter extends RecyclerView.Adapter<ConferenceBookingsAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    /**
     * Static, so one listener serves all adapter instances, and the last call to
     * setOnItemClickListener on any instance wins. It must be set before a row is clicked.
     */
    private static MyClickListener myClickListener;
    private ArrayList<BookConferencePOJO> mDataset;

    /**
     * The caller's list is kept, not copied, so later changes the caller makes to it show up here,
     * and the caller must notify the adapter of them.
     */
    public ConferenceBookingsAdapter(ArrayList<BookConferencePOJO> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_bookings, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        if(mDataset.size()>0) {
            holder.conferenceRoomName.setText(mDataset.get(position).getConferenceRoom());
            holder.capacity.setText(mDataset.get(position).getCapacity());
            // Capacity and four of the icons are set visible on every bind, so a recycled row
            // shows them regardless of the state its views had before.
            holder.capacity.setVisibility(View.VISIBLE);
            holder.audio.setVisibility(View.VISIBLE);
            holder.projector.setVisibility(View.VISIBLE);
            holder.video.setVisibility(View.VISIBLE);
            holder.whiteboard.setVisibility(View.VISIBLE);
            holder.buildingNameTV.setText(mDataset.get(position).getBuildingName());
            holder.floorNameTV.setText(mDataset.get(position).getFloorName());
            holder.roomTV.setText(mDataset.get(position).getConferenceRoom());
            // The day number and the month text are joined with a space, and the year goes to its
            // own view.
            holder.dateTV.setText(mDataset.get(position).getDate() + " " + mDataset.get(position).getMonth());
            holder.yearTV.setText(mDataset.get(position).getYear());
            holder.timings.setText(mDataset.get(position).getTime());

            // The text "null" stands for a missing actual start time and is shown as a dash.
            // Otherwise the first 11 characters are dropped, which for a dd/MM/yyyy HH:mm:ss value
            // leaves only HH:mm:ss. Both branches set text, so a recycled row never keeps the
            // previous booking's value.
            if(!mDataset.get(position).getActualStartTime().equals("null"))
            {
                holder.actualstarttimeTV.setText(": "+mDataset.get(position).getActualStartTime().substring(11));
            }
            else
            {
                holder.actualstarttimeTV.setText(":  -");
            }


            if(!mDataset.get(position).getActualEndTime().equals("null"))
            {
                holder.actualendtimeTV.setText(": "+mDataset.get(position).getActualEndTime().substring(11));
            }
            else
            {
                holder.actualendtimeTV.setText(":  -");
            }

            // The status gets a colon prefix, or is shown as a dash when the text is "null".
            if(!mDataset.get(position).getBooking_status().equals("null"))
            {
                holder.bookings_statusTV.setText(": "+mDataset.get(position).getBooking_status());
            }
            else
            {
                holder.bookings_statusTV.setText(":  -");
            }

            // Each facility flag picks the enabled or the disabled drawable. Because both branches
            // set an image, no icon carries over from the row this holder showed before.
            if (mDataset.get(position).isAudio()) {
                holder.audio.setImageResource(R.drawable.ic_facility_audio);
            } else {
                holder.audio.setImageResource(R.drawable.ic_facility_disable_audio);
            }
            if (mDataset.get(position).isVideo()) {
                holder.video.setImageResource(R.drawable.ic_facility_video);
            } else {
                holder.video.setImageResource(R.drawable.ic_facility_disable_video);
            }
            if (mDataset.get(position).isWifi()) {
                holder.wifi.setImageResource(R.drawable.ic_facility_wifi);
            } else {
                holder.wifi.setImageResource(R.drawable.ic_facility_disable_wifi);
            }
            if (mDataset.get(position).isProjector()) {
                holder.projector.setImageResource(R.drawable.ic_facility_projector);
            } else {
                holder.projector.setImageResource(R.drawable.ic_facility_disable_projector);
            }
            if (mDataset.get(position).isWhiteboard()) {
                holder.whiteboard.setImageResource(R.drawable.ic_facility_white_board);
            } else {
                holder.whiteboard.setImageResource(R.drawable.ic_facility_disable_white_board);
            }
            if (mDataset.get(position).isLan()) {
                holder.lan.setImageResource(R.drawable.ic_facility_lan);
            } else {
                holder.lan.setImageResource(R.drawable.ic_facility_disable_lan);
            }
        }
        else
        {
            mDataset.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The list is updated before the notify call, so the count the RecyclerView reads already
     * includes the new row. index must lie in 0..size, or ArrayList.add throws
     * IndexOutOfBoundsException.
     */
    public void addItem(BookConferencePOJO dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * index must lie in 0..size-1. The rows after it move up one place, and the RecyclerView is
     * told about the single removal only.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        ConferenceBookingsAdapter.myClickListener = myClickListener;
    }

    /**
     * Holds one row's views, found by id once when the row is created, so binding never searches
     * the layout again.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView conferenceRoomName;
        TextView capacity;
        TextView hierarchy;
        TextView timings;
        ImageView audio;
        ImageView video;
        ImageView wifi;
        ImageView projector;
        ImageView whiteboard;
        ImageView lan;
        TextView buildingNameTV;
        TextView floorNameTV;
        TextView roomTV;
        TextView dateTV;
        TextView yearTV;
        TextView bookings_statusTV;
        TextView actualstarttimeTV;
        TextView actualendtimeTV;
        ImageButton menuIB;
        ImageButton delete;

        public DataObjectHolder(View itemView) {
            super(itemView);
            conferenceRoomName = (TextView) itemView.findViewById(R.id.myBookingsConferenceRoomTextView);
            capacity = (TextView) itemView.findViewById(R.id.myBookingsConferenceRoomCapacityTextView);
            hierarchy = (TextView) itemView.findViewById(R.id.myBookingsConferenceRoomHierarchyTextView);
            timings = (TextView) itemView.findViewById(R.id.myBookingsConferenceRoomTimingTextView);
            audio = (ImageView) itemView.findViewById(R.id.myBookingsConferenceRoomAudioImageView);
            video = (ImageView) itemView.findViewById(R.id.myBookingsConferenceRoomVideoImageView);
            wifi = (ImageView) itemView.findViewById(R.id.myBookingsConferenceRoomHierarchyWifiImageView);
            projector = (ImageView) itemView.findViewById(R.id.myBookingsConferenceRoomProjectorImageView);
            whiteboard = (ImageView) itemView.findViewById(R.id.myBookingsConferenceRoomWhiteBoardImageView);
            lan = (ImageView) itemView.findViewById(R.id.myBookingsConferenceRoomLanImageView);
            buildingNameTV = (TextView) itemView.findViewById(R.id.myBookingsConferenceRoomHierarchyBuildingTextView);
            floorNameTV = (TextView) itemView.findViewById(R.id.myBookingsConferenceRoomHierarchyFloorTextView);
            roomTV = (TextView) itemView.findViewById(R.id.myBookingsConferenceRoomHierarchyDeskTextView);
            dateTV = (TextView) itemView.findViewById(R.id.myBookingsDateTextView);
            yearTV = (TextView) itemView.findViewById(R.id.myBookingsYearTextView);
            bookings_statusTV=(TextView) itemView.findViewById(R.id.bookings_status);
            actualstarttimeTV=(TextView) itemView.findViewById(R.id.actualstarttime);
            actualendtimeTV=(TextView) itemView.findViewById(R.id.actualendtime);
            menuIB = (ImageButton) itemView.findViewById(R.id.myBookingsConferenceRoomMenuImageButton);
            // The whole row and its menu button report to the same onClick, which passes on the
            // clicked view so the listener can tell the two apart.
            itemView.setOnClickListener(this);
            menuIB.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current place in the list, so the listener still
            // gets the right index after addItem or deleteItem shift rows.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }
}
