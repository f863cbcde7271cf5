package com.meltatix.cmxsdk.floormap;

/**
 * Receives the URL of the floor image, or null when the floor map is not available.
 */
public interface AsyncFloorMap {
    void processMap(String bitmapUrl);
}
