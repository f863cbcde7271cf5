/*
 * Result bean with only getters and setters. Each field is null until its setter runs, and every
 * setter keeps the given array or list itself rather than a copy, so the producer and any reader
 * share the same objects.
 */
package com.meltatix.cmxsdk.path;

import android.graphics.Paint;
import android.graphics.Path;
import java.util.ArrayList;

/**
 * The drawable paths of one path reply, with the arrows, the direction steps and the end point of the first path.
 */
public class PathPOJO {

    /**
     * Paths, path paints and blur paints are three separate arrays. Nothing in this class ties
     * their lengths together, so code that indexes one array by a position in another has to check
     * both lengths.
     */
    private Path[] path;
    private Paint[] pathPaint;
    private Paint[] blurPaint;
    private ArrayList<Path> arrowList;
    private ArrayList<float[]> directionKeysList;
    private ArrayList<NavigationPOJO> directionList;
    /**
     * Stored as given: this class does not check its length or its contents.
     */
    private float[] endPoints;

    public Path[] getPath() {
        return path;
    }

    public void setPath(final Path[] path) {
        this.path = path;
    }

    public Paint[] getPathPaint() {
        return pathPaint;
    }

    public void setPathPaint(final Paint[] pathPaint) {
        this.pathPaint = pathPaint;
    }

    public Paint[] getBlurPaint() {
        return blurPaint;
    }

    public void setBlurPaint(final Paint[] blurPaint) {
        this.blurPaint = blurPaint;
    }

    public ArrayList<Path> getArrowList() {
        return arrowList;
    }

    public void setArrowList(final ArrayList<Path> arrowList) {
        this.arrowList = arrowList;
    }

    public ArrayList<float[]> getDirectionKeysList() {
        return directionKeysList;
    }

    public void setDirectionKeysList(final ArrayList<float[]> directionKeysList) {
        this.directionKeysList = directionKeysList;
    }

    public ArrayList<NavigationPOJO> getDirectionList() {
        return directionList;
    }

    public void setDirectionList(final ArrayList<NavigationPOJO> directionList) {
        this.directionList = directionList;
    }

    public float[] getEndPoints() {
        return endPoints;
    }

    public void setEndPoints(final float[] endPoints) {
        this.endPoints = endPoints;
    }
}
