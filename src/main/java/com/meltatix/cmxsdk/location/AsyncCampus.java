package com.meltatix.cmxsdk.location;

import com.meltatix.cmxsdk.floormap.FloorPOJO;

import java.util.ArrayList;

/**
 * Results of GetCampus and GetFloorId, delivered on the UI thread.
 */
public interface AsyncCampus {
    void processCampus(ArrayList<MapsPOJO> campusList);

    void processFloorId(String floorId);

    void processFloor(FloorPOJO floorPOJO);
}
