package com.meltatix.cmxsdk.utils;

/**
 * Units of floor dimensions and positions.
 */
public enum Units {
    FEET
}
