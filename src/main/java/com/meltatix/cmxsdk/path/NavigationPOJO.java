/*
 * Bean for one step, set field by field. Unlike MapsPOJO it is not Serializable, and none of its
 * setters checks or copies its argument.
 */
package com.meltatix.cmxsdk.path;

/**
 * One step of a path: its direction text and icon, the axis it runs along and its start and end points.
 */
public class NavigationPOJO {

    private String direction;
    private String majorAxis;
    private float distance;
    /**
     * Both point arrays are kept by reference, so writing into an array after it has been set also
     * changes this step's point.
     */
    private float[] reachedXY;
    private float[] currentXY;
    private int increment;
    /**
     * Stays zero until setImageResource runs, as distance and increment do, because Java starts
     * primitive fields at zero.
     */
    private int imageResource;

    public String getDirection() {
        return direction;
    }

    public void setDirection(final String direction) {
        this.direction = direction;
    }

    public String getMajorAxis() {
        return majorAxis;
    }

    public void setMajorAxis(final String majorAxis) {
        this.majorAxis = majorAxis;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(final float distance) {
        this.distance = distance;
    }

    public float[] getReachedXY() {
        return reachedXY;
    }

    public void setReachedXY(final float[] reachedXY) {
        this.reachedXY = reachedXY;
    }

    public float[] getCurrentXY() {
        return currentXY;
    }

    public void setCurrentXY(final float[] currentXY) {
        this.currentXY = currentXY;
    }

    public int getIncrement() {
        return increment;
    }

    public void setIncrement(final int increment) {
        this.increment = increment;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(final int imageResource) {
        this.imageResource = imageResource;
    }
}
