package com.meltatix.cmxsdk.location;

/**
 * Receives {hierarchy, x, y} of the user on the floor, in the floor's units.
 */
public interface CallBackLocation {
    void processCoordinates(String[] result);
}
