/*
 * Value holder for one point of interest, built either empty or with all five values at once.
 */
package com.meltatix.cmxsdk.pointofinterest;

import android.widget.ImageButton;

/**
 * A point of interest on the floor, in floor-image pixels, with the button that shows it.
 */
public class PoIPOJO {

    private String poiName;
    private float poiX, poiY;
    private int poiId;
    /**
     * Holding the button keeps that view, and through it its Context, reachable for as long as
     * this object is.
     */
    private ImageButton imageButton;

    /**
     * Leaves the name and button null and the coordinates and id at zero. Since poiId and
     * imageButton have no setters, only the five-argument constructor can give them values.
     */
    public PoIPOJO() {
    }

    public PoIPOJO(String poiName, float poiX, float poiY, int poiId, ImageButton imageButton) {
        this.poiName = poiName;
        this.poiX = poiX;
        this.poiY = poiY;
        this.poiId = poiId;
        this.imageButton = imageButton;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(final String poiName) {
        this.poiName = poiName;
    }

    public float getPoiX() {
        return poiX;
    }

    public void setPoiX(final float poiX) {
        this.poiX = poiX;
    }

    public float getPoiY() {
        return poiY;
    }

    public void setPoiY(final float poiY) {
        this.poiY = poiY;
    }

    public int getPoiId() {
        return poiId;
    }

    public ImageButton getImageButton() {
        return imageButton;
    }
}
