/*
 * Binds a list of BookConferencePOJO entries to card rows that show a campus, building and floor
 * path with its count of available rooms, and passes row taps on to one click listener. The
 * listener sits in a static field, so every adapter instance shares it and the last
 * setOnItemClickListener call wins. The adapter keeps the caller's own list, so addItem and
 * deleteItem change that list directly and then tell the RecyclerView which single position moved.
 */
package com.lanretec.wiprocmx.vertical.it.conferences.bookconference;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.common.BookConferencePOJO;

import java.util.ArrayList;

public class ConferenceMapFragmentAdapter extends RecyclerView
        .Adapter<ConferenceMapFragmentAdapter
        .DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private ArrayList<BookConferencePOJO> mDataset;
    private static MyClickListener myClickListener;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        ConferenceMapFragmentAdapter.myClickListener = myClickListener;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View
            .OnClickListener {
        TextView locationTV;
        TextView availableCountTV;
        CardView mapCardView;

        public DataObjectHolder(View itemView) {
            super(itemView);
            locationTV = (TextView) itemView.findViewById(R.id.customMapFragmentLocationTextView);
            availableCountTV = (TextView) itemView.findViewById(R.id.customMapFragmentCountTextView);
            mapCardView = (CardView)itemView.findViewById(R.id.card_view_map_view);
            // Both the row root and its card get this holder as click listener, so a tap on either
            // one reports the same row.
            itemView.setOnClickListener(this);
            mapCardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A listener must have been set before any row is tapped, since the static field
            // starts out null.
            myClickListener.onItemClick(getPosition(), v);
        }
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public ConferenceMapFragmentAdapter(ArrayList<BookConferencePOJO> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_map_view, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // A row with campus "North", building "B2", floor "3" and count 4 shows "North -> B2 -> 3"
        // and "Available Rooms : 4".
        String location = mDataset.get(position).getCampusName() + " -> "
                + mDataset.get(position).getBuildingName() + " -> "
                + mDataset.get(position).getFloorName();
        String count = "Available Rooms : " + mDataset.get(position).getCount();
        holder.locationTV.setText(location);
        holder.availableCountTV.setText(count);
    }

    public void addItem(BookConferencePOJO dataObj, int index) {
        // The index must lie in 0..size here and in 0..size-1 for deleteItem, or ArrayList throws
        // before any notify call runs.
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
