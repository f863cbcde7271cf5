package com.lanretec.wiprocmx.vertical.it.conferences.bookconference;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanretec.wiprocmx.R;

/**
 * One card per floor of the search result; tapping a card opens that floor's plan through the
 * map page.
 */
public class ConferenceRecyclerFragment extends Fragment {

    /**
     * The map page that shows this list; it swaps in the floor view for a tapped card.
     */
    public static ConferenceMapFragment mapViewFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conference_recycler, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.conferenceRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The positions index AvailableRoomsActivity.mapViewList, which ConferenceFloorFragment
        // reads with the same position.
        ConferenceMapFragmentAdapter adapter = new ConferenceMapFragmentAdapter(AvailableRoomsActivity.mapViewList);
        adapter.setOnItemClickListener(new ConferenceMapFragmentAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                mapViewFragment.onItemClick(position);
            }
        });
        recyclerView.setAdapter(adapter);

        return view;
    }
}
