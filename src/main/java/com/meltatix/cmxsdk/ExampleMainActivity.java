/*
 * Stores the SDK settings when created: a new CMXInstance gets the access token, the mac id, a
 * category and the service URLs, each under a string key. Two click handlers open the floor and
 * campus example screens, which read these settings back by the same keys.
 */
package com.meltatix.cmxsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meltatix.cmxsdk.activity.CMXInstance;

public class ExampleMainActivity extends Activity {


    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = this;

        createInstance();
    }

    private void createInstance() {
        // Each setter takes a key and a value. The keys must match the ones the other screens pass
        // to the getters, for example "locationOnFloorMap" for the location URL, or those reads
        // will not find these values.
        CMXInstance cmxInstance = new CMXInstance(context);
        cmxInstance.setToken("token", "YOUR_ACCESS_TOKEN"); //access token
        cmxInstance.setMacId("macId", "02:00:00:00:00:00"); //device mac
        // The category is stored as empty, and GetCampus receives it as the "category" value.
        cmxInstance.setCategory("category", "");
        cmxInstance.setCampusUrl("campusUrl", "http://192.168.15.252:8080/CMX/ws/location/cmx/msc/byCategory.htm");
        cmxInstance.setFloorIdUrl("floorIdUrl", "http://192.168.15.252:8080/CMX/ws/location/cmx/current/byMac.htm");
        cmxInstance.setFloorMapUrl("floorMapUrl", "http://192.168.15.252:8080/CMX/ws/image/cmx/floor/img.htm");
        cmxInstance.setLocationOnFloorMapUrl("locationOnFloorMap", "http://192.168.15.252:8080/CMX/ws/location/cmx/current/byMac.htm");

        cmxInstance.setPoiUrl("poiUrl", "http://192.168.15.223:8090/"); //POI domain

        cmxInstance.setContextUrl("contextUrl", "http://192.168.15.252:8080/CMX/"); //context

    }

    /**
     * Both handlers take a single View and just start their screen. The settings are already
     * stored by then, since onCreate ran first.
     */
    public void tempActivity(View v) {
        startActivity(new Intent(ExampleMainActivity.this, com.meltatix.cmxsdk.ExampleFloorActivity.class));
    }

    public void campus(View v) {
        startActivity(new Intent(ExampleMainActivity.this, com.meltatix.cmxsdk.ExampleCampusActivity.class));
    }
}
