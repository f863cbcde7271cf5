/*
 * Parses text into a JSONArray or JSONObject, returning null instead of throwing when the text is
 * not valid JSON, and logs the error at debug level.
 */
package com.meltatix.cmxsdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parse Json utility
 */
public class ParseJson {
    private static final String TAG = "ParseJson";

    public static JSONArray parseJsonArray(final String response){
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(response);
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
        return jsonArray;
    }

    public static JSONObject parseJsonObject(final String response){
        // Callers must handle a null result; CommonParseDuplicate relies on its own catch for
        // this.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
        return jsonObject;
    }
}
