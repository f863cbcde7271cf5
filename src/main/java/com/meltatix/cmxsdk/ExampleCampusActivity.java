package com.meltatix.cmxsdk;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.meltatix.cmxsdk.activity.CMXCampusFragment;
import com.meltatix.cmxsdk.activity.CMXInstance;
import com.meltatix.cmxsdk.floormap.FloorPOJO;
import com.meltatix.cmxsdk.location.AsyncCampus;
import com.meltatix.cmxsdk.location.GetCampus;
import com.meltatix.cmxsdk.location.MapsPOJO;

import java.util.ArrayList;

/**
 * Loads the campus list when the screen opens and shows it in CMXCampusFragment. Only
 * processCampus is used from AsyncCampus; the other two callbacks are left empty.
 */
public class ExampleCampusActivity extends AppCompatActivity implements AsyncCampus {


    private final String TAG = ExampleCampusActivity.class.getSimpleName();
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campus);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mContext = this;

        getCampus();
    }

    /**
     * getting campuses
     */
    private void getCampus() {
        // These key strings are the same ones ExampleMainActivity passes to the setters. A key
        // changed in one place must be changed in the other.
        CMXInstance cmxInstance = CMXInstance.getInstance(mContext);
        String url = cmxInstance.getCampusUrl("campusUrl");
        String token = cmxInstance.getToken("token");
        String macId = cmxInstance.getMacId("macId");
        String category = cmxInstance.getCategory("category");

        // Names and values are filled in the same order, so the name at each index lines up with
        // the value at that index. Keep both arrays the same length and order.
        String[] params = new String[3];
        params[0] = "macId";
        params[1] = "category";
        params[2] = "token";


        String[] values = new String[3];
        values[0] = macId;
        values[1] = category;
        values[2] = token;


        GetCampus getCampus = new GetCampus(this, url, params, values);
        // The callback is set before execute(), so the result comes back to processCampus on this
        // activity.
        getCampus.asyncCampus = this;
        getCampus.execute();
    }

    /**
     * CMX campuses
     *
     * @param result list
     */
    @Override
    public void processCampus(ArrayList<MapsPOJO> result) { //all campuses
        // replace() rather than add(), so a repeated result swaps the fragment in R.id.container
        // instead of stacking another one on top. The list is passed under "campusArrayList", the
        // key CMXCampusFragment reads. The result may arrive after the screen saved its state or
        // was destroyed (rotation, leaving it): commitAllowingStateLoss then commits or drops the
        // change instead of throwing; a recreated screen asks for the campuses again in onCreate.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        CMXCampusFragment newFragment = new CMXCampusFragment();
        Bundle args = new Bundle();
        args.putSerializable("campusArrayList", result);

        newFragment.setArguments(args);
        ft.replace(R.id.container, newFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void processFloorId(String floorId) {
        //do nothing
    }

    @Override
    public void processFloor(FloorPOJO floorPOJO) {
        //do nothing
    }
}
