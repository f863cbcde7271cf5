/*
 * Fetches the campus, building and floor hierarchy from the service and reports it through
 * asyncCampus. doInBackground only makes the call, and onPostExecute parses the body on the UI
 * thread into nested MapsPOJO lists. When a floorId was given, getFloor looks up that one floor;
 * otherwise the whole list is handed over. A null response or any failure in parsing or in the
 * callback shows a toast instead.
 */
package com.meltatix.cmxsdk.location;

import android.content.Context;
import android.os.AsyncTask;

import com.meltatix.cmxsdk.floormap.FloorPOJO;
import com.meltatix.cmxsdk.utils.CommonParse;
import com.meltatix.cmxsdk.utils.CommonProgress;
import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.ServiceCall;
import com.meltatix.cmxsdk.utils.ToastMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCampus extends AsyncTask<String, Void, String> {
    /**
     * Callback for the result. If it is unset, the call fails inside onPostExecute's try block and
     * the user sees the unable-to-get toast.
     */
    public AsyncCampus asyncCampus;
    private String url;
    private String TAG=GetCampus.class.getSimpleName();
    private String[] headerKeys;
    private String[] headerValues;
    private static final String LOADING_CAMPUS="Loading Campus...";
    private static final String UNABLE_TO_GET_CAMPUS="Unable to get campus.";
    private Context context;
    /**
     * Null when built with the four-argument constructor, which makes onPostExecute report the
     * whole campus list instead of one floor.
     */
    private String floorId;

    public GetCampus(Context context,String floorId ,String url,String[]headerKeys,String[]headerValues) {

        this.context=context;
        this.floorId=floorId;
        this.url=url;
        this.headerKeys=headerKeys;
        this.headerValues=headerValues;
    }


    public GetCampus(Context context,String url,String[]headerKeys,String[]headerValues) {

        this.context=context;
        this.url=url;
        this.headerKeys=headerKeys;
        this.headerValues=headerValues;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CommonProgress.showProgress(context,LOADING_CAMPUS);
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            result= ServiceCall.initializeClient(url, headerKeys, headerValues);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG,e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if(s!=null){
            try {
                ArrayList<MapsPOJO> arrayList= populateJSON(s);
                if(floorId!=null){
                    // getFloor gives null when no floor matches, and that null is still passed on.
                    FloorPOJO floorPOJO=getFloor(arrayList);
                    asyncCampus.processFloor(floorPOJO);

                }else {
                    asyncCampus.processCampus(arrayList);
                }

            }catch (Exception e){
                Logger.debug(TAG,e);
                ToastMessage.show(context,UNABLE_TO_GET_CAMPUS);
            }
        }else {
            ToastMessage.show(context,UNABLE_TO_GET_CAMPUS);
        }
        // Runs after the callback and toast paths alike, so the dialog from onPreExecute closes
        // even on failure.
        CommonProgress.cancelProgress();
    }


    /**
     * Builds one MapsPOJO per campus, whose list holds one MapsPOJO per building, whose building
     * list holds the floors. Only floor objects carry data, each with its campus and building name
     * copied in. Every key read is required, so one missing field throws JSONException and fails
     * the whole parse.
     */
    private ArrayList<MapsPOJO> populateJSON(String result) throws JSONException {
        String getCampusName = null;
        ArrayList<MapsPOJO> arrayList=new ArrayList<>();
        // The second element of the parsed response is used as the JSON body.
        String[]  resultData=CommonParse.parseResponse(result);
        JSONObject mainJsonObject = new JSONObject(resultData[1]);
        String getCampuses = mainJsonObject.getString("campuses");
        JSONArray campusesArray = new JSONArray(getCampuses);
        for (int i=0; i< campusesArray.length(); i++){
            MapsPOJO pack=new MapsPOJO();
            ArrayList<MapsPOJO> buildingList=new ArrayList<>();

            String getIndexString = campusesArray.getString(i);
            JSONObject campusesObject = new JSONObject(getIndexString);
            // Set per campus and copied into each of its floors below.
            getCampusName = campusesObject.getString("name");
            String getBuildingList=campusesObject.getString("buildingList");
            JSONArray buildingListArray=new JSONArray(getBuildingList);
            for (int j=0;j<buildingListArray.length();j++){
                ArrayList<MapsPOJO> floorList=new ArrayList<>();
                MapsPOJO buildingPOJO=new MapsPOJO();
                String getBuildings=buildingListArray.getString(j);
                JSONObject buildingListObject=new JSONObject(getBuildings);
                String getBuildingName=buildingListObject.getString("name");
                String getFloorList=buildingListObject.getString("floorList");
                JSONArray floorListArray=new JSONArray(getFloorList);
                for (int k=0;k<floorListArray.length();k++){
                    MapsPOJO mapsPOJO=new MapsPOJO();
                    String getfloorListString=floorListArray.getString(k);
                    JSONObject getFloorListObject=new JSONObject(getfloorListString);
                    String getFloorListName=getFloorListObject.getString("name");
                    mapsPOJO.setFloorName(getFloorListName);
                    // The dimension, image and zones values are stored as raw JSON text; getFloor
                    // parses the dimension later.
                    String getFloorListdimension=getFloorListObject.getString("dimension");

                    String getImageDetails=getFloorListObject.getString("image");
                    String getFloorNumber=getFloorListObject.getString("floorNumber");
                    String getHierarchyName=getFloorListObject.getString("hierarchyName");
                    String getAESUidString=getFloorListObject.getString("aesUidString");
                    mapsPOJO.setFloorId(getAESUidString);
                    mapsPOJO.setBuildingHierarchy(getHierarchyName);
                    mapsPOJO.setFloorNumber(getFloorNumber);
                    mapsPOJO.setImageDetail(getImageDetails);
                    mapsPOJO.setFloorDimensions(getFloorListdimension);
                    String getZones=getFloorListObject.getString("zones");
                    mapsPOJO.setZone(getZones);
                    mapsPOJO.setCampusName(getCampusName);
                    mapsPOJO.setBuildingName(getBuildingName);
                    floorList.add(mapsPOJO);

                }
                buildingPOJO.setBuildingList(floorList);
                buildingList.add(buildingPOJO);
            }


            pack.setList(buildingList);
            arrayList.add(pack);

        }
        return arrayList;
    }

    /**
     * Searches campus by campus and building by building, and returns the first floor whose
     * aesUidString equals floorId, or null. Its dimension JSON supplies the size:
     * {"width":"100","length":"60","unit":"FEET"} gives width 100, height 60 and unit FEET, so the
     * floor length is stored as the height.
     */
    private FloorPOJO getFloor(ArrayList<MapsPOJO> arrayList) throws JSONException {
        float widthDimension,lengthDimension;
        String units;
        FloorPOJO floorPJO=new FloorPOJO();
        for (int count=0;count<arrayList.size();count++) {

            MapsPOJO mapsPOJO = arrayList.get(count);
            ArrayList<MapsPOJO> buildings = mapsPOJO.getList();
            for (int i = 0; i < buildings.size(); i++) {
                MapsPOJO building = buildings.get(i);
                ArrayList<MapsPOJO> floors = building.getBuildingList();
                for (int j = 0; j < floors.size(); j++) {
                    MapsPOJO floor = floors.get(j);
                    // floorId is non-null here because onPostExecute only calls this method when
                    // it is set.
                    if (floorId.equals(floor.getFloorId())) {
                        floorPJO.setCampusName(floor.getCampusName());
                        floorPJO.setBuildingName(floor.getBuildingName());
                        floorPJO.setFloorName(floor.getFloorName());
                        floorPJO.setFloorId(floorId);
                        floorPJO.setFloorHierarchy(floor.getBuildingHierarchy());
                        String floorDimensions = floor.getFloorDimensions();
                        JSONObject jsonObject = new JSONObject(floorDimensions);
                        // A non-numeric value throws NumberFormatException rather than
                        // JSONException; onPostExecute's catch handles both.
                        widthDimension = Float.parseFloat(jsonObject.getString("width"));
                        lengthDimension = Float.parseFloat(jsonObject.getString("length"));
                        units = jsonObject.getString("unit");
                        floorPJO.setFloorWidth(widthDimension);
                        floorPJO.setFloorHeight(lengthDimension);
                        floorPJO.setDimensionUnits(units);
                       return floorPJO;


                    }
                }
            }
        }
        return null;
    }

}
