/*
 * Reads and writes typed values in one private preferences file through static helpers. Each
 * public method first calls initialize with the caller's context, which replaces the static
 * preferences and editor. It then stages its puts or removals on that editor and persists them in
 * closePreference. The static state is shared by every caller, and each call starts a new editor,
 * so edits from one call never carry into the next.
 */
package com.lanretec.wiprocmx.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesData {

    /**
     * Both fields are reassigned by every initialize call; nothing here keeps a value between
     * public calls.
     */
    private static SharedPreferences sharedPreferences;
    private static String preferenceName = "hclcmx";
    private static SharedPreferences.Editor editor;


    private static void initialize(final Context context) {
        sharedPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * apply queues the write, and commit writes synchronously on the calling thread; its boolean
     * result is ignored.
     */
    private static void closePreference() {
        editor.apply();
        editor.commit();
    }

    public static void saveSharedPreference(final Context context, final String key, final String value) {
        initialize(context);
        editor.putString(key, value);
        closePreference();
    }

    /**
     * Keys and values pair up by index, and extra values are ignored. A value array shorter than
     * the key array throws before closePreference runs, so none of that call's puts are stored.
     * For example, keys {"a","b"} with values {"1"} throws at "b" and saves nothing.
     */
    public static void saveSharedPreference(final Context context, final String[] key, final String[] value) {
        initialize(context);
        int count = 0;
        for (String s : key) {
            editor.putString(s, value[count]);
            count = count + 1;
        }
        closePreference();
    }

    public static void saveSharedPreference(final Context context, final String key, final int value) {
        initialize(context);
        editor.putInt(key, value);
        closePreference();
    }

    public static void saveSharedPreference(final Context context, final String[] key, final int[] value) {
        initialize(context);
        int count = 0;
        for (String s : key) {
            editor.putInt(s, value[count]);
            count = count + 1;
        }
        closePreference();
    }

    public static void saveSharedPreference(final Context context, final String key, final boolean value) {
        initialize(context);
        editor.putBoolean(key, value);
        closePreference();
    }

    public static void saveSharedPreference(final Context context, final String[] key, final boolean[] value) {
        initialize(context);
        int count = 0;
        for (String s : key) {
            editor.putBoolean(s, value[count]);
            count = count + 1;
        }
        closePreference();
    }

    public static void saveSharedPreference(final Context context, final String key, final float value) {
        initialize(context);
        editor.putFloat(key, value);
        closePreference();
    }

    public static void saveSharedPreference(final Context context, final String[] key, final float[] value) {
        initialize(context);
        int count = 0;
        for (String s : key) {
            editor.putFloat(s, value[count]);
            count = count + 1;
        }
        closePreference();
    }

    /**
     * A missing key reads as "", and the getters below return 0, false and 0f. A stored default
     * value therefore cannot be told apart from an absent key.
     */
    public static String getSharedPrefStringValue(final Context context, final String key) {
        initialize(context);
        return sharedPreferences.getString(key, "");
    }

    public static int getSharedPrefIntegerValue(final Context context, final String key) {
        initialize(context);
        return sharedPreferences.getInt(key, 0);
    }

    public static boolean getSharedPrefBooleanValue(final Context context, final String key) {
        initialize(context);
        return sharedPreferences.getBoolean(key, false);
    }

    public static float getSharedPrefFloatValue(final Context context, final String key) {
        initialize(context);
        return sharedPreferences.getFloat(key, 0);
    }

    public static void clearSharedPreference(final Context context, final String key) {
        initialize(context);
        editor = sharedPreferences.edit();
        editor.remove(key);
        closePreference();
    }

    public static void clearSharedPreference(final Context context) {
        initialize(context);
        editor = sharedPreferences.edit();
        // Removes every key in this file, including the token and registration flag that
        // FCMServerRegister saves through this class.
        editor.clear();
        closePreference();
    }
}
