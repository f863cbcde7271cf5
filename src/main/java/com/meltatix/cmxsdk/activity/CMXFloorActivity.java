/*
 * Shows one floor's map with the user's live position and points of interest, driven by a
 * FloorPOJO passed in the launching Intent under "floor". onCreate copies that object into fields,
 * builds the FloorView, then starts two background requests: the floor map, whose URL arrives in
 * processMap, and the PoI list, which arrives in processPoI. The views are added to the layout and
 * UserLocationService is started only after the map URL arrives. The service's coordinates come
 * back through processLocation and go to the FloorView's location callback. Choosing a PoI from
 * the drawer asks the FloorView for a path, the clear action removes it, and onDestroy stops the
 * location polling and drops the static callback.
 */
package com.meltatix.cmxsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.meltatix.cmxsdk.R;
import com.meltatix.cmxsdk.floormap.AsyncFloorMap;
import com.meltatix.cmxsdk.floormap.FloorMapService;
import com.meltatix.cmxsdk.floormap.FloorPOJO;
import com.meltatix.cmxsdk.floormap.FloorView;
import com.meltatix.cmxsdk.location.AsyncLocation;
import com.meltatix.cmxsdk.location.CallBackLocation;
import com.meltatix.cmxsdk.location.LocationIcon;
import com.meltatix.cmxsdk.location.UserLocationService;
import com.meltatix.cmxsdk.path.PoIUrlGenerate;
import com.meltatix.cmxsdk.pointofinterest.PoIAsync;
import com.meltatix.cmxsdk.pointofinterest.PoIFloor;
import com.meltatix.cmxsdk.pointofinterest.PoIPOJO;
import com.meltatix.cmxsdk.pointofinterest.PoIService;
import com.meltatix.cmxsdk.utils.CommonProgress;
import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.MessageThrow;
import com.meltatix.cmxsdk.utils.ToastMessage;

import java.util.ArrayList;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class CMXFloorActivity extends AppCompatActivity implements AsyncFloorMap, AsyncLocation, PoIAsync, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static flag shared with other classes; the clear action in onOptionsItemSelected acts only
     * while it is true, and sets it back to false.
     */
    public static boolean isDirectionEnable = false;
    public static int[] viewCoords;
    /**
     * The clear-path item of the options menu, stored statically in onCreateOptionsMenu where it
     * starts hidden.
     */
    public static MenuItem menuItem;
    /**
     * Floor size scaled to fit a 1920 by 1080 frame, set in processMap before the bitmap loads.
     */
    public static Float mobileX, mobileY;
    private static final String PATH_CLEAR = "Path clear.";
    private static final String POINT_OF_INTEREST = "Point Of Interests";
    private static final String POINT_OF_INTEREST_NOT_FOUND = "PoI not found.";
    private static final String UN_EXPECTED = "Un-expected error, please try again";
    private final String TAG = "CMXFloorActivity";
    public String buildingName, campusName, floorName, poiName;
    public String DOMAIN, ZONE_DOMAIN, token, macId, floorId;
    public String unit, categoryName;
    /**
     * Floor dimensions in the floor's own units, handed to FloorView.setBitmap together with unit.
     */
    public float originalHeight, originalWidth;
    public boolean isPathByCategory, isPathBypoi;
    private Toolbar toolbar;
    private Context mContext;
    private ImageView locationBIV;
    private RelativeLayout directionLayout, mapLayout;
    private PulsatorLayout pulsatorLayout;
    private FloorView floorView;
    private NavigationView navigationView;
    private ActionBarDrawerToggle toggle;
    private DrawerLayout drawer;
    private CallBackLocation callBackLocation;
    public FloorPOJO floorPOJO;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_floorview);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mContext = this;
        try {
            floorDetails();
            getSupportActionBar().setTitle(floorName);
            bindViews();
            callBackLocation = floorView.setCallBackLocation();
            asyncFloorMap();
            asyncPoI();
        } catch (Exception e) {
            Logger.debug(TAG, e);
            ToastMessage.show(mContext, UN_EXPECTED);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The clear item starts hidden; onOptionsItemSelected hides it again after a path is
        // cleared.
        menuItem = menu.findItem(R.id.action_floor_clear);
        menuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The FloorView is given the pulse icon, the marker image and the direction banner, but none
     * of the created views is attached to mapLayout until addToLayout runs from processMap.
     */
    private void bindViews() {
        directionLayout = (RelativeLayout) findViewById(R.id.directionLayout);
        int color = getResources().getColor(R.color.colorPrimary);
        directionLayout.setBackgroundColor(color);
        directionLayout.setAlpha(0.9f);
        mapLayout = (RelativeLayout) findViewById(R.id.mapLayout);
        pulsatorLayout = new LocationIcon(mContext).load();

        locationBIV = new ImageView(mContext);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_location_b);
        locationBIV.setImageDrawable(drawable);
        // The marker is sized to the drawable's intrinsic pixel size.
        locationBIV.setLayoutParams(new ViewGroup.LayoutParams(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();

        floorView = new FloorView(mContext, pulsatorLayout, locationBIV, directionLayout, floorPOJO);
        floorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Throws NullPointerException when the Intent has no extras or no "floor" entry, since
     * floorPOJO is then null; onCreate catches it and finishes. ZONE_DOMAIN comes from the PoI
     * domain and is used only to build the PoI URL.
     */
    private void floorDetails() throws NullPointerException {
        floorPOJO = (FloorPOJO) getIntent().getExtras().getSerializable("floor");
        token = floorPOJO.getToken();
        macId = floorPOJO.getMacId();
        ZONE_DOMAIN = floorPOJO.getPoiDomain();
        campusName = floorPOJO.getCampusName();
        buildingName = floorPOJO.getBuildingName();
        floorName = floorPOJO.getFloorName();
        floorId = floorPOJO.getFloorId();
        originalWidth = floorPOJO.getFloorWidth();
        originalHeight = floorPOJO.getFloorHeight();
        unit = floorPOJO.getDimensionUnits();
        isPathByCategory = floorPOJO.isPathByCategory();
        isPathBypoi = floorPOJO.isPathByPoi();
        categoryName = floorPOJO.getCategoryName();
        poiName = floorPOJO.getPoiName();
    }

    private void asyncPoI() {
        // The listener is set before execute so the response reaches processPoI.
        String URL = PoIUrlGenerate.poi(ZONE_DOMAIN, campusName, buildingName, floorName);
        PoIService poIService = new PoIService(mContext, URL);
        poIService.poIAsync = this;
        poIService.execute();


    }

    @Override
    public void processMap(String bitmapUrl) {
        Log.e(TAG, "bitmap :" + bitmapUrl);
        // A null URL only shows a toast: no views are added and location polling never starts.
        if (bitmapUrl != null) {
            // Each factor is the floor's size over the 1920 by 1080 frame; for a positive floor
            // height, comparing factorX with factorY picks the larger of xFact and yFact. Example:
            // a 3840 by 1080 floor gives xFact 2 and yFact 1, so compressedFactor is 2 and the
            // mobile size is 1920 by 540, which fits inside the frame.
            float xFact = (Float.valueOf(FloorMapService.floorWidth) / 1920f);
            float yFact = (Float.valueOf(FloorMapService.floorHeight) / 1080f);

            float factorX = xFact * Float.valueOf(FloorMapService.floorHeight);
            float factorY = yFact * Float.valueOf(FloorMapService.floorHeight);
            float compressedFactor;
            if (factorX > factorY)
                compressedFactor = xFact;
            else
                compressedFactor = yFact;
            mobileX = Float.valueOf(FloorMapService.floorWidth) / compressedFactor;
            mobileY = Float.valueOf(FloorMapService.floorHeight) / compressedFactor;
            CommonProgress.showProgress(mContext, "Loading..");
            // Glide loads in the background, so the views are added and location polling starts
            // before the bitmap arrives. The progress dialog is cancelled even if the resource is
            // null or the image fails to download or decode.
            Glide.with(mContext)
                    .load("" + bitmapUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource != null) {
                                initialiseFloor(resource);
                                Log.d(TAG, "onResourceReady: " + resource);
                            }
                            CommonProgress.cancelProgress();
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            CommonProgress.cancelProgress();
                        }
                    });
            addToLayout();
            asyncUserLocation();
        } else
            ToastMessage.show(mContext, "Image not available.");
    }

    @Override
    public void processLocation(String[] mapXnY) {
        // Each location update is passed straight to the FloorView callback obtained in onCreate.
        callBackLocation.processCoordinates(mapXnY);
    }

    /**
     * Header keys and values are paired by index, so both arrays must keep the same order and
     * length; the resulting image URL comes back through processMap.
     */
    private void asyncFloorMap() {
        String url = floorPOJO.getFloorMapUrl();
        String[] headerKeys = {"campusName", "buildingName", "floorName", "token"};
        String[] headerValues = {campusName, buildingName, floorName, token};
        FloorMapService floorMap = new FloorMapService(mContext, url, headerKeys, headerValues, floorName);
        floorMap.asyncFloorMap = this;
        floorMap.execute();
    }

    /**
     * The static asyncLocation listener is set before the service starts so its results reach
     * processLocation; onDestroy clears it. All parameters travel in one Bundle stored under
     * "bundle".
     */
    private void asyncUserLocation() {
        String url = floorPOJO.getLocationOnFloorUrl();
        String[] headerKeys = {"macId", "token"};
        String[] headerValues = {macId, token};
        Bundle bundle = new Bundle();
        bundle.putString("floorId", floorId);
        bundle.putString("url", url);
        bundle.putStringArray("headerKeys", headerKeys);
        bundle.putStringArray("headerValues", headerValues);
        UserLocationService.asyncLocation = this;
        startService(new Intent(mContext, UserLocationService.class).putExtra("bundle", bundle));
    }


    /**
     * A MessageThrow from setBitmap is printed and told as "Image not available.", leaving the
     * floor without a bitmap.
     */
    private void initialiseFloor(Bitmap bitmap) {
        try {
            floorView.setBitmap(bitmap, originalWidth, originalHeight, unit);
        } catch (MessageThrow messageThrow) {
            messageThrow.printStackTrace();
            ToastMessage.show(mContext, "Image not available.");
        }
    }

    /**
     * The add order sets the drawing order: the map at the bottom, then the pulse, then the marker
     * on top. A view that already has a parent cannot be added again, so this should run only
     * once.
     */
    private void addToLayout() {
        mapLayout.addView(floorView);
        mapLayout.addView(pulsatorLayout);
        mapLayout.addView(locationBIV);
    }


    @Override
    public void processPoI(String js){
		if(js != null) {
			ArrayList<PoIPOJO> pOIList = PoIFloor.populatePoIJSON(js);
			if (pOIList.size() > 0) {
				toggle.setDrawerIndicatorEnabled(true);
				navigationView.setVisibility(View.VISIBLE);
				addPoIsToNavigation(pOIList);
			} else {
				toggle.setDrawerIndicatorEnabled(false);
				navigationView.setVisibility(View.GONE);
				ToastMessage.show(mContext, POINT_OF_INTEREST_NOT_FOUND);
			}
		} else
			ToastMessage.show(mContext, POINT_OF_INTEREST_NOT_FOUND);
    }

    /**
     * Each PoI becomes an item titled by its name under one submenu. A selection is later
     * identified by that title alone, so two PoIs with the same name cannot be told apart. The
     * listener is attached after the items exist.
     */
    public void addPoIsToNavigation(ArrayList<PoIPOJO> pOIList) {
        Menu menu = navigationView.getMenu();
        SubMenu subMenu = menu.addSubMenu(POINT_OF_INTEREST);
        for (int k = 0; k < pOIList.size(); k++) {
            subMenu.add(pOIList.get(k).getPoiName());
        }

        MenuItem lastItem = menu.getItem(menu.size() - 1);
        lastItem.getOrder();
        lastItem.setTitle(lastItem.getTitle());
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The title is the PoI name added in addPoIsToNavigation; returning true marks the item as
        // selected.
        String selectedPoiName = item.getTitle().toString();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        floorView.loadPathOnSelectedPoI(selectedPoiName);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity. The clear action does nothing unless a path is active; when
        // it is, it resets the flag, hides the clear item and the direction banner, and clears the
        // path in the FloorView. Every item still reaches the superclass handler.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_floor_clear && isDirectionEnable) {
            isDirectionEnable = false;
            menuItem.setVisible(false);
            directionLayout.setVisibility(View.GONE);
            floorView.clearPath();
            ToastMessage.show(mContext, PATH_CLEAR);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Cancels any progress dialog left from the map load before closing, in place of the
        // default back handling.
        CommonProgress.cancelProgress();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            // The polling timer is static, and null when the service has not created it yet. The
            // service's callback is cleared so it no longer holds this activity. Any exception
            // here is logged and skips the rest of this block.
            if (UserLocationService.timer != null) {
                UserLocationService.timer.cancel();
            }
            UserLocationService.timer = null;
            UserLocationService.asyncLocation = null;
            stopService(new Intent(mContext, UserLocationService.class));
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
    }
}
