package com.meltatix.cmxsdk.path;

/**
 * Receives the path reply of PathService, then the paths PathFloor builds from it (null on failure).
 */
public interface PathAsync {
    void processPath(String result);

    void processPath(PathPOJO pathPOJO);
}
