/*
 * Binds floor entries to RecyclerView cards and forwards taps to one click listener. Each card
 * shows the campus, building and floor path and an availability count. The listener is held in a
 * static field, so setOnItemClickListener on any instance replaces it for all instances, and it
 * must be set before the first tap.
 */
package com.lanretec.wiprocmx.vertical.it.desk.bookdesk;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.common.DeskBookingPOJO;

import java.util.ArrayList;

public class DeskMapFragmentAdapter extends RecyclerView.Adapter<DeskMapFragmentAdapter
        .DataObjectHolder> {

    private ArrayList<DeskBookingPOJO> mDataset;
    private static MyClickListener myClickListener;

    private static String LOG_TAG = "MyRecyclerViewAdapter";

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView locationTV;
        TextView availableCountTV;
        CardView mapCardView;

        public DataObjectHolder(View itemView) {
            super(itemView);
            locationTV = (TextView) itemView.findViewById(R.id.customMapFragmentLocationTextView);
            availableCountTV = (TextView) itemView.findViewById(R.id.customMapFragmentCountTextView);
            mapCardView = (CardView) itemView.findViewById(R.id.card_view_map_view);
            Log.i(LOG_TAG, "Adding Listener");
            // Both the row and its card send taps to this holder, so a tap on either reports the
            // same position.
            itemView.setOnClickListener(this);
            mapCardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position passed on is the holder's position at the time of the tap, not the one
            // it had when it was bound.
            myClickListener.onItemClick(getPosition(), v);
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        DeskMapFragmentAdapter.myClickListener = myClickListener;
    }

    public DeskMapFragmentAdapter(ArrayList<DeskBookingPOJO> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_map_view, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {

        // For example, campus C, building B and floor 3 read "C -> B -> 3".
        String location = mDataset.get(position).getCampusName() + " -> " + mDataset.get(position).getBuildingName() +
                " -> " + mDataset.get(position).getFloorName();
        // For example, a count of 4 reads "Available Rooms : 4".
        String count = "Available Rooms : " + mDataset.get(position).getCount();
        holder.locationTV.setText(location);
        holder.availableCountTV.setText(count);

    }

    public void addItem(DeskBookingPOJO dataObj, int index) {
        // dataObj is always appended at the end; index is used only as the position reported to
        // the RecyclerView.
        mDataset.add(dataObj);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        // remove(int) deletes by index, and an index outside the list throws before any
        // notification is sent.
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }
}
