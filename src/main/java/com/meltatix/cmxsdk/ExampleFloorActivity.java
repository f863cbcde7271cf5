/*
 * Finds the floor the device is on and opens the floor map for it, driven by the stored SDK
 * settings. On each resume it reads CMXInstance and starts GetFloorId with the mac id and token.
 * The result comes back through the AsyncCampus callbacks: processFloorId starts GetCampus with
 * that floor id. When processFloor receives a FloorPOJO, it adds the token, mac id and service
 * URLs and opens CMXFloorActivity. The cmxInstance field is set in onResume before any request
 * starts, and both callbacks read their settings from it.
 */
package com.meltatix.cmxsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.meltatix.cmxsdk.activity.CMXFloorActivity;
import com.meltatix.cmxsdk.activity.CMXInstance;
import com.meltatix.cmxsdk.floormap.FloorPOJO;
import com.meltatix.cmxsdk.location.AsyncCampus;
import com.meltatix.cmxsdk.location.GetCampus;
import com.meltatix.cmxsdk.location.GetFloorId;
import com.meltatix.cmxsdk.location.MapsPOJO;
import com.meltatix.cmxsdk.utils.Logger;

import java.util.ArrayList;

public class ExampleFloorActivity extends AppCompatActivity implements AsyncCampus {

    private static final String TAG = ExampleFloorActivity.class.getSimpleName();
    private Context mContext;
    private CMXInstance cmxInstance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp);
        Toolbar toolbar;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mContext = this;


    }

    @Override
    protected void onResume() {
        super.onResume();
         // This is set on every resume and before getFloorId runs, because getFloorId,
         // processFloorId and processFloor all read settings from this field.
         cmxInstance = CMXInstance.getInstance(mContext);
        getFloorId(); //get floor id from mac id

    }

    /**
     * getting floor id using mac id
     */
    private void getFloorId() {
        String url = cmxInstance.getFloorIdUrl("floorIdUrl");
        String token = cmxInstance.getToken("token");
        String macId = cmxInstance.getMacId("macId");

        // params and values are parallel arrays. The name at each index pairs with the value at
        // the same index, so "macId" goes with the stored mac id and "token" with the stored
        // token.
        String[] params = new String[2];
        params[0] = "macId";
        params[1] = "token";

        String[] values = new String[2];
        values[0] = macId;
        values[1] = token;


        GetFloorId getFloorId = new GetFloorId(this, url, params, values);
        // The callback target is set before execute so that results come back to this activity
        // through the AsyncCampus methods.
        getFloorId.asyncCampus = this;
        getFloorId.execute();
    }

    @Override
    public void processCampus(ArrayList<MapsPOJO> campuses) {
        // Only logged; this screen works from the floor id, not from a campus list.
        Logger.debug("**CAMPUS***", campuses.toString());
    }

    /**
     * get floor data using floor id
     *
     * @param floorId floor id
     */
    @Override
    public void processFloorId(String floorId) {
        String url = cmxInstance.getCampusUrl("campusUrl");
        String token = cmxInstance.getToken("token");
        String macId = cmxInstance.getMacId("macId");
        String category = cmxInstance.getCategory("category");

        String[] params = new String[3];

        params[0] = "macId";
        params[1] = "category";
        params[2] = "token";

        String[] values = new String[3];
        values[0] = macId;
        values[1] = category;
        values[2] = token;

        // Unlike the campus example, this passes the floor id along with the same three parallel
        // parameters.
        GetCampus getCampus = new GetCampus(this, floorId, url, params, values);
        getCampus.asyncCampus = this;
        getCampus.execute();

    }

    @Override
    public void processFloor(FloorPOJO floorPOJO) {

        String token = cmxInstance.getToken("token");
        String macId = cmxInstance.getMacId("macId");

        floorPOJO.setToken(token);
        floorPOJO.setMacId(macId);
        floorPOJO.setPoiDomain(cmxInstance.getPoiUrl("poiUrl"));
        floorPOJO.setFloorMapUrl(cmxInstance.getFloorMapUrl("floorMapUrl"));
        floorPOJO.setLocationOnFloorUrl(cmxInstance.getLocationOnFloorMapUrl("locationOnFloorMap"));

        // Unlike the campus-list path, this FloorPOJO has the category path option on, with the
        // category fixed to "EMERGENCY".
        floorPOJO.setPathByCategory(true);
        floorPOJO.setCategoryName("EMERGENCY"); //category name

        Intent in = new Intent(ExampleFloorActivity.this, CMXFloorActivity.class).putExtra("floor", floorPOJO);
        startActivity(in);
        // finish() removes this screen from the back stack. Going back from the floor map
        // therefore does not resume it, which would start another floor lookup.
        finish();

    }

}
