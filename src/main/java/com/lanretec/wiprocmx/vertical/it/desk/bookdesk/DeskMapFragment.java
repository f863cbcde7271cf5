/*
 * Hosts the map tab and swaps child screens into R.id.output through the activity's fragment
 * manager. It registers itself in DeskRecyclerFragment's static field. It picks the first screen
 * from the size of AvailableDeskActivity's static map list. onItemClick later replaces that screen
 * with a DeskFloorFragment.
 */
package com.lanretec.wiprocmx.vertical.it.desk.bookdesk;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.common.DeskBookingPOJO;

import java.util.ArrayList;

public class DeskMapFragment extends Fragment {

    private String TAG = "DeskMapFragment";
    private Context mContext;
    private ArrayList<DeskBookingPOJO> mapViewList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_map_view, container, false);
        mContext = getActivity();
        DeskRecyclerFragment.mapViewFragment = this;

        mapViewList = AvailableDeskActivity.mapViewList;

        // with a single map, open it directly
        if (mapViewList.size() > 1)
            switchContent(R.id.output, new DeskRecyclerFragment());
        else {
            // An empty list also takes this branch, since only sizes above one open
            // DeskRecyclerFragment.
            switchContent(R.id.output, new DeskWebFragment());
        }

        return view;
    }

    public void onItemClick(int position) {

        Fragment fragment;

        fragment = new DeskFloorFragment();
        // The position is passed through a static field, set before the transaction commits.
        DeskFloorFragment.position = position;

        switchContent(R.id.output, fragment);
    }

    public void switchContent(int id, Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in the container. commit is asynchronous, so the
        // swap happens on a later pass of the main thread.
        transaction.replace(id, fragment);
        transaction.commit();

    }
}
