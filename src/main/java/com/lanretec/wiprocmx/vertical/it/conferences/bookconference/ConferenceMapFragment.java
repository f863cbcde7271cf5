package com.lanretec.wiprocmx.vertical.it.conferences.bookconference;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.common.BookConferencePOJO;

import java.util.ArrayList;

/**
 * Hosts the booking map screen and swaps its content in R.id.output between the location list, the
 * web map and a floor view.
 */
public class ConferenceMapFragment extends Fragment {
    private String TAG = "ConferenceMapFragment";
    private ArrayList<BookConferencePOJO> mapViewList;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_map_view, container, false);

        mContext = getActivity();
        // Stored in a static field of ConferenceRecyclerFragment, which keeps this instance until
        // the next onCreateView replaces it or onDestroy clears it.
        ConferenceRecyclerFragment.mapViewFragment = this;

        // AvailableRoomsActivity.mapViewList must be filled before this runs, or size() throws. An
        // empty list takes the single-location branch.
        mapViewList = AvailableRoomsActivity.mapViewList;

        // Several locations get a list to pick from, a single one goes straight to the map
        if (mapViewList.size() > 1) {
            switchContent(R.id.output, new ConferenceRecyclerFragment());
        } else {
            switchContent(R.id.output, new ConferenceWebFragment());
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ConferenceRecyclerFragment.mapViewFragment == this) {
            ConferenceRecyclerFragment.mapViewFragment = null;
        }
    }

    public void onItemClick(int position) {
        Fragment fragment = new ConferenceFloorFragment();
        // The position travels through a static field, so it has to be set before the commit, and
        // each click overwrites it.
        ConferenceFloorFragment.position = position;
        switchContent(R.id.output, fragment);

    }

    public void switchContent(int id, Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace drops whatever is in the container. With no back stack entry, Back does not
        // return to it. commit runs asynchronously.
        fragmentTransaction.replace(id, fragment);
        fragmentTransaction.commit();

    }
}
