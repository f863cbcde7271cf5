/*
 * RecyclerView adapter that binds each booking to a row showing room name, capacity, a building ->
 * floor -> room path, a time range and five facility icons. Each facility flag selects an enabled
 * or disabled drawable. Clicks on a whole row or on its image button go to one listener stored
 * statically, set through setOnItemClickListener, which receives the row's adapter position.
 * addItem and deleteItem change the backing list and notify the view so rows animate in or out.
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

public class ConferenceStatusAdapter extends RecyclerView.Adapter<ConferenceStatusAdapter.DataObjectHolder> {
    private static String LOG_TAG = "ConferenceStatusAdapter";
    private ArrayList<BookConferencePOJO> mDataset;
    /**
     * Static, so one listener serves every adapter instance and the latest setOnItemClickListener
     * call replaces it for all of them.
     */
    private static MyClickListener myClickListener;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }


    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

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
        ImageButton getServiceSupportIB;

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
            getServiceSupportIB = (ImageButton) itemView.findViewById(R.id.myBookingsCancelImageButton);
            itemView.setOnClickListener(this);
            // Row and button report to the same listener with the same position; the View argument
            // is the only way to tell which was clicked.
            getServiceSupportIB.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition reflects inserts and removals made since binding, and can be
            // RecyclerView.NO_POSITION (-1) while a layout update is pending.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public ConferenceStatusAdapter(ArrayList<BookConferencePOJO> myDataset) {
        // The list is kept by reference, so addItem and deleteItem change the caller's list as
        // well.
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_conference_status, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        holder.conferenceRoomName.setText(mDataset.get(position).getConferenceRoom());
        holder.capacity.setText(mDataset.get(position).getCapacity());
        // For example "B1", "F2", "Conf3" shows as "B1 -> F2 -> Conf3".
        holder.hierarchy.setText(mDataset.get(position).getBuildingName() +
                " -> " + mDataset.get(position).getFloorName() +
                " -> " + mDataset.get(position).getConferenceRoom());
        // For example from "09:00" and "10:00" this shows "09:00 To 10:00".
        holder.timings.setText(mDataset.get(position).getFromTime() + " To " + mDataset.get(position).getToTime());
        // Both branches set an image, so a recycled holder never keeps the previous row's icon.
        if (mDataset.get(position).isAudio())
            holder.audio.setImageResource(R.drawable.ic_facility_audio_check_bok);
        else
            holder.audio.setImageResource(R.drawable.ic_facility_disable_audio_check_bok);

        if (mDataset.get(position).isVideo())
            holder.video.setImageResource(R.drawable.ic_facility_video_check_bok);
        else
            holder.video.setImageResource(R.drawable.ic_facility_disable_video_check_bok);

        if (mDataset.get(position).isWifi())
            holder.wifi.setImageResource(R.drawable.ic_facility_wifi_check_bok);
        else
            holder.wifi.setImageResource(R.drawable.ic_facility_disable_wifi_check_bok);

        if (mDataset.get(position).isProjector())
            holder.projector.setImageResource(R.drawable.ic_facility_projector_check_bok);
        else
            holder.projector.setImageResource(R.drawable.ic_facility_disable_projector_check_bok);

        if (mDataset.get(position).isWhiteboard())
            holder.whiteboard.setImageResource(R.drawable.ic_facility_white_board_check_bok);
        else
            holder.whiteboard.setImageResource(R.drawable.ic_facility_disable_white_board_check_bok);
    }

    /**
     * Index must be from 0 to size inclusive or ArrayList.add throws; later rows shift down by
     * one.
     */
    public void addItem(BookConferencePOJO dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * Index must be from 0 to size - 1; later rows shift up by one.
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
