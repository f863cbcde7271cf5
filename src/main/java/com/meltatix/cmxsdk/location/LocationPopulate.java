/*
 * Extracts the user's map position on one floor from a JSON array of client locations. For every
 * entry whose mapInfo.floorRefId equals floorId, it stores [mapHierarchyString, x, y] from mapInfo
 * and mapCoordinate, so the last matching entry wins.
 */
package com.meltatix.cmxsdk.location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationPopulate {

    public static String[] populateJSON(String result , String floorId) throws JSONException {
        String x,y;
        // The returned array is never null; with no matching entry all three elements stay null.
        String[] strings={null, null, null};

        JSONArray resultArray=new JSONArray(result);
        for (int i=0; i<resultArray.length();i++){
            JSONObject iObject=resultArray.getJSONObject(i);
            // Every entry, matching or not, must hold macAddress, mapInfo and mapCoordinate, or
            // JSONException fails the whole call.
            iObject.getString("macAddress");

            String getMapInfoString=iObject.getString("mapInfo");
            JSONObject mapInfoObject=new JSONObject(getMapInfoString);
            String currentPlace=mapInfoObject.getString("mapHierarchyString");

            String floorRefId=mapInfoObject.getString("floorRefId");
            String mapCoordinate=iObject.getString("mapCoordinate");
            JSONObject mapCoordinateObject=new JSONObject(mapCoordinate);
            x = mapCoordinateObject.getString("x");
            y = mapCoordinateObject.getString("y");
            if(floorId.equals(floorRefId)){
                strings[0]=currentPlace;
                strings[1]=x;
                strings[2]=y;
            }
        }
        return strings;
    }
}
