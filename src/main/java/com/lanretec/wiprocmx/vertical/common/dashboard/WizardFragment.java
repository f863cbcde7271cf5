package com.lanretec.wiprocmx.vertical.common.dashboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanretec.wiprocmx.R;

/**
 * First-run wizard: offers desk booking and conference booking. A pick clicks the matching
 * dashboard tile, so the dashboard opens the feature and highlights its divider as for any tap.
 */
public class WizardFragment extends Fragment implements View.OnClickListener {

    public WizardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard, container, false);
        view.findViewById(R.id.wizardDeskBookingButton).setOnClickListener(this);
        view.findViewById(R.id.wizardConferenceBookingButton).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int tile = v.getId() == R.id.wizardDeskBookingButton
                ? R.id.dashboardDeskBookLayout : R.id.dashboardConferenceRoomLayout;
        getActivity().findViewById(tile).performClick();
    }
}
