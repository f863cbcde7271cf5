/*
 * Plain holder for one step's direction text, its distance and an int image value. It has only
 * setters, so nothing in this class reads the fields back.
 */
package com.meltatix.cmxsdk.floormap;

/**
 * The direction shown for the user's current step.
 */
public class DirectionPOJO {

    private String direction;
    private int directionDistance;
    private int directionImage;

    public void setDirection(final String direction) {
        this.direction = direction;
    }

    public void setDirectionDistance(final int directionDistance) {
        this.directionDistance = directionDistance;
    }

    public void setDirectionImage(final int directionImage) {
        this.directionImage = directionImage;
    }
}
