/*
 * Carries one conference room of a booking search between screens: where it is (campus, building,
 * floor), its booking window and status, its facility flags and its place on the floor map. It is
 * Serializable so lists of it can travel as intent extras, as AvailableRoomsActivity reads them.
 * ConferenceFloorFragment fills coordinatesList from conferenceCoordinates and reads most other
 * fields when drawing and booking. Every accessor stores or returns the field as is, with no
 * parsing or checks, so strings stay null and flags false until set.
 */
package com.lanretec.wiprocmx.vertical.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookConferencePOJO implements Serializable {

    private String actualEndTime;
    private String actualStartTime;
    private String bookingId;
    private String booking_status;
    private String buildingId;
    private String buildingName;
    private String campusId;
    private String campusName;
    /**
     * Kept as text; the floor view's booking dialog shows it unchanged.
     */
    private String capacity;
    /**
     * Raw room position as "x,y" pairs separated by ';', for example "120.5,40;300,80" for two
     * points; null means the floor view gives the room no chair button.
     */
    private String conferenceCoordinates;
    /**
     * Integer text: the floor view parses it into the chair button's view id and sends it as
     * confId when booking.
     */
    private String conferenceId;
    /**
     * Room name; the floor view joins buildingName, floorName and this as "building, floor, room"
     * for the invite's location.
     */
    private String conferenceRoom;
    /**
     * Compared after trimming and upper-casing with "AVAILABLE" and "BOOKED", so " available "
     * counts as free.
     */
    private String conferenceStatus;
    /**
     * In the per-floor entries of AvailableRoomsActivity.mapViewList this holds the floor's number
     * of free rooms, as text.
     */
    private String count;
    private String date;
    private ArrayList<FacilitiesPOJO> facilitiesList;
    /**
     * Matched with equals against the selected floor's id to pick the rooms drawn on one floor
     * plan.
     */
    private String floorId;
    private String floorName;
    /**
     * Path of the floor image, appended to the server address after "CMX/" when the map is loaded.
     */
    private String floorMap;
    /**
     * Sent as dateFromTime when booking; the invite prompt shows only the characters after the
     * first ten, so a value needs at least ten characters.
     */
    private String fromTime;
    private String getTodate;
    private String location;
    private String month;
    private String status;
    private String time;
    /**
     * Sent as dateToTime; like fromTime, the invite prompt drops its first ten characters.
     */
    private String toTime;
    private String year;
    /**
     * Each of these six facility flags chooses the normal or the disabled icon in the booking
     * dialog.
     */
    private boolean audio;
    private boolean video;
    private boolean wifi;
    private boolean projector;
    private boolean whiteboard;
    private boolean lan;
    /**
     * Parsed form of conferenceCoordinates: one {x, y} array per valid pair, in map-bitmap pixels;
     * the floor view places the chair on the first entry.
     */
    private List<float[]> coordinatesList;

    public String getActualEndTime() {
        return actualEndTime;
    }

    public void setActualEndTime(final String actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public String getActualStartTime() {
        return actualStartTime;
    }

    public void setActualStartTime(final String actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(final String bookingId) {
        this.bookingId = bookingId;
    }

    public String getBooking_status() {
        return booking_status;
    }

    public void setBooking_status(final String booking_status) {
        this.booking_status = booking_status;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(final String buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(final String buildingName) {
        this.buildingName = buildingName;
    }

    public String getCampusId() {
        return campusId;
    }

    public void setCampusId(final String campusId) {
        this.campusId = campusId;
    }

    public String getCampusName() {
        return campusName;
    }

    public void setCampusName(final String campusName) {
        this.campusName = campusName;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(final String capacity) {
        this.capacity = capacity;
    }

    public String getConferenceCoordinates() {
        return conferenceCoordinates;
    }

    public void setConferenceCoordinates(final String conferenceCoordinates) {
        this.conferenceCoordinates = conferenceCoordinates;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(final String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getConferenceRoom() {
        return conferenceRoom;
    }

    public void setConferenceRoom(final String conferenceRoom) {
        this.conferenceRoom = conferenceRoom;
    }

    public String getConferenceStatus() {
        return conferenceStatus;
    }

    public void setConferenceStatus(final String conferenceStatus) {
        this.conferenceStatus = conferenceStatus;
    }

    public String getCount() {
        return count;
    }

    public void setCount(final String count) {
        this.count = count;
    }

    public String getDate() {
        return date;
    }

    public void setDate(final String date) {
        this.date = date;
    }

    /**
     * Returns the stored list itself, so a caller's changes show in this object.
     */
    public ArrayList<FacilitiesPOJO> getFacilitiesList() {
        return facilitiesList;
    }

    public void setFacilitiesList(final ArrayList<FacilitiesPOJO> facilitiesList) {
        this.facilitiesList = facilitiesList;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(final String floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(final String floorName) {
        this.floorName = floorName;
    }

    public String getFloorMap() {
        return floorMap;
    }

    public void setFloorMap(final String floorMap) {
        this.floorMap = floorMap;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(final String fromTime) {
        this.fromTime = fromTime;
    }

    public String getGetTodate() {
        return getTodate;
    }

    public void setGetTodate(final String getTodate) {
        this.getTodate = getTodate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(final String location) {
        this.location = location;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(final String month) {
        this.month = month;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(final String time) {
        this.time = time;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(final String toTime) {
        this.toTime = toTime;
    }

    public String getYear() {
        return year;
    }

    public void setYear(final String year) {
        this.year = year;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(final boolean audio) {
        this.audio = audio;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(final boolean video) {
        this.video = video;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(final boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isProjector() {
        return projector;
    }

    public void setProjector(final boolean projector) {
        this.projector = projector;
    }

    public boolean isWhiteboard() {
        return whiteboard;
    }

    public void setWhiteboard(final boolean whiteboard) {
        this.whiteboard = whiteboard;
    }

    public boolean isLan() {
        return lan;
    }

    public void setLan(final boolean lan) {
        this.lan = lan;
    }

    /**
     * Returns the stored list itself; the floor view reads its first point and its size.
     */
    public List<float[]> getCoordinatesList() {
        return coordinatesList;
    }

    /**
     * Keeps the given list, not a copy, so later changes to it are seen here.
     */
    public void setCoordinatesList(final List<float[]> coordinatesList) {
        this.coordinatesList = coordinatesList;
    }
}
