/*
 * Shows a dialog of four cascading spinners (campus, building, floor, room) built from a list of
 * BookConferencePOJO rows, and pushes each pick into the static ids, layouts and text views of
 * ConferenceAvailabilityFragment. onCreate creates the four adapters with a placeholder at
 * position 0. getConferences then fills them with distinct entries and records every row in two
 * index-aligned lists: campusList for ids and campusNamesList for names. Each spinner listener
 * resets the spinners below it, stores the chosen id and calls a check method that finds the
 * matching row and shows a coloured summary in the dialog card. Choosing a floor rebuilds the room
 * spinner and confRmId for that floor only, so a room pick is resolved through confRmId. The
 * fragment statics are shared state, and its layouts and text views must exist before any spinner
 * fires.
 */
package com.lanretec.wiprocmx.vertical.it.conferences.tabs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.common.BookConferencePOJO;

import java.util.ArrayList;
import java.util.List;

public class LocationSpinnersDialog extends Dialog {

    private Context mContext;
    private String selectedFloorName;
    /**
     * Source rows passed in by the caller; read once by getConferences and again by
     * setTheValuesToTheRoomAdapter each time a floor is chosen.
     */
    private ArrayList<BookConferencePOJO> preferredFloors;
    /**
     * confRmId holds the conference ids of the rooms after the placeholder in conferenceAdapter,
     * so room spinner position p maps to confRmId.get(p - 1); it stays empty until a floor is
     * chosen.
     */
    private ArrayList<String> confRmId, buildingID;

    private Spinner campusSpinner, buildingSpinner, floorSpinner, roomSpinner;
    private ArrayAdapter<String> campusAdapter, buildingAdapter, floorsAdapter, conferenceAdapter;

    private CardView selectLocationCV;
    private TextView selectLocationTV;
    private Button submitButton;

    /**
     * One entry per input row, in input order, duplicates included: campusList holds {campusId,
     * buildingId, floorId, conferenceId} and campusNamesList the matching names, so one index
     * addresses both.
     */
    private List<String[]> campusList, campusNamesList;
    /**
     * cList, bList and fList get one entry per name added to the campus, building and floor
     * adapters, in the same order, so spinner position p maps to index p - 1; fList entries are
     * {floorId, floorName, room name of the row that introduced the floor}.
     */
    private List<String[]> cList, bList, fList, cnfList;

    /**
     * Only stores the context and rows; the views and adapters do not exist until onCreate runs.
     */
    public LocationSpinnersDialog(Context context, ArrayList<BookConferencePOJO> preferredFloors) {
        super(context);
        mContext = context;
        this.preferredFloors = preferredFloors;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView for the title-less window to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_location_spinners);

        campusSpinner = (Spinner) findViewById(R.id.dialogSelectCampusSpinner);
        buildingSpinner = (Spinner) findViewById(R.id.dialogSelectBuildingSpinner);
        floorSpinner = (Spinner) findViewById(R.id.dialogSelectFloorSpinner);
        roomSpinner = (Spinner) findViewById(R.id.dialogSelectRoomSpinner);
        selectLocationCV = (CardView) findViewById(R.id.selectLocationCardView);
        selectLocationTV = (TextView) findViewById(R.id.dialogSelectLocationTextView);
        submitButton = (Button) findViewById(R.id.dialogSubmitButton);

        // Each adapter starts with a placeholder at position 0; every listener treats position 0
        // as no selection and subtracts one from any other position to index its list.
        floorsAdapter = new ArrayAdapter<String>(mContext, R.layout.custom_availability_text, R.id.checkAvailabilitySpinnerTextView);
        floorsAdapter.add("Select Floor");
        campusAdapter = new ArrayAdapter<String>(mContext, R.layout.custom_availability_text, R.id.checkAvailabilitySpinnerTextView);
        campusAdapter.add("Select Campus");
        buildingAdapter = new ArrayAdapter<String>(mContext, R.layout.custom_availability_text, R.id.checkAvailabilitySpinnerTextView);
        buildingAdapter.add("Select Building");
        conferenceAdapter = new ArrayAdapter<String>(mContext, R.layout.custom_availability_text, R.id.checkAvailabilitySpinnerTextView);
        conferenceAdapter.add("Select Room");
        // getConferences appends to these lists, so they must be empty before it runs.
        cList = new ArrayList<>();
        bList = new ArrayList<>();
        fList = new ArrayList<>();
        cnfList = new ArrayList<>();
        confRmId = new ArrayList<>();
        buildingID = new ArrayList<>();

        // Fills the adapters and lists and attaches the adapters; the listeners below read the
        // lists it builds.
        getConferences(preferredFloors);

        campusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Placeholder chosen: clears the campus id and hides the fragment's campus row.
                if (position == 0) {
                    ConferenceAvailabilityFragment.getCampusId = "";
                    ConferenceAvailabilityFragment.campusLayout.setVisibility(View.GONE);
                    ConferenceAvailabilityFragment.campusTV.setText("");
                } else {
                    // A new campus invalidates the lower picks, so the lower spinners return to
                    // their placeholders and their fragment ids are cleared.
                    buildingSpinner.setSelection(0);
                    ConferenceAvailabilityFragment.getBuildingId = "";
                    floorSpinner.setSelection(0);
                    ConferenceAvailabilityFragment.getFloorId = "";
                    roomSpinner.setSelection(0);
                    ConferenceAvailabilityFragment.getConferenceId = "";

                    // Fills the fragment's campus text from campusNamesList at position - 1, which
                    // is a per-row list; checkCampus below rewrites it from the row that actually
                    // carries the chosen campus id.
                    campusVisibility(View.VISIBLE, position - 1);

                    // cList index position - 1 matches the campus adapter entry, e.g. position 2
                    // gives cList.get(1)[0], the id of the second campus added.
                    String getCampusId = (cList.get(position - 1))[0];
                    ConferenceAvailabilityFragment.getCampusId = getCampusId;
                    checkCampus(getCampusId);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        buildingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == 0) {
                    ConferenceAvailabilityFragment.getBuildingId = "";
                    ConferenceAvailabilityFragment.buildingLayout.setVisibility(View.GONE);
                    ConferenceAvailabilityFragment.buildingTV.setText("");
                } else {
                    // Only floor and room depend on the building, so the campus spinner keeps its
                    // pick.
                    floorSpinner.setSelection(0);
                    ConferenceAvailabilityFragment.getFloorId = "";
                    roomSpinner.setSelection(0);
                    ConferenceAvailabilityFragment.getConferenceId = "";

                    // These treat the building position as a campusNamesList row; checkBuilding
                    // then rewrites the campus and building text from the row with this building
                    // id.
                    campusVisibility(View.VISIBLE, position - 1);
                    buildingVisibility(View.VISIBLE, position - 1);

                    String getBuildingId = (bList.get(position - 1))[0];
                    ConferenceAvailabilityFragment.getBuildingId = getBuildingId;
                    checkBuilding(getBuildingId);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == 0) {
                    ConferenceAvailabilityFragment.getFloorId = "";
                    ConferenceAvailabilityFragment.floorLayout.setVisibility(View.GONE);
                    ConferenceAvailabilityFragment.floorTV.setText("");
                } else {
                    // Only the room depends on the floor, so campus and building keep their picks.
                    roomSpinner.setSelection(0);
                    ConferenceAvailabilityFragment.getConferenceId = "";

                    campusVisibility(View.VISIBLE, position - 1);
                    buildingVisibility(View.VISIBLE, position - 1);
                    floorVisibility(View.VISIBLE, position - 1);

                    // The fList entry for this floor holds [0] id, [1] name and [2] the room name
                    // of the row that first introduced the floor.
                    String getFloorId = (fList.get(position - 1))[0];
                    // Rebuilds the room spinner with only this floor's rooms and refills confRmId
                    // in step, so later room positions map to the right ids.
                    setTheValuesToTheRoomAdapter(preferredFloors, getFloorId);
                    selectedFloorName = (fList.get(position - 1))[1];
                    String getConfName = (fList.get(position - 1))[2];
                    ConferenceAvailabilityFragment.getFloorId = getFloorId;
                    // checkFloor needs the room name as well as the floor id to pick a row on this
                    // floor.
                    checkFloor(getFloorId, getConfName);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        roomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == 0) {
                    ConferenceAvailabilityFragment.getConferenceId = "";
                    ConferenceAvailabilityFragment.conferenceLayout.setVisibility(View.GONE);
                    ConferenceAvailabilityFragment.conferenceTV.setText("");
                } else {
                    // Before any floor is chosen, the room spinner shows every room from
                    // getConferences while confRmId is still empty, so get throws and the user is
                    // asked to pick a floor first.
                    try {
                        String getCnfId = confRmId.get(position - 1);
                        ConferenceAvailabilityFragment.getConferenceId = getCnfId;
                        // Resolves the room to its row, which sets all four fragment ids from that
                        // row.
                        checkConferenceRoom(getCnfId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "Please select floor.", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Picks are written into ConferenceAvailabilityFragment as each spinner changes, so
        // submitting only closes the dialog.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    private void setTheValuesToTheBuildingAdapter(ArrayList<BookConferencePOJO> preferredFloors, String campusID){
        buildingAdapter.clear();
        buildingAdapter.add("Select Building");
        for(int i = 0; i<preferredFloors.size(); i++){
            if(preferredFloors.get(i).getCampusId().equals(campusID)){
                Log.e("TAG", "preferredFloors.get(i).getCampusId().equals(campusID) :" + preferredFloors.get(i).getCampusId().equals(campusID));
                buildingAdapter.add((preferredFloors.get(i).getBuildingName()));
                buildingID.add(preferredFloors.get(i).getBookingId());
            }
        }
        buildingSpinner.setAdapter(buildingAdapter);
    }

    /**
     * Keeps rows whose floorId equals floorId, e.g. rows on floors F1, F2, F1 with rooms K1, K2,
     * K3 give entries Select Room, K1, K3 and confRmId holding the ids of K1 and K3.
     */
    private void setTheValuesToTheRoomAdapter(ArrayList<BookConferencePOJO> preferredFloors, String floorId){
        conferenceAdapter.clear();
        conferenceAdapter.add("Select Room");
        // Room ids must stay aligned with the adapter entries after the header item
        confRmId.clear();
        for(int i = 0; i<preferredFloors.size(); i++){
            if(preferredFloors.get(i).getFloorId().equals(floorId)){
                conferenceAdapter.add(preferredFloors.get(i).getConferenceRoom());
                confRmId.add(preferredFloors.get(i).getConferenceId());
            }
        }
        roomSpinner.setAdapter(conferenceAdapter);
    }

    /**
     * Shows the fragment's campus row with name index 0 of campusNamesList row position; the next
     * three helpers do the same for indexes 1, 2 and 3. position is a row index, so it must be
     * below the number of input rows.
     */
    private void campusVisibility(int visibility, int position) {
        ConferenceAvailabilityFragment.campusLayout.setVisibility(visibility);
        ConferenceAvailabilityFragment.campusTV.setText(campusNamesList.get(position)[0]);
    }

    private void buildingVisibility(int visibility, int position) {
        ConferenceAvailabilityFragment.buildingLayout.setVisibility(visibility);
        ConferenceAvailabilityFragment.buildingTV.setText(campusNamesList.get(position)[1]);
    }

    private void floorVisibility(int visibility, int position) {
        ConferenceAvailabilityFragment.floorLayout.setVisibility(visibility);
        ConferenceAvailabilityFragment.floorTV.setText(campusNamesList.get(position)[2]);
    }

    private void conferenceVisibility(int visibility, int position) {
        ConferenceAvailabilityFragment.conferenceLayout.setVisibility(visibility);
        ConferenceAvailabilityFragment.conferenceTV.setText(campusNamesList.get(position)[3]);
    }

    /**
     * Walks the rows once and compares each against every earlier row, regardless of which campus
     * it belongs to. The first flag that is false, counting down from campus, decides how much of
     * the row is new, and that level and the levels below it are added to the adapters and lists.
     * A row whose four ids were all seen adds nothing to them.
     */
    private void getConferences(ArrayList<BookConferencePOJO> preferredFloors) {
        try {
            campusList = new ArrayList<>();
            campusNamesList = new ArrayList<>();
            try {
                for (int i = 0; i < preferredFloors.size(); i++) {
                    BookConferencePOJO tempPOJO = preferredFloors.get(i);
                    String getCampusName = tempPOJO.getCampusName();
                    String getBuildingName = tempPOJO.getBuildingName();
                    String getFloorName = tempPOJO.getFloorName();
                    String getConferenceName = tempPOJO.getConferenceRoom();
                    String getCampusId = tempPOJO.getCampusId();
                    String getBuildingId = tempPOJO.getBuildingId();
                    String getFloorId = tempPOJO.getFloorId();
                    String getConferenceId = tempPOJO.getConferenceId();
                    if (campusList.size() > 0) {
                        boolean campusFlag, buildingFlag, floorFlag, conferenceFlag;
                        campusFlag = buildingFlag = floorFlag = conferenceFlag = false;
                        for (String[] tempStrArr : campusList) {
                            if (tempStrArr[0].equals(getCampusId)) {
                                campusFlag = true;
                            }
                        }
                        for (String[] tempStrArr : campusList) {
                            if (tempStrArr[1].equals(getBuildingId)) {
                                buildingFlag = true;
                            }
                        }
                        for (String[] tempStrArr : campusList) {
                            if (tempStrArr[2].equals(getFloorId)) {
                                floorFlag = true;
                            }
                        }

                        for (String[] tempStrArr : campusList) {
                            if (tempStrArr[3].equals(getConferenceId)) {
                                conferenceFlag = true;
                            }
                        }

                        // For rows (C1,B1,F1,K1), (C1,B1,F1,K2), (C1,B2,F2,K3): row 1 takes the
                        // first-row branch. Row 2 matches campus, building and floor, so only K2
                        // is added. Row 3 has a new building, so B2, F2 and K3 are added. After
                        // the placeholders this leaves campus C1, buildings B1 B2, floors F1 F2
                        // and rooms K1 K2 K3.
                        if (campusFlag && buildingFlag && floorFlag && !conferenceFlag) {
                            conferenceAdapter.add(getConferenceName);
                            cnfList.add(new String[]{getConferenceId, getConferenceName});
                        } else if (campusFlag && buildingFlag && !floorFlag) {
                            floorsAdapter.add(getFloorName);
                            conferenceAdapter.add(getConferenceName);
                            fList.add(new String[]{getFloorId, getFloorName, getConferenceName});
                            cnfList.add(new String[]{getConferenceId, getConferenceName});
                        } else if (campusFlag && !buildingFlag) {
                            buildingAdapter.add(getBuildingName);
                            floorsAdapter.add(getFloorName);
                            conferenceAdapter.add(getConferenceName);
                            bList.add(new String[]{getBuildingId, getBuildingName});
                            fList.add(new String[]{getFloorId, getFloorName, getConferenceName});
                            cnfList.add(new String[]{getConferenceId, getConferenceName});
                        } else if (!campusFlag) {
                            campusAdapter.add(getCampusName);
                            buildingAdapter.add(getBuildingName);
                            floorsAdapter.add(getFloorName);
                            cnfList.add(new String[]{getConferenceId, getConferenceName});
                            conferenceAdapter.add(getConferenceName);
                            cList.add(new String[]{getCampusId, getCampusName});
                            bList.add(new String[]{getBuildingId, getBuildingName});
                            fList.add(new String[]{getFloorId, getFloorName, getConferenceName});
                            cnfList.add(new String[]{getConferenceId, getConferenceName});
                        }
                        // Every row, new or not, is recorded so campusList and campusNamesList
                        // keep the input order and stay index-aligned.
                        campusNamesList.add(new String[]{getCampusName, getBuildingName, getFloorName, getConferenceName});
                        campusList.add(new String[]{getCampusId, getBuildingId, getFloorId, getConferenceId});
                    } else {
                        // First row: there is nothing to compare against, so every level is new.
                        campusNamesList.add(new String[]{getCampusName, getBuildingName, getFloorName, getConferenceName});
                        campusList.add(new String[]{getCampusId, getBuildingId, getFloorId, getConferenceId});
                        campusAdapter.add(getCampusName);
                        buildingAdapter.add(getBuildingName);
                        floorsAdapter.add(getFloorName);
                        conferenceAdapter.add(getConferenceName);
                        cList.add(new String[]{getCampusId, getCampusName});
                        bList.add(new String[]{getBuildingId, getBuildingName});
                        fList.add(new String[]{getFloorId, getFloorName, getConferenceName});
                        cnfList.add(new String[]{getConferenceId, getConferenceName});
                    }


                }

            } catch (Exception e) {
                // A failing row ends the scan; rows read before it stay in the adapters, which are
                // still attached below.
                e.printStackTrace();
            }
            // Adapters are attached after the scan so the spinners show the filled lists.
            floorSpinner.setAdapter(floorsAdapter);
            campusSpinner.setAdapter(campusAdapter);
            buildingSpinner.setAdapter(buildingAdapter);
            roomSpinner.setAdapter(conferenceAdapter);

        } catch (Exception e) {
            // Reached only if attaching the adapters fails; the floor spinner then gets an Unknown
            // floor entry.
            floorsAdapter.add("Unknown floor");
            floorSpinner.setAdapter(floorsAdapter);
        }
    }

    /**
     * Finds the first row whose conference id equals getCnfId and shows its campus, building,
     * floor and room names in four colours in the card. It also shows all four fragment rows from
     * that row and sets all four fragment ids. If no row matches, nothing changes.
     */
    private void checkConferenceRoom(String getCnfId) {
        for (int i = 0; i < campusList.size(); i++) {
            String[] campus = campusList.get(i);
            if (getCnfId.equals(campus[3])) {
                String[] campusName = campusNamesList.get(i);
                final String location = "<font color=#600707>" + campusName[0] + "</font>, "
                        + "<font color=#52C19C>" + campusName[1] + "</font>, "
                        + "<font color=#26608A>" + campusName[2] + "</font>, "
                        + "<font color=#A97A21>" + campusName[3] + "</font>";
                selectLocation(location);
                campusVisibility(View.VISIBLE, i);
                buildingVisibility(View.VISIBLE, i);
                floorVisibility(View.VISIBLE, i);
                conferenceVisibility(View.VISIBLE, i);
                ConferenceAvailabilityFragment.getCampusId = campus[0];
                ConferenceAvailabilityFragment.getBuildingId= campus[1];
                ConferenceAvailabilityFragment.getFloorId = campus[2];
                ConferenceAvailabilityFragment.getConferenceId= campus[3];
                break;
            }
        }
    }

    /**
     * Scans rows in order and takes the first one whose floor id is getFloorId and any of whose
     * four names equals getConfName, ignoring case. From that row the card shows campus, building
     * and floor, and the fragment gets three ids. The room id is left as the listener cleared it,
     * and with no match nothing changes.
     */
    private void checkFloor(String getFloorId, String getConfName) {
        for (int i = 0; i < campusList.size(); i++) {
            String[] campus = campusList.get(i);
            String[] campusName = campusNamesList.get(i);
            for (String name : campusName) {
                System.out.println(name);
                if (name.equalsIgnoreCase(getConfName) && getFloorId.equals(campus[2])) {
                    campusName = campusNamesList.get(i);
                    final String location = "<font color=#600707>" + campusName[0] + "</font>, "
                            + "<font color=#52C19C>" + campusName[1] + "</font>, "
                            + "<font color=#26608A>" + campusName[2];
                    selectLocation(location);
                    campusVisibility(View.VISIBLE, i);
                    buildingVisibility(View.VISIBLE, i);
                    floorVisibility(View.VISIBLE, i);
                    ConferenceAvailabilityFragment.getCampusId = campus[0];
                    ConferenceAvailabilityFragment.getBuildingId= campus[1];
                    ConferenceAvailabilityFragment.getFloorId = campus[2];
                    return;
                }
            }

        }
    }

    /**
     * The first row with this building id supplies the campus and building names for the card and
     * both ids; floor and room stay cleared by the listener.
     */
    private void checkBuilding(String getBuildingId) {
        for (int i = 0; i < campusList.size(); i++) {
            String[] campus = campusList.get(i);
            if (getBuildingId.equals(campus[1])) {
                String[] campusName = campusNamesList.get(i);
                final String location = "<font color=#600707>" + campusName[0] + "</font>, "
                        + "<font color=#52C19C>" + campusName[1];
                selectLocation(location);
                campusVisibility(View.VISIBLE, i);
                buildingVisibility(View.VISIBLE, i);
                ConferenceAvailabilityFragment.getCampusId = campus[0];
                ConferenceAvailabilityFragment.getBuildingId= campus[1];
                break;
            }
        }
    }

    /**
     * The first row with this campus id supplies the campus name for the card and the fragment's
     * campus id.
     */
    private void checkCampus(String getCampusId) {
        for (int i = 0; i < campusList.size(); i++) {
            String[] campus = campusList.get(i);
            if (getCampusId.equals(campus[0])) {
                String[] campusName = campusNamesList.get(i);
                final String location = "<font color=#600707>" + campusName[0];
                selectLocation(location);
                campusVisibility(View.VISIBLE, i);
                ConferenceAvailabilityFragment.getCampusId = campus[0];
                break;
            }
        }
    }

    /**
     * Html.fromHtml turns the font tags built by the check methods into coloured text, and the
     * card becomes visible on the first pick.
     */
    private void selectLocation(String location) {
        selectLocationCV.setVisibility(View.VISIBLE);
        selectLocationTV.setText(Html.fromHtml(location));
    }
}
