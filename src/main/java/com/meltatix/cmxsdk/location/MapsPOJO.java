/*
 * Plain holder for one campus, building or floor node, filled through setters and read back
 * through getters; no method checks or copies anything, so each field stays null until it is set.
 * Because the class is Serializable and its children sit in ArrayLists, serializing a campus also
 * carries its buildings and their floors.
 */
package com.meltatix.cmxsdk.location;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One node of the campus tree: a campus holds its buildings in list, a building its floors in buildingList, and a floor holds the data fields.
 */
public class MapsPOJO implements Serializable {

    /**
     * Kept and returned by reference, like buildingList, so a caller that changes the list it
     * passed in or got back also changes this node's children.
     */
    private ArrayList<MapsPOJO> list;
    private ArrayList<MapsPOJO> buildingList;
    private String campusName;
    private String buildingName;
    private String floorName;
    private String floorId;
    private String buildingHierarchy;
    /**
     * Only a setter exists, so this value can be stored but not read back through this class.
     */
    private String floorNumber;
    private String imageDetail;
    private String floorDimensions;
    /**
     * Like floorNumber, this field has a setter but no getter here.
     */
    private String zone;

    public ArrayList<MapsPOJO> getList() {
        return list;
    }

    public void setList(final ArrayList<MapsPOJO> list) {
        this.list = list;
    }

    public ArrayList<MapsPOJO> getBuildingList() {
        return buildingList;
    }

    public void setBuildingList(final ArrayList<MapsPOJO> buildingList) {
        this.buildingList = buildingList;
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

    public String getBuildingHierarchy() {
        return buildingHierarchy;
    }

    public void setBuildingHierarchy(final String buildingHierarchy) {
        this.buildingHierarchy = buildingHierarchy;
    }

    public void setFloorNumber(final String floorNumber) {
        this.floorNumber = floorNumber;
    }

    public String getImageDetail() {
        return imageDetail;
    }

    public void setImageDetail(final String imageDetail) {
        this.imageDetail = imageDetail;
    }

    public String getFloorDimensions() {
        return floorDimensions;
    }

    public void setFloorDimensions(final String floorDimensions) {
        this.floorDimensions = floorDimensions;
    }

    public void setZone(final String zone) {
        this.zone = zone;
    }
}
