/*
 * Builds a dialog that turns a list of conference entries into campus, building and floor
 * spinners, and writes the chosen location into static fields and views of
 * DeskAvailabilityFragment. The constructor only stores the entries. onCreate inflates the layout
 * and builds one adapter per level, each headed by a placeholder, then getConferences fills those
 * adapters and the parallel id and name tables before the listeners are attached. A selection
 * listener resets the lower levels and records the chosen id, then calls the matching check
 * method, which sets the fragment's labels and ids from the first row with that id and shows a
 * coloured summary through selectLocation.
 */
package com.lanretec.wiprocmx.vertical.it.desk.tabs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.common.BookConferencePOJO;

import java.util.ArrayList;
import java.util.List;

public class LocationSpinnersDialog extends Dialog {

    private Context mContext;
    /**
     * Both lists gain one row per entry processed, always together, so index i in one matches
     * index i in the other; unlike the id-name lists, repeated locations are kept here.
     */
    private List<String []> campusIdsList, campusNamesList;  //  {campusId, buildingId, floorId, conferenceId} and {campusName, buildingName, floorName, conferenceName}
    private ArrayAdapter<String> floorAdapter, campusAdapter, buildingAdapter;
    private Spinner campusSpinner, buildingSpinner, floorSpinner, roomSpinner;

    private CardView selectLocationCV;
    private TextView selectLocationTV;
    private ArrayList<BookConferencePOJO> preferredFloors;
    private Button submitButton;
    /**
     * Filled in first-seen order, with new names only; row p - 1 here pairs with spinner position
     * p because each adapter has a placeholder at position 0.
     */
    private List<String []> buildingIdNameList, campusIdNameList, floorIdNameList;     //  {id, name}

    /**
     * Only keeps the context and entries; no views or lists exist until onCreate runs.
     */
    public LocationSpinnersDialog(Context context, ArrayList<BookConferencePOJO> conferences) {
        super(context);
        mContext = context;
        preferredFloors = conferences;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_location_spinners);

        campusSpinner = (Spinner) findViewById(R.id.dialogSelectCampusSpinner);
        buildingSpinner = (Spinner) findViewById(R.id.dialogSelectBuildingSpinner);
        floorSpinner = (Spinner) findViewById(R.id.dialogSelectFloorSpinner);
        roomSpinner = (Spinner) findViewById(R.id.dialogSelectRoomSpinner);
        // Only the floor spinner stays on screen; the campus and building spinners are still
        // filled and wired but hidden, and the room spinner is never given an adapter.
        roomSpinner.setVisibility(View.GONE);
        selectLocationCV = (CardView) findViewById(R.id.selectLocationCardView);
        selectLocationTV = (TextView) findViewById(R.id.dialogSelectLocationTextView);
        submitButton = (Button) findViewById(R.id.dialogSubmitButton);
        campusSpinner.setVisibility(View.GONE);
        buildingSpinner.setVisibility(View.GONE);
        /* ArrayAdapter integer id represents a TextView in  Your layout to which the data will be written. */
        floorAdapter =
                new ArrayAdapter<String> (mContext, R.layout.custom_availability_text, R.id.checkAvailabilitySpinnerTextView);

        // Every adapter starts with a placeholder at position 0, which is why each listener treats
        // position 0 as no choice and subtracts one for list lookups.
        floorAdapter.add("Select Floor");

        campusAdapter =
                new ArrayAdapter<String> (mContext, R.layout.custom_availability_text, R.id.checkAvailabilitySpinnerTextView);

        campusAdapter.add("Select Campus");

        buildingAdapter =
                new ArrayAdapter<String> (mContext, R.layout.custom_availability_text, R.id.checkAvailabilitySpinnerTextView);

        buildingAdapter.add("Select Building");

        campusIdNameList = new ArrayList<>();
        buildingIdNameList = new ArrayList<>();
        floorIdNameList = new ArrayList<>();

        // Must run after the adapters and id-name lists are created, since it appends to them and
        // then attaches the adapters to the spinners.
        getConferences(preferredFloors);

        campusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {

                // The placeholder clears the fragment's campus id and hides its campus label.
                if (position == 0) {
                    DeskAvailabilityFragment.getCampusId = "";
                    DeskAvailabilityFragment.campusLayout.setVisibility(View.GONE);
                    DeskAvailabilityFragment.campusTV.setText("");
                } else {
                    // A new campus makes the lower choices stale, so their spinners go back to the
                    // placeholder and their ids are blanked before the campus id is stored.
                    buildingSpinner.setSelection(0);
                    DeskAvailabilityFragment.getBuildingId = "";
                    floorSpinner.setSelection(0);
                    DeskAvailabilityFragment.getFloorId = "";
                    roomSpinner.setSelection(0);
                    DeskAvailabilityFragment.getConferenceId = "";
                    // position - 1 indexes campusNamesList, which has one row per entry, so this
                    // label can come from another row; checkCampus then resets it from the first
                    // row whose campus id matches.
                    campusVisibility(View.VISIBLE, position - 1);
                    String getCampusId = campusIdNameList.get(position - 1)[0];
                    DeskAvailabilityFragment.getCampusId = getCampusId;
                    checkCampus(getCampusId);
                }
            }

            @Override
            public void onNothingSelected (AdapterView<?> parent) {
            }
        });

        buildingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {
                    DeskAvailabilityFragment.getBuildingId = "";
                    DeskAvailabilityFragment.buildingLayout.setVisibility(View.GONE);
                    DeskAvailabilityFragment.buildingTV.setText("");
                } else {
                    // A new building clears only the floor and room levels; the campus id is later
                    // replaced from the row checkBuilding finds.
                    floorSpinner.setSelection(0);
                    DeskAvailabilityFragment.getFloorId = "";
                    roomSpinner.setSelection(0);
                    DeskAvailabilityFragment.getConferenceId = "";
                    campusVisibility(View.VISIBLE, position - 1);
                    buildingVisibility(View.VISIBLE, position - 1);
                    String getBuildingId = buildingIdNameList.get(position - 1)[0];
                    DeskAvailabilityFragment.getBuildingId = getBuildingId;
                    checkBuilding(getBuildingId);
                }
            }

            @Override
            public void onNothingSelected (AdapterView<?> parent) {

            }
        });

        // Worked case: entries (C1,B1,F1), (C1,B1,F1), (C1,B1,F2); picking F2 at position 2 first
        // labels from names row 1 (F1). Row 1 of floorIdNameList holds F2, and checkFloor then
        // relabels everything from row 2, the first row with F2.
        floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {
                    DeskAvailabilityFragment.getFloorId = "";
                    DeskAvailabilityFragment.floorLayout.setVisibility(View.GONE);
                    DeskAvailabilityFragment.floorTV.setText("");
                } else {
                    roomSpinner.setSelection(0);
                    DeskAvailabilityFragment.getConferenceId = "";
                    campusVisibility(View.VISIBLE, position - 1);
                    buildingVisibility(View.VISIBLE, position - 1);
                    floorVisibility(View.VISIBLE, position - 1);
                    String getFloorId = floorIdNameList.get(position - 1)[0];
                    DeskAvailabilityFragment.getFloorId = getFloorId;
                    checkFloor(getFloorId);
                }
            }

            @Override
            public void onNothingSelected (AdapterView<?> parent) {

            }
        });

        // Nothing is passed back on submit; every chosen id was already written to
        // DeskAvailabilityFragment's static fields when it was selected.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                dismiss();
            }
        });
    }

    @SuppressLint ("SetTextI18n")
    private void campusVisibility (int visibility, int position) {
        DeskAvailabilityFragment.campusLayout.setVisibility(visibility);
        DeskAvailabilityFragment.campusTV.setText(campusNamesList.get(position)[0]);
    }

    @SuppressLint ("SetTextI18n")
    private void buildingVisibility (int visibility, int position) {
        DeskAvailabilityFragment.buildingLayout.setVisibility(visibility);
        DeskAvailabilityFragment.buildingTV.setText(campusNamesList.get(position)[1]);
    }

    @SuppressLint ("SetTextI18n")
    private void floorVisibility (int visibility, int position) {
        DeskAvailabilityFragment.floorLayout.setVisibility(visibility);
        DeskAvailabilityFragment.floorTV.setText(campusNamesList.get(position)[2]);
    }

    /*campus, building, floor and conference room are the levels*/
    private void getConferences (ArrayList<BookConferencePOJO> preferredFloors) {
        // If anything outside the entry loop throws, the floor adapter gets an Unknown floor entry
        // and is attached on its own.
        try {
            campusIdsList = new ArrayList<>();
            campusNamesList = new ArrayList<>();

            // An exception on any entry, such as from a null list or a null stored id, ends the
            // loop, but rows added so far are kept and the adapters are still attached below.
            try {
                for (BookConferencePOJO tempPOJO : preferredFloors) {
                    String getCampusName = tempPOJO.getCampusName();
                    String getBuildingName = tempPOJO.getBuildingName();
                    String getFloorName = tempPOJO.getFloorName();
                    String getConferenceName = tempPOJO.getConferenceRoom();

                    String getCampusId = tempPOJO.getCampusId();
                    String getBuildingId = tempPOJO.getBuildingId();
                    String getFloorId = tempPOJO.getFloorId();
                    String getConferenceId = tempPOJO.getConferenceId();

                    // The first entry takes the else branch and is added at every level; later
                    // entries are compared with all earlier rows.
                    if (campusIdsList.size() > 0) {
                        boolean campusFlag = false, buildingFlag = false, floorFlag = false;

                        // Each flag tests its own column against every earlier row on its own, so
                        // a building or floor id seen under any other campus counts as present.
                        for (String[] ids : campusIdsList) if (ids[0].equals(getCampusId)) campusFlag = true;
                        for (String[] ids : campusIdsList) if (ids[1].equals(getBuildingId)) buildingFlag = true;
                        for (String[] ids : campusIdsList) if (ids[2].equals(getFloorId)) floorFlag = true;

                        // Example after (C1,B1,F1): (C1,B1,F2) adds only F2; (C1,B2,F3) adds B2
                        // and F3; (C2,B1,F4) adds C2, B1 and F4, since a new campus skips the
                        // other flags; a repeat (C1,B1,F1) adds nothing.
                        if (campusFlag && buildingFlag && !floorFlag) {
                            floorAdapter.add(getFloorName);
                            floorIdNameList.add(new String[]{getFloorId, getFloorName});
                        } else if (campusFlag && !buildingFlag) {
                            buildingAdapter.add(getBuildingName);
                            floorAdapter.add(getFloorName);
                            buildingIdNameList.add(new String[]{getBuildingId, getBuildingName});
                            floorIdNameList.add(new String[]{getFloorId, getFloorName});
                        } else if (!campusFlag) {
                            campusAdapter.add(getCampusName);
                            buildingAdapter.add(getBuildingName);
                            floorAdapter.add(getFloorName);
                            campusIdNameList.add(new String[]{getCampusId, getCampusName});
                            buildingIdNameList.add(new String[]{getBuildingId, getBuildingName});
                            floorIdNameList.add(new String[]{getFloorId, getFloorName});
                        }

                        // Full rows are added even when no adapter changed, which keeps one row
                        // per entry in both tables.
                        campusNamesList.add(new String[]{getCampusName, getBuildingName, getFloorName, getConferenceName});
                        campusIdsList.add(new String[]{getCampusId, getBuildingId, getFloorId, getConferenceId});

                    } else {
                        campusNamesList.add(new String[]{getCampusName, getBuildingName, getFloorName, getConferenceName});
                        campusIdsList.add(new String[]{getCampusId, getBuildingId, getFloorId, getConferenceId});

                        campusAdapter.add(getCampusName);
                        buildingAdapter.add(getBuildingName);
                        floorAdapter.add(getFloorName);

                        campusIdNameList.add(new String[]{getCampusId, getCampusName});
                        buildingIdNameList.add(new String[]{getBuildingId, getBuildingName});
                        floorIdNameList.add(new String[]{getFloorId, getFloorName});
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            floorSpinner.setAdapter(floorAdapter);
            campusSpinner.setAdapter(campusAdapter);
            buildingSpinner.setAdapter(buildingAdapter);
        } catch (Exception e) {
            floorAdapter.add("Unknown floor");
            floorSpinner.setAdapter(floorAdapter);
        }
    }

    //  on item selected on <floor>
    @SuppressLint ("SetTextI18n")
    private void checkFloor (String getFloorId) {
        // Linear scan for the first row whose floor column matches; break ignores later matches,
        // and with no match the fragment keeps what the listener already set.
        for (int i = 0; i < campusIdsList.size(); i++) {

            String temp[] = campusIdsList.get(i);
            String getCheckFloorId = temp[2];       //  floorId

            if (getFloorId.equals(getCheckFloorId)) {
                String[] campusName = campusNamesList.get(i);
                // Built as HTML so each level gets its own colour through font tags when
                // selectLocation renders it.
                String location = "<font color=#600707>" + campusName[0] + "</font>"                            //  selectLocationTV
                        + ", " + "<font color=#52C19C>" + campusName[1] + "</font>"
                        + ", " + "<font color=#26608A>" + campusName[2];
                selectLocation(location);
                campusVisibility(View.VISIBLE, i);
                buildingVisibility(View.VISIBLE, i);
                floorVisibility(View.VISIBLE, i);
                // Campus and building ids come from the matched row, so choosing a floor alone
                // fills in all three levels of the fragment.
                DeskAvailabilityFragment.getCampusId = temp[0];
                DeskAvailabilityFragment.getBuildingId = temp[1];
                DeskAvailabilityFragment.getFloorId = getCheckFloorId;
                break;
            }
        }
    }

    @SuppressLint ("SetTextI18n")
    private void checkBuilding (String getBuildingId) {     //  on item selected on <building>
        // Finds the first row with this building id and fills the summary, labels and ids for
        // campus and building only; the floor level is left as the listener set it.
        for (int i = 0; i < campusIdsList.size(); i++) {

            String temp[] = campusIdsList.get(i);
            String getCheckBuildingId = temp[1];

            if (getBuildingId.equals(getCheckBuildingId)) {
                String[] campusName = campusNamesList.get(i);
                String location = "<font color=#600707>" + campusName[0] + "</font>"                            //  selectLocationTV
                        + ", " + "<font color=#52C19C>" + campusName[1];
                selectLocation(location);
                campusVisibility(View.VISIBLE, i);
                buildingVisibility(View.VISIBLE, i);
                DeskAvailabilityFragment.getCampusId = temp[0];
                DeskAvailabilityFragment.getBuildingId = getCheckBuildingId;
                break;
            }
        }
    }

    //  on item selected on <campus>
    @SuppressLint ("SetTextI18n")
    private void checkCampus (String getCampusId) {
        // Finds the first row with this campus id and shows only the campus part of the summary
        // and label.
        for (int i = 0; i < campusIdsList.size(); i++) {
            String temp[] = campusIdsList.get(i);
            String getCheckCampusId = temp[0];      //  campusId

            if (getCampusId.equals(getCheckCampusId)) {
                String[] campusName = campusNamesList.get(i);
                String location = "<font color=#600707>" + campusName[0];      //  selectLocationTV
                selectLocation(location);
                campusVisibility(View.VISIBLE, i);
                DeskAvailabilityFragment.getCampusId = getCheckCampusId;
                break;
            }
        }
    }

    /**
     * Reveals the summary card and renders the font-tagged string with Html.fromHtml; each check
     * method calls it only when a row matches.
     */
    private void selectLocation (String location) {
        selectLocationCV.setVisibility(View.VISIBLE);
        selectLocationTV.setText(Html.fromHtml(location));
    }
}
