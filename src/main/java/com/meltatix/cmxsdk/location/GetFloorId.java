/*
 * Finds the floor on which a client was located and hands its floor reference id to asyncCampus.
 * doInBackground fetches the response. onPostExecute takes the second element of the parsed
 * response as a JSON array, and populateClientJson reads each entry's mapInfo.floorRefId. A null
 * response or a parse failure shows a toast, and the progress dialog opened in onPreExecute is
 * closed last.
 */
package com.meltatix.cmxsdk.location;

import android.content.Context;
import android.os.AsyncTask;

import com.meltatix.cmxsdk.utils.CommonParse;
import com.meltatix.cmxsdk.utils.CommonProgress;
import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.ServiceCall;
import com.meltatix.cmxsdk.utils.ToastMessage;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFloorId extends AsyncTask<String, Void, String> {
    public AsyncCampus asyncCampus;
    private static final  String TAG = GetFloorId.class.getSimpleName();
    private static final String GETTING_LOCATION="Getting location...";
    private static final String UNABLE_TO_GET_LOCATION="Unable to get location.";
    private String url;
    private  String[] headerKeys;
    private  String[] headerValues;
    private Context context;

    public GetFloorId(Context context, String url, String[] headerKeys, String[] headerValues) {

        this.context=context;
        this.url=url;
        this.headerKeys=headerKeys;
        this.headerValues=headerValues;
    }

    @Override
    protected void onPreExecute() {

        CommonProgress.showProgress(context, GETTING_LOCATION);

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            result = ServiceCall.initializeClient(url, headerKeys, headerValues);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (s != null) {
            try {
                String[] resultData = CommonParse.parseResponse(s);
                String floorId = populateClientJson(resultData[1]);

                // floorId is null when the array is empty, and that null is still passed on.
                asyncCampus.processFloorId(floorId);


            } catch (Exception e) {
                Logger.debug(TAG, e);
                ToastMessage.show(context, UNABLE_TO_GET_LOCATION);
            }
        } else {
            ToastMessage.show(context, UNABLE_TO_GET_LOCATION);
        }
        CommonProgress.cancelProgress();
    }

    private String populateClientJson(String result) throws JSONException {
        String floorId=null;
        JSONArray resultArray=new JSONArray(result);
        for (int i=0; i<resultArray.length();i++){
            String entryString=resultArray.getString(i);
            JSONObject iObject=new JSONObject(entryString);
            // The value is discarded, but the call makes macAddress a required key: an entry
            // without it throws and fails the whole lookup.
            iObject.getString("macAddress");

            String getMapInfoString=iObject.getString("mapInfo");
            JSONObject mapInfoObject=new JSONObject(getMapInfoString);
            // Each entry overwrites the previous one, so with entries on floors A then B the
            // result is B.
            floorId=mapInfoObject.getString("floorRefId");

        }
        return floorId;
    }

}
