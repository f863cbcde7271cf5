/*
 * Drives the example campus browser. Once the main example has stored its settings, the campus
 * screen loads the campus list and shows it as nested expandable lists: campus rows, each with a
 * child list of building and floor rows. Tests click rows by position, idle the main looper so
 * each expansion lays out, and read the row texts. Clicking a floor row must start the floor
 * screen for that exact floor. One test leaves the screen while the list is still loading, and
 * another passes processCampus two campuses that share a building name.
 */
package com.meltatix.cmxsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.meltatix.cmxsdk.activity.CMXFloorActivity;
import com.meltatix.cmxsdk.floormap.FloorPOJO;
import com.meltatix.cmxsdk.location.MapsPOJO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import testsupport.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class ExampleCampusActivityTest extends StandInTest {

    @Test
    public void eachFloorRowOpensItsOwnBuildingsFloorWithBothBuildingsExpanded() throws Exception {
        Robolectric.setupActivity(ExampleMainActivity.class);
        ExampleCampusActivity activity = Robolectric.setupActivity(ExampleCampusActivity.class);
        // The list view appears only after the campus list has loaded, so the test waits for it.
        waitFor(() -> activity.findViewById(R.id.mapsFloorListView) != null);
        ExpandableListView campuses = activity.findViewById(R.id.mapsFloorListView);
        assertEquals("Main Campus", row(campuses, 0));

        click(campuses, 0);
        // The expanded campus's building list is the campus list's child at position 1.
        ExpandableListView buildings = (ExpandableListView) campuses.getChildAt(1);
        assertEquals("Tower A", row(buildings, 0));
        assertEquals("Tower B", row(buildings, 1));
        click(buildings, 0);
        // With Tower A expanded, its rows fill positions 1 and 2, which moves Tower B to 3.
        // Expanding Tower B puts its floor at 4.
        click(buildings, 3);
        // The view at position 1 is read again after both expansions, so the assertions use the
        // current list.
        buildings = (ExpandableListView) campuses.getChildAt(1);
        assertEquals("Floor 1", row(buildings, 1));
        assertEquals("Floor 1", row(buildings, 4));

        // The two floors have different ids and sizes, which shows that each row opens its own
        // building's floor.
        assertEquals("F-A1 Tower A Floor 1 FEET 200.0x120.0", openFloor(activity, buildings, 1));
        assertEquals("F-B1 Tower B Floor 1 FEET 160.0x100.0", openFloor(activity, buildings, 4));
    }

    @Test
    public void aCampusListArrivingAfterTheScreenIsLeftShowsOnReturn() throws Exception {
        Robolectric.setupActivity(ExampleMainActivity.class);
        ActivityController<ExampleCampusActivity> controller =
                Robolectric.buildActivity(ExampleCampusActivity.class).create().start().resume();
        // The state is saved and the screen stopped while the "Loading Campus..." dialog is still
        // showing.
        controller.pause().saveInstanceState(new Bundle()).stop(); // left while "Loading Campus..." runs
        // The load finishes while the screen is stopped, and its list must still appear once the
        // screen returns.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        controller.restart().resume().visible();
        ExpandableListView campuses = controller.get().findViewById(R.id.mapsFloorListView);
        assertEquals("Main Campus", row(campuses, 0));
    }

    @Test
    public void equalBuildingNamesInTwoCampusesKeepTheirOwnFloors() throws Exception {
        Robolectric.setupActivity(ExampleMainActivity.class);
        ExampleCampusActivity activity = Robolectric.setupActivity(ExampleCampusActivity.class);
        waitFor(() -> activity.findViewById(R.id.mapsFloorListView) != null);
        // Replaces the loaded list with two campuses that both have a building named "Tower A".
        activity.processCampus(new ArrayList<>(Arrays.asList(campus("North", "Floor 1", "Floor 2"), campus("South", "Ground"))));
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView campuses = activity.findViewById(R.id.mapsFloorListView);
        click(campuses, 0);
        click((ExpandableListView) campuses.getChildAt(1), 0);
        ExpandableListView buildings = (ExpandableListView) campuses.getChildAt(1);
        // Only North's two floors may show under its Tower A, not South's Ground.
        assertEquals("Tower A", row(buildings, 0));
        assertEquals("Floor 1", row(buildings, 1));
        assertEquals("Floor 2", row(buildings, 2));
    }

    /** A campus with one building, "Tower A", holding the named floors. */
    private static MapsPOJO campus(String name, String... floorNames) {
        ArrayList<MapsPOJO> floors = new ArrayList<>();
        for (String floorName : floorNames) {
            MapsPOJO floor = new MapsPOJO();
            floor.setCampusName(name);
            floor.setBuildingName("Tower A");
            floor.setFloorName(floorName);
            floors.add(floor);
        }
        MapsPOJO building = new MapsPOJO();
        building.setBuildingList(floors);
        MapsPOJO campus = new MapsPOJO();
        campus.setList(new ArrayList<>(Arrays.asList(building)));
        return campus;
    }

    /**
     * Clicks the row's text view, checks that the floor screen was started with the token the
     * example passes, and returns a one-line summary of the floor sent.
     */
    private static String openFloor(ExampleCampusActivity activity, ExpandableListView buildings, int position) {
        buildings.getChildAt(position).findViewById(R.id.eventsListEventRowText).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CMXFloorActivity.class.getName(), next.getComponent().getClassName());
        FloorPOJO floor = (FloorPOJO) next.getSerializableExtra("floor");
        assertEquals("YOUR_ACCESS_TOKEN", floor.getToken());
        return floor.getFloorId() + " " + floor.getBuildingName() + " " + floor.getFloorName() + " "
                + floor.getDimensionUnits() + " " + floor.getFloorWidth() + "x" + floor.getFloorHeight();
    }

    private static String row(ExpandableListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.eventsListEventRowText)).getText().toString();
    }

    private static void click(ExpandableListView list, int position) {
        // The row's own id is passed with the click, and idling afterwards lets the posted
        // expansion lay out before the next lookup.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
