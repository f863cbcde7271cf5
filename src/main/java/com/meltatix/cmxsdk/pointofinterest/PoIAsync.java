package com.meltatix.cmxsdk.pointofinterest;

/**
 * Receives the points-of-interest reply of PoIService, or null on failure.
 */
public interface PoIAsync {
    void processPoI(String js);
}
