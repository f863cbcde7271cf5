/*
 * Shows campuses, their buildings and their floors as a three-level expandable list, built from
 * the list passed in the "campusArrayList" argument. When a floor is tapped, it collects that
 * floor's details into a FloorPOJO and opens CMXFloorActivity. onCreateView prunes the campuses,
 * then fills the campus names, one building-name array per campus and one floor-name array per
 * building, in building order. ParentLevelAdapter turns these into maps keyed by campus name and
 * by "campus>building". Each campus row's only child is a nested CustomExpListView with a
 * SecondLevelAdapter over the shared floor map. Click handlers record positions in fields that the
 * floor click reads before processFloor runs.
 */
package com.meltatix.cmxsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.meltatix.cmxsdk.R;
import com.meltatix.cmxsdk.floormap.FloorPOJO;
import com.meltatix.cmxsdk.location.MapsPOJO;
import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.ToastMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CMXCampusFragment extends Fragment {

    private static final String TAG = CMXCampusFragment.class.getSimpleName();

    private CMXInstance cmxInstance;
    private ExpandableListView floorsListView;
    /**
     * Positions recorded by the click listeners: campus row, building row within that campus, and
     * floor row within that building.
     */
    private int campusIndex;
    private int buildingIndex;
    private int floorIndex;
    private Context mContext;
    /**
     * The campus list from the arguments. It is pruned in place in onCreateView, so its indexes
     * match campus[] and the list's group positions.
     */
    private ArrayList<MapsPOJO> getCampusArrayList;
    private ArrayList<MapsPOJO> buildingList;
    private ArrayList<MapsPOJO> floorList;
    private String[] campus;
    /**
     * One array of building names per kept campus, in campus order.
     */
    private ArrayList<String[]> buildingHeader;
    /**
     * One array of floor names per building, flattened across all campuses: the buildings of
     * campus 0 first, then those of campus 1, and so on.
     */
    private ArrayList<String[]> floorHeader;
    /**
     * Public static and overwritten while the list is built, so after onCreateView they hold the
     * counts of the last campus and building processed.
     */
    public static int FIRST_LEVEL_COUNT = 0;
    public static int SECOND_LEVEL_COUNT = 0;
    public static int THIRD_LEVEL_COUNT = 0;
    /**
     * Details of the last tapped floor; the floor click sets them and processFloor reads them.
     */
    private String campusName, buildingName, floorName, floorHierarchy;
    private String floorId, imageDetail, floorDimension;
    private String floorDimensionUnit;
    private float floorWidth, floorHeight;

    private Bitmap bitmap = null;

    /**
     * Starts at 0, not -1. Expanding another campus first therefore calls collapseGroup(0), which
     * changes nothing if campus 0 is closed.
     */
    private int lastExpandedPosition;
    private static final String UN_EXPECTED_ERROR = "Sorry cannot load floor, please try again.";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_maps, container, false);

        mContext = getActivity();
        cmxInstance = CMXInstance.getInstance(mContext);
        floorsListView = (ExpandableListView) v.findViewById(R.id.mapsFloorListView);

        try {
            Bundle bundle = getArguments(); //get campus data from fragment arguments
            // Reads the campus list under "campusArrayList", the key ExampleCampusActivity uses
            // when it creates this fragment.
            getCampusArrayList = (ArrayList<MapsPOJO>) bundle.getSerializable("campusArrayList");

        } catch (Exception e) {
            Logger.debug(TAG, e);
        }


        buildingHeader = new ArrayList<String[]>(); //levels
        floorHeader = new ArrayList<String[]>(); //levels

        // drop campuses without buildings or with a building without floors
        for (int s = getCampusArrayList.size() - 1; s >= 0; s--) {
            ArrayList<MapsPOJO> getList = getCampusArrayList.get(s).getList();
            if (getList.size() != 0) {
                for (int a = 0; a < getList.size(); a++) { //get floor data
                    MapsPOJO data = getList.get(a); //get each data
                    int dataCount = data.getBuildingList().size();
                    if (dataCount == 0) {
                        getCampusArrayList.remove(s);
                        // Stops after one removal, so a campus with several floorless buildings is
                        // not removed more than once.
                        break;
                    }
                }
            } else {
                getCampusArrayList.remove(s);
            }
        }

        // After pruning, every kept campus has at least one building and every building at least
        // one floor, so floorList.get(0) below always exists.
        FIRST_LEVEL_COUNT = getCampusArrayList.size();
        campus = new String[FIRST_LEVEL_COUNT];

        for (int i = 0; i < FIRST_LEVEL_COUNT; i++) {
            //1st level

            MapsPOJO map = getCampusArrayList.get(i);
            SECOND_LEVEL_COUNT = map.getList().size();
            buildingList = map.getList();

            String[] building = new String[SECOND_LEVEL_COUNT];
            //2nd level


            if (building.length > 0) {
                for (int m = 0; m < SECOND_LEVEL_COUNT; m++) {
                    MapsPOJO getBuilding = buildingList.get(m);
                    THIRD_LEVEL_COUNT = getBuilding.getBuildingList().size(); //third level

                    String[] floor = new String[THIRD_LEVEL_COUNT];
                    floorList = getBuilding.getBuildingList();

                    for (int k = 0; k < THIRD_LEVEL_COUNT; k++) {
                        MapsPOJO getFloor = floorList.get(k);
                        String floorName = getFloor.getFloorName();

                        floor[k] = floorName; //floorData put
                    }
                    // Floor entries carry their own building and campus names, so the building's
                    // name comes from its first floor.
                    MapsPOJO firstFloor = floorList.get(0);
                    building[m] = firstFloor.getBuildingName();
                    // floorHeader gets one entry per building across all campuses;
                    // ParentLevelAdapter depends on this running order.
                    floorHeader.add(floor);
                }

                buildingHeader.add(building); //add
                // floorList still points at the last building of this campus, so the campus name
                // comes from that building's first floor.
                campus[i] = floorList.get(0).getCampusName();
            }
        }

        List<String> listDataHeader = new ArrayList<String>();

        String[] listFirstLevel = getResources().getStringArray(
                R.array.items_array_expandable_level_one);

        // Campus names become the top-level rows in list order, so row i maps to
        // getCampusArrayList index i.
        Collections.addAll(listDataHeader, campus);

        if (floorsListView != null) {
            ParentLevelAdapter parentLevelAdapter = new ParentLevelAdapter(mContext, listDataHeader);
            floorsListView.setAdapter(parentLevelAdapter);
        }

        floorsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false lets the list do its own expand or collapse for this campus.
                campusIndex = groupPosition; // for index
                String click = floorsListView.getItemAtPosition(groupPosition).toString();


                return false;
            }
        });


        // keep only one campus expanded at a time
        floorsListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                // Collapses the previously expanded campus so that only one is open at a time.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    floorsListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;

            }
        });

        return v;
    }

    /**
     * Adapter for the top level: each campus is a group with exactly one child, a nested list of
     * its buildings and their floors.
     */
    public class ParentLevelAdapter extends BaseExpandableListAdapter {
        private final List<String> mListDataHeader; // header titles
        // Child data in format of header title, child title
        private final LinkedHashMap<String, List<String>> mListData_SecondLevel_Map;
        private final LinkedHashMap<String, List<String>> mListData_ThirdLevel_Map;
        private final Context mContext;

        /**
         * Campus names are map keys, so a campus whose name repeats an earlier one replaces that
         * campus's building list in the map.
         */
        public ParentLevelAdapter(Context context, List<String> listDataHeader) {
            mContext = context;
            mListDataHeader = new ArrayList<>();
            mListDataHeader.addAll(listDataHeader);
            mListData_SecondLevel_Map = new LinkedHashMap<>();

            int parentCount = listDataHeader.size();
            for (int i = 0; i < parentCount; i++) { //create parent - child relationship
                // Row i of buildingHeader belongs to campus i, because both were filled in the
                // same loop in onCreateView.
                String[] mItemHeaders = buildingHeader.get(i);
                mListData_SecondLevel_Map.put(listDataHeader.get(i), Arrays.asList(mItemHeaders));
            }

            mListData_ThirdLevel_Map = new LinkedHashMap<>();
            // floorHeaderIndex walks floorHeader across all campuses in building order. For
            // example, campuses with 2 and 3 buildings take entries 0–1 and then 2–4.
            int floorHeaderIndex = 0;
            for (Map.Entry<String, List<String>> entry : mListData_SecondLevel_Map.entrySet()) {
                Object object = entry.getValue();
                if (object instanceof List<?>) {
                    List<String> mItemChildOfParent = new ArrayList<>();
                    // The floor map is keyed by campus and building name ("campus>building"), so
                    // equal building names in different campuses keep their own floor lists.
                    Collections.addAll(mItemChildOfParent, (String[]) ((List) object).toArray(new String[0]));
                    for (int j = 0; j < mItemChildOfParent.size(); j++) {
                        String[] mItemChildOfChild = floorHeader.get(floorHeaderIndex);
                        // Example: campus "North" with building "B1" gives the key "North>B1",
                        // which maps to that building's floor names.
                        mListData_ThirdLevel_Map.put(entry.getKey() + ">" + mItemChildOfParent.get(j), Arrays.asList(mItemChildOfChild));
                        floorHeaderIndex++;
                    }
                }
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // The child of a campus is rendered as a whole nested list, so its position is the
            // only value returned.
            return childPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A new nested list and adapter are built on every call; convertView is not reused
            // here.
            CustomExpListView secondLevelExpListView = new CustomExpListView(mContext);
            String parentNode = (String) getGroup(groupPosition);
            // Passes the campus row position so the second-level adapter can build
            // "campus>building" keys for floor lookups.
            secondLevelExpListView.setAdapter(new SecondLevelAdapter(mContext, mListData_SecondLevel_Map.get(parentNode), mListData_ThirdLevel_Map, groupPosition));
            secondLevelExpListView.setGroupIndicator(null);
            secondLevelExpListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                //sub parent level
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {


                    // The nested list belongs to one campus, so this is the building's row within
                    // that campus.
                    buildingIndex = groupPosition;
                    return false;
                }
            });
            return secondLevelExpListView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Exactly one child per campus: the nested list holding all of its buildings.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mListDataHeader.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return mListDataHeader.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            //get the string value from the position
            String headerTitle = (String) getGroup(groupPosition);
            // Reuses a recycled row view when the list supplies one and inflates a new one only
            // otherwise.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.custom_row_first, parent,
                        false);
            }

            // get the textview from the position
            TextView lblListHeader = (TextView) convertView
                    .findViewById(R.id.eventsListEventRowText);
            lblListHeader.setText(headerTitle);
            lblListHeader.setTextColor(Color.rgb(147, 3, 2));

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


    /**
     * Adapter for one campus's nested list: its groups are that campus's building names, and its
     * children are each building's floor names from the shared map.
     */
    public class SecondLevelAdapter extends BaseExpandableListAdapter {
        private final List<String> mListDataHeader; // header titles
        // Child data in format of header title, child title
        private final Map<String, List<String>> mListDataChild;
        private final Context mContext;
        private final int mCampusPosition;

        /**
         * listDataHeader holds this campus's building names. listChildData is the shared
         * third-level map for all campuses.
         */
        public SecondLevelAdapter(Context context, List<String> listDataHeader, Map<String, List<String>> listChildData, int campusPosition) { //here send 2 - 3 level data
            mContext = context;
            mCampusPosition = campusPosition;
            mListDataHeader = listDataHeader;
            mListDataChild = listChildData;
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            // Floors are looked up by this campus's name and the building name in the shared
            // third-level map.
            return mListDataChild.get(campus[mCampusPosition] + ">" + mListDataHeader.get(groupPosition)).get(childPosititon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final String childText = (String) getChild(groupPosition, childPosition); //get
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.custom_row_third, parent,
                        false);
            }

            TextView txtListChild = (TextView) convertView
                    .findViewById(R.id.eventsListEventRowText);
            txtListChild.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            txtListChild.setWidth(2000);
            txtListChild.setTextColor(Color.rgb(3, 103, 140));
            txtListChild.setText(childText);
            // Set on every bind, which replaces the previous listener, so a reused row always
            // opens the floor it currently shows.
            txtListChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        floorIndex = childPosition; //get it
                        //get all parameters and send it to FloorActivity
                        ArrayList<MapsPOJO> list = new ArrayList<MapsPOJO>(); //top level
                        // mCampusPosition indexes the pruned campus list, the same order as
                        // campus[] and the top-level rows.
                        MapsPOJO selectedCampus = getCampusArrayList.get(mCampusPosition); //get current campus objects
                        list = selectedCampus.getList(); //get build.

                        // Building rows follow the order of the campus's getList, so groupPosition
                        // selects the same building that was displayed.
                        MapsPOJO selectedBuilding = list.get(groupPosition); //get second level.
                        list = selectedBuilding.getBuildingList();

                        MapsPOJO selectedFloor = list.get(floorIndex); //get floor list and send it to floorActivity

                        campusName = selectedFloor.getCampusName();
                        buildingName = selectedFloor.getBuildingName();
                        floorName = selectedFloor.getFloorName();
                        floorDimension = selectedFloor.getFloorDimensions();
                        floorHierarchy = selectedFloor.getBuildingHierarchy();
                        // The dimensions are parsed as JSON with "unit", "width" and "length", and
                        // length becomes the floor height. For example
                        // {"unit":"FEET","width":"120.5","length":"80"} gives floorWidth 120.5 and
                        // floorHeight 80.
                        JSONObject objectAll = new JSONObject(floorDimension);
                        floorDimensionUnit = objectAll.getString("unit");
                        floorWidth = Float.parseFloat(objectAll.getString("width"));
                        floorHeight = Float.parseFloat(objectAll.getString("length"));


                        floorId = selectedFloor.getFloorId();
                        imageDetail = selectedFloor.getImageDetail();
                        // processFloor reads the fields assigned just above, so they must be set
                        // before this call.
                        processFloor(); //process and send to floor activity

                    } catch (Exception f) {
                        Logger.debug(TAG, f);
                        ToastMessage.show(mContext, UN_EXPECTED_ERROR);
                    }
                }
            });

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            try {
                // If the key is missing, the null lookup throws and is caught, and the building
                // shows no floors.
                return this.mListDataChild.get(campus[mCampusPosition] + ">" + mListDataHeader.get(groupPosition)).size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            //below will get current group
            return mListDataHeader.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this.mListDataHeader.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final String headerTitle = (String) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.custom_row_second, parent,
                        false);
            }

            TextView lblListHeader = (TextView) convertView
                    .findViewById(R.id.eventsListEventRowText);
            lblListHeader.setText(headerTitle);
            lblListHeader.setWidth(2000);
            lblListHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            lblListHeader.setTextColor(Color.rgb(15, 170, 150));

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Nested list placed inside a parent row. It measures against fixed AT_MOST bounds instead of
     * the parent's specs, so it can grow to its content's height up to that bound instead of being
     * limited to the row's space.
     */
    public class CustomExpListView extends ExpandableListView {
        public CustomExpListView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        }
    }

    /**
     * Combines the tapped floor's fields with the token, mac id and URLs from CMXInstance into a
     * FloorPOJO, and opens CMXFloorActivity with it under the "floor" extra, the same key
     * ExampleFloorActivity uses. The category path option is not set here.
     */
    private void processFloor() {

        String token = cmxInstance.getToken("token");
        String macId = cmxInstance.getMacId("macId");

        FloorPOJO floorPOJO = new FloorPOJO();
        floorPOJO.setToken(token);
        floorPOJO.setMacId(macId);
        floorPOJO.setCampusName(campusName);
        floorPOJO.setBuildingName(buildingName);
        floorPOJO.setFloorName(floorName);
        floorPOJO.setFloorWidth(floorWidth);
        floorPOJO.setFloorHeight(floorHeight);
        floorPOJO.setFloorId(floorId);
        floorPOJO.setDimensionUnits(floorDimensionUnit);
        floorPOJO.setFloorHierarchy(floorHierarchy);
        floorPOJO.setPoiDomain(cmxInstance.getPoiUrl("poiUrl"));
        floorPOJO.setFloorMapUrl(cmxInstance.getFloorMapUrl("floorMapUrl"));
        floorPOJO.setLocationOnFloorUrl(cmxInstance.getLocationOnFloorMapUrl("locationOnFloorMap"));

        Intent in = new Intent(mContext, CMXFloorActivity.class).putExtra("floor", floorPOJO);
        startActivity(in);
    }
}
