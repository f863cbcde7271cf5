/*
 * Stores and reads string settings in shared preferences through CMXPreference, with the caller
 * supplying every key. One instance is created in the static initializer, while the static context
 * is still null, and every getInstance call returns it. getInstance only replaces that static
 * context, so the Context from the latest call is the one all accessors read and write with. Every
 * getter performs the same preference lookup and every setter the same save; they differ only in
 * name.
 */
package com.meltatix.cmxsdk.activity;

import android.content.Context;

import com.meltatix.cmxsdk.utils.CMXPreference;

public class CMXInstance {

    private static final String TAG = "CMXInstance";
    private static CMXInstance instance;
    /**
     * Static, so shared by every instance; it is null until getInstance or the constructor assigns
     * it, and each accessor passes it to CMXPreference.
     */
    private static Context context;
    static {
        instance = new CMXInstance(context);
    }

    public static CMXInstance getInstance(Context context){
        CMXInstance.context = context;
        return instance;
    }

    public CMXInstance(Context context) {
        // Writes the static field, so constructing another instance also changes the context the
        // shared instance uses.
        this.context= context;

    }

    public String getToken(String key){
        return CMXPreference.getSharedPrefStringValue(context,key);
    }

    public void setToken(String key,String token){
        CMXPreference.saveSharedPreference(context,key,token);
    }

    public String getMacId(String key) {
        return CMXPreference.getSharedPrefStringValue(context,key);
    }

    public void setMacId(String key, String macId) {
        CMXPreference.saveSharedPreference(context,key,macId);
    }

    public String getCategory(String key) {
        return CMXPreference.getSharedPrefStringValue(context,key);
    }

    public void setCategory(String key, String category) {
        CMXPreference.saveSharedPreference(context,key,category);
    }

    public String getCampusUrl(String key) {
        return CMXPreference.getSharedPrefStringValue(context,key);
    }
    public String getContextUrl(String key) {
        return CMXPreference.getSharedPrefStringValue(context,key);
    }

    public void setCampusUrl(String key, String campusUrl) {
        CMXPreference.saveSharedPreference(context,key,campusUrl);
    }
    public void setContextUrl(String key, String contextUrl) {
        CMXPreference.saveSharedPreference(context,key,contextUrl);
    }
    public String getFloorIdUrl(String key) {
        return CMXPreference.getSharedPrefStringValue(context,key);
    }

    public void setFloorIdUrl(String key, String floorIdUrl) {
        CMXPreference.saveSharedPreference(context,key,floorIdUrl);
    }

    public String getFloorMapUrl(String key) {
        return CMXPreference.getSharedPrefStringValue(context,key);
    }

    public void setFloorMapUrl(String key, String floorMapUrl) {
        CMXPreference.saveSharedPreference(context,key,floorMapUrl);
    }

    public String getLocationOnFloorMapUrl(String key) {
        return CMXPreference.getSharedPrefStringValue(context,key);
    }

    public void setLocationOnFloorMapUrl(String key, String locationOnFloorMapUrl) {
        CMXPreference.saveSharedPreference(context,key,locationOnFloorMapUrl);
    }

    public String getPoiUrl(String key) {
        return CMXPreference.getSharedPrefStringValue(context,key);
    }

    public void setPoiUrl(String key, String poiUrl) {
        CMXPreference.saveSharedPreference(context,key,poiUrl);
    }
}
