/*
 * Carries one desk booking between screens: the desk, its booking window, its place in the campus,
 * building, floor and zone hierarchy, its map position and status, and two facility flags. It is
 * Serializable so it can be put whole into intents or bundles. Every accessor stores or returns
 * the field unchanged; nothing is parsed or checked, so strings stay null and both flags false
 * until set.
 */
package com.lanretec.wiprocmx.vertical.common;

import java.io.Serializable;
import java.util.List;

public class DeskBookingPOJO implements Serializable {

    /**
     * Both id and deskId are plain text; no rule here ties one to the other.
     */
    private String id;
    private String deskId;
    private String deskName;
    private String fromTime;
    private String toTime;
    private String bookedBy;
    /**
     * Each location level from campus down to zone is held as a name and an id, both plain strings
     * set independently.
     */
    private String campusName;
    private String campusId;
    private String buildingName;
    private String buildingId;
    private String floorName;
    private String floorId;
    private String zonesName;
    private String zonesId;
    private String count;
    /**
     * Floor image path, kept exactly as received.
     */
    private String floorMap;
    /**
     * Raw position text; coordinatesList holds points as float arrays, and nothing in this class
     * converts one into the other, so a caller sets each separately.
     */
    private String deskCoordinates;
    /**
     * Free text with no fixed set of values in this class, as are booking_status and status.
     */
    private String deskStatus;
    /**
     * Only wifi and lan are tracked for desks; both start false.
     */
    private boolean wifi;
    private boolean lan;
    private List<float[]> coordinatesList;
    /**
     * Date parts held as separate strings; nothing here keeps them consistent with fromTime or
     * toTime.
     */
    private String date;
    private String month;
    private String year;
    private String time;
    /**
     * Actual start and end times are stored apart from fromTime and toTime and are never derived
     * from them here.
     */
    private String actualStartTime;
    private String actualEndTime;
    private String getTodate;
    private String booking_status;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getDeskId() {
        return deskId;
    }

    public void setDeskId(final String deskId) {
        this.deskId = deskId;
    }

    public String getDeskName() {
        return deskName;
    }

    public void setDeskName(final String deskName) {
        this.deskName = deskName;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(final String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(final String toTime) {
        this.toTime = toTime;
    }

    public void setBookedBy(final String bookedBy) {
        this.bookedBy = bookedBy;
    }

    public String getCampusName() {
        return campusName;
    }

    public void setCampusName(final String campusName) {
        this.campusName = campusName;
    }

    public void setCampusId(final String campusId) {
        this.campusId = campusId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(final String buildingName) {
        this.buildingName = buildingName;
    }

    public void setBuildingId(final String buildingId) {
        this.buildingId = buildingId;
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

    public void setZonesName(final String zonesName) {
        this.zonesName = zonesName;
    }

    public void setZonesId(final String zonesId) {
        this.zonesId = zonesId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(final String count) {
        this.count = count;
    }

    public String getFloorMap() {
        return floorMap;
    }

    public void setFloorMap(final String floorMap) {
        this.floorMap = floorMap;
    }

    public String getDeskCoordinates() {
        return deskCoordinates;
    }

    public void setDeskCoordinates(final String deskCoordinates) {
        this.deskCoordinates = deskCoordinates;
    }

    public String getDeskStatus() {
        return deskStatus;
    }

    public void setDeskStatus(final String deskStatus) {
        this.deskStatus = deskStatus;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(final boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isLan() {
        return lan;
    }

    public void setLan(final boolean lan) {
        this.lan = lan;
    }

    public List<float[]> getCoordinatesList() {
        // Returns the stored list itself, so changes by a caller are seen by every holder of this
        // object.
        return coordinatesList;
    }

    public void setCoordinatesList(final List<float[]> coordinatesList) {
        // Keeps the given list, not a copy.
        this.coordinatesList = coordinatesList;
    }

    public String getDate() {
        return date;
    }

    public void setDate(final String date) {
        this.date = date;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(final String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(final String year) {
        this.year = year;
    }

    public String getTime() {
        return time;
    }

    public void setTime(final String time) {
        this.time = time;
    }

    public String getActualStartTime() {
        return actualStartTime;
    }

    public void setActualStartTime(final String actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public String getActualEndTime() {
        return actualEndTime;
    }

    public void setActualEndTime(final String actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public String getGetTodate() {
        return getTodate;
    }

    public void setGetTodate(final String getTodate) {
        this.getTodate = getTodate;
    }

    public String getBooking_status() {
        return booking_status;
    }

    public void setBooking_status(final String booking_status) {
        this.booking_status = booking_status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }
}
