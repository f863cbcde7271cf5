package com.meltatix.cmxsdk.location;

/**
 * Receives {hierarchy, x, y} of the user on the floor from UserLocationService.
 */
public interface AsyncLocation {
    void processLocation(String[] mapXnY);
}
