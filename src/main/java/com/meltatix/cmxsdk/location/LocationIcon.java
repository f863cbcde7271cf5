/*
 * Builds the pulsing marker that shows the user's position on the map. The constructor configures
 * one PulsatorLayout with the location drawable, one pulse of 2500 ms duration and a fixed colour.
 * load gives it a square size chosen from the screen size class and density, starts the pulse and
 * returns the view for the caller to place.
 */
package com.meltatix.cmxsdk.location;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.meltatix.cmxsdk.R;
import com.meltatix.cmxsdk.utils.Screen;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class LocationIcon {
    private Context mContext;
    private String TAG=LocationIcon.class.getSimpleName();
    private PulsatorLayout pulsatorLayout;
    public LocationIcon(Context context) {
        mContext=context;
        initialise();
    }

    public void initialise(){

        pulsatorLayout = new PulsatorLayout(mContext);
        pulsatorLayout.setBackgroundResource(R.drawable.user_location);
        pulsatorLayout.setCount(1);
        pulsatorLayout.setDuration(2500);
        pulsatorLayout.setColor(Color.rgb(63,81,181));
        pulsatorLayout.setInterpolator(2);
    }

    public PulsatorLayout load(){
        int iconSize= size();
        pulsatorLayout.setLayoutParams(new ViewGroup.LayoutParams(iconSize,iconSize));
        pulsatorLayout.start();
        return pulsatorLayout;
    }
    /**
     * Sizes go into LayoutParams, so they are pixels. Any size class other than small, normal or
     * large, such as xlarge, gets 130.
     */
    private int size(){
        int size;
        float density=  Screen.density(mContext);
        String screenSize=Screen.size(mContext);
        if(screenSize.equals("small")){
            size= smallScreen(density);
        }else if(screenSize.equals("normal")){
            size= normalScreen(density);
        }else if (screenSize.equals("large")){
            size= largeScreen(density);
        }else{
            size=130;
        }
        return size;
    }

    private int smallScreen(float density) {
        int size;
        // Each bound is inclusive: density 1.0 gives 60 and 1.01 gives 70.
        if(density<=0.75){
            size=50;
        }else if(density<=1.0){
            size=60;
        }else if(density<=1.5){
            size=70;
        }else {
            size=80;
        }
        return size;
    }

    private int normalScreen(float density) {
        int size;
        // A normal screen at density 2.0 gets 100 px, and at 2.5 it gets 130 px.
        if(density<=1.5){
            size=80;
        }else if(density<=2.0){
            size=100;
        }else if(density<=3.0){
            size=130;
        }else {
            size=140;
        }
        return size;
    }

    private int largeScreen(float density) {
        int size;
        if(density<=1.5){
            size=120;
        }else if(density<=2.0){
            size=130;
        }else if(density<=3.0){
            size=160;
        }else{
            size=180;
        }
        return size;
    }
}
