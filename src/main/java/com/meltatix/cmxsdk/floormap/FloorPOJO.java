/*
 * Serializable holder for one floor request: the token and MAC id, the URLs, the names, the floor
 * size, a target coordinate and the path flags. It has no logic: each getter returns the field and
 * each setter replaces it, with no checks. Because every field is a String or a primitive, default
 * serialization covers the whole object, so it can go into an Intent or Bundle as a Serializable
 * extra.
 */
package com.meltatix.cmxsdk.floormap;

import java.io.Serializable;

/**
 * A floor and what CMXFloorActivity is to show on it: where to fetch the map, the user's position and the points of interest, and which path to draw once the user is located.
 */
public class FloorPOJO implements Serializable {

    private String token;
    private String macId;
    private String poiDomain;
    private String floorMapUrl;
    private String locationOnFloorUrl;
    private String campusName;
    private String buildingName;
    private String floorName;
    private String floorId;
    private String dimensionUnits;
    /**
     * Has a setter but no getter, so this class never reads the value back.
     */
    private String floorHierarchy;
    private String categoryName;
    /**
     * Has a getter but no setter, so it stays null unless restored by deserialization.
     */
    private String poiName;
    private float floorWidth;
    private float floorHeight;
    /**
     * The three path flags are independent, and nothing here stops more than one from being true
     * at once.
     */
    private boolean pathByCategory;
    private boolean pathByCoordinate;
    private boolean pathByPoi;
    /**
     * An unset coordinate reads as 0, not as missing, so 0 cannot be told apart from no value.
     */
    private int xCoordinate;
    private int yCoordinate;

    public String getToken() {
        return token;
    }

    public void setToken(final String token) {
        this.token = token;
    }

    public String getMacId() {
        return macId;
    }

    public void setMacId(final String macId) {
        this.macId = macId;
    }

    public String getPoiDomain() {
        return poiDomain;
    }

    public void setPoiDomain(final String poiDomain) {
        this.poiDomain = poiDomain;
    }

    public String getFloorMapUrl() {
        return floorMapUrl;
    }

    public void setFloorMapUrl(final String floorMapUrl) {
        this.floorMapUrl = floorMapUrl;
    }

    public String getLocationOnFloorUrl() {
        return locationOnFloorUrl;
    }

    public void setLocationOnFloorUrl(final String locationOnFloorUrl) {
        this.locationOnFloorUrl = locationOnFloorUrl;
    }

    public String getCampusName() {
        return campusName;
    }

    public void setCampusName(final String campusName) {
        this.campusName = campusName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(final String buildingName) {
        this.buildingName = buildingName;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(final String floorName) {
        this.floorName = floorName;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(final String floorId) {
        this.floorId = floorId;
    }

    public String getDimensionUnits() {
        return dimensionUnits;
    }

    public void setDimensionUnits(final String dimensionUnits) {
        this.dimensionUnits = dimensionUnits;
    }

    public void setFloorHierarchy(final String floorHierarchy) {
        this.floorHierarchy = floorHierarchy;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(final String categoryName) {
        this.categoryName = categoryName;
    }

    public String getPoiName() {
        return poiName;
    }

    public float getFloorWidth() {
        return floorWidth;
    }

    public void setFloorWidth(final float floorWidth) {
        this.floorWidth = floorWidth;
    }

    public float getFloorHeight() {
        return floorHeight;
    }

    public void setFloorHeight(final float floorHeight) {
        this.floorHeight = floorHeight;
    }

    public boolean isPathByCategory() {
        return pathByCategory;
    }

    public void setPathByCategory(final boolean pathByCategory) {
        this.pathByCategory = pathByCategory;
    }

    public boolean isPathByCoordinate() {
        return pathByCoordinate;
    }

    public void setPathByCoordinate(final boolean pathByCoordinate) {
        this.pathByCoordinate = pathByCoordinate;
    }

    /**
     * There is no setter, so this returns false unless deserialization restored true.
     */
    public boolean isPathByPoi() {
        return pathByPoi;
    }

    public int getXCoordinate() {
        return xCoordinate;
    }

    public void setXCoordinate(final int xCoordinate) {
        this.xCoordinate = xCoordinate;
    }

    public int getYCoordinate() {
        return yCoordinate;
    }

    public void setYCoordinate(final int yCoordinate) {
        this.yCoordinate = yCoordinate;
    }
}
