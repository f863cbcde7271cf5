package com.lanretec.wiprocmx.vertical.it.desk.bookdesk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanretec.wiprocmx.R;

/**
 * One card per floor of AvailableDeskActivity.mapViewList. A tapped card opens that floor through
 * the map fragment that published itself in mapViewFragment.
 */
public class DeskRecyclerFragment extends Fragment {

    public static DeskMapFragment mapViewFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_desk_recycler, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.deskRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The same list in the same order, because the floor view looks the position up in it.
        DeskMapFragmentAdapter adapter = new DeskMapFragmentAdapter(AvailableDeskActivity.mapViewList);
        adapter.setOnItemClickListener(new DeskMapFragmentAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                mapViewFragment.onItemClick(position);
            }
        });
        recyclerView.setAdapter(adapter);

        return view;
    }
}
