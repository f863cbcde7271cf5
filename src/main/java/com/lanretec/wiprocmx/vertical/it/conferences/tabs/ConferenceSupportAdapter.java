/*
 * Binds a list of FacilitiesPOJO to rows showing an image resource, a name and a checkbox, and
 * turns taps into a single-choice selection stored in the list's own objects. The holder's onClick
 * flips the tapped item's flag, clears every other one, redraws all rows and then calls the static
 * listener. onBindViewHolder copies the flags back into the checkboxes. The list given to the
 * constructor is kept as is, so the caller's list and getSupportList are the same object.
 */
package com.lanretec.wiprocmx.vertical.it.conferences.tabs;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.common.FacilitiesPOJO;

import java.util.ArrayList;

/**
 * Rows of the support tab: one facility each, with its icon and name. Tapping a row selects that
 * facility alone (a second tap clears it); the selection is kept in the FacilitiesPOJO flags,
 * which ConferenceSupportFragment reads back through getSupportList.
 */
public class ConferenceSupportAdapter extends RecyclerView.Adapter<ConferenceSupportAdapter.DataObjectHolder> {
    /**
     * Not a copy, so isSelected flags written by taps are seen by anyone holding this list.
     */
    private ArrayList<FacilitiesPOJO> mDataset;
    /**
     * Static like the other adapters' listeners, so the last call to setOnItemClickListener wins.
     */
    private static MyClickListener myClickListener;

    /**
     * Must be called before any row can be tapped, because onClick calls the listener without
     * checking for null.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        ConferenceSupportAdapter.myClickListener = myClickListener;
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView facilityIV;
        TextView facilityNameTV;
        CheckBox facilityCB;

        public DataObjectHolder(View itemView) {
            super(itemView);
            facilityIV = (ImageView) itemView.findViewById(R.id.supportFacilityImageView);
            facilityNameTV = (TextView) itemView.findViewById(R.id.supportFacilityTextView);
            facilityCB = (CheckBox) itemView.findViewById(R.id.supportFacilityCheckBox);
            // The row and its checkbox share one handler, so both kinds of tap take the same path.
            // Any toggle the checkbox makes on its own is overwritten when the rows rebind.
            itemView.setOnClickListener(this);
            facilityCB.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION (-1) comes back while the item is being removed or laid out. Returning
            // early avoids mDataset.get(-1).
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Read before the loop clears all flags. Example: tapping an already selected row
            // gives selected=false, the loop clears everything, and no row is left checked.
            boolean selected = !mDataset.get(position).isSelected();
            for (FacilitiesPOJO facilitiesPOJO : mDataset) {
                facilitiesPOJO.setIsSelected(false);
            }
            mDataset.get(position).setIsSelected(selected);
            // A full refresh, because the row that was checked before may be any row.
            notifyDataSetChanged();
            myClickListener.onItemClick(position, v);
        }
    }

    public ConferenceSupportAdapter(ArrayList<FacilitiesPOJO> myDataset) {
        mDataset = myDataset;
    }

    public ArrayList<FacilitiesPOJO> getSupportList() {
        return mDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_conference_support, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        FacilitiesPOJO facilitiesPOJO = mDataset.get(position);
        holder.facilityIV.setImageResource(facilitiesPOJO.getFacilityImage());
        holder.facilityNameTV.setText(facilitiesPOJO.getFacilityName());
        // Set on every bind, because recycled holders still show the previous row's check state.
        holder.facilityCB.setChecked(facilitiesPOJO.isSelected());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
