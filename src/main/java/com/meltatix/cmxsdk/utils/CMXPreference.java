package com.meltatix.cmxsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helper over the private "cmxSDK" preference file. Every call replaces the shared static
 * preferences and editor fields, so calls from several threads share and overwrite one editor.
 */
public class CMXPreference {

	private static SharedPreferences sharedPreferences;
	private static SharedPreferences.Editor editor;
	private static String preferenceName = "cmxSDK";


	/**
	 * Initialize the shared preference and its editor
	 *
	 * @param _context context
	 */
	private static void initialize(Context _context) {
		// Must run before sharedPreferences or editor is used. Every public method calls it first.
		sharedPreferences = _context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	/**
	 * Close the shared Preference
	 */
	private static void closePreference() {
		// Writes the queued edits. Every save and clear method ends here.
		editor.apply();
		editor.commit();
	}

	/**
	 * Save in the shared preference in String format
	 *
	 * @param _context     Context of the Calling Activity
	 * @param _variableKey Variable to store in the shared Preference
	 * @param _value       Value to store in the shared preference
	 */
	public static void saveSharedPreference(Context _context, String _variableKey,
	                                        String _value) {
		initialize(_context);
		editor.putString(_variableKey, _value);
		closePreference();
	}

	/**
	 * Save in the shared preference in String format
	 *
	 * @param _context     Context of the Calling Activity
	 * @param _variableKey Variables to store in the shared Preference
	 * @param _value       Values to store in the shared preference
	 */
	public static void saveSharedPreference(Context _context, String[] _variableKey,
	                                        String[] _value) {
		// Keys and values are paired by index. If _value is shorter than _variableKey,
		// ArrayIndexOutOfBoundsException is thrown before anything is written. Extra values are
		// ignored.
		int count = 0;
		initialize(_context);
		for (String _keyValue : _variableKey) {
			editor.putString(_keyValue, _value[count]);
			count++;
		}
		closePreference();
	}


	/**
	 * Save in the shared preference in int format
	 *
	 * @param _context     Context of the Calling Activity
	 * @param _variableKey Variable to store in the shared Preference
	 * @param _value       Value to store in the shared preference
	 */
	public static void saveSharedPreference(Context _context, String _variableKey, int _value) {
		initialize(_context);
		editor.putInt(_variableKey, _value);
		closePreference();
	}

	/**
	 * Save in the shared preference in int format
	 *
	 * @param _context     Context of the Calling Activity
	 * @param _variableKey Variables to store in the shared Preference
	 * @param _value       Values to store in the shared preference
	 */
	public static void saveSharedPreference(Context _context, String[] _variableKey,
	                                        int[] _value) {
		// Same index pairing as the String array overload. A shorter value array throws before
		// anything is written.
		int count = 0;
		initialize(_context);
		for (String _keyValue : _variableKey) {
			editor.putInt(_keyValue, _value[count]);
			count++;
		}
		closePreference();
	}

	/**
	 * Save in the shared preference in boolean format
	 *
	 * @param _context     Context of the Calling Activity
	 * @param _variableKey Variable to store in the shared Preference
	 * @param _value       Value to store in the shared preference
	 */
	public static void saveSharedPreference(Context _context, String _variableKey,
	                                        boolean _value) {
		initialize(_context);
		editor.putBoolean(_variableKey, _value);
		closePreference();
	}

	/**
	 * Save in the shared preference in boolean format
	 *
	 * @param _context     Context of the Calling Activity
	 * @param _variableKey Variables to store in the shared Preference
	 * @param _value       Values to store in the shared preference
	 */
	public static void saveSharedPreference(Context _context, String[] _variableKey,
	                                        boolean[] _value) {
		// Same index pairing as the String array overload. A shorter value array throws before
		// anything is written.
		int count = 0;
		initialize(_context);
		for (String _keyValue : _variableKey) {
			editor.putBoolean(_keyValue, _value[count]);
			count++;
		}
		closePreference();
	}

	/**
	 * Save in the shared preference in float format
	 *
	 * @param _context     Context of the Calling Activity
	 * @param _variableKey Variable to store in the shared Preference
	 * @param _value       Value to store in the shared preference
	 */
	public static void saveSharedPreference(Context _context, String _variableKey,
	                                        float _value) {
		initialize(_context);
		editor.putFloat(_variableKey, _value);
		closePreference();
	}

	/**
	 * Save in the shared preference in float format
	 *
	 * @param _context     Context of the Calling Activity
	 * @param _variableKey Variables to store in the shared Preference
	 * @param _value       Values to store in the shared preference
	 */
	public static void saveSharedPreference(Context _context, String[] _variableKey, float[] _value) {
		// Same index pairing as the String array overload. A shorter value array throws before
		// anything is written.
		int count = 0;
		initialize(_context);
		for (String _keyValue : _variableKey) {
			editor.putFloat(_keyValue, _value[count]);
			count++;
		}
		closePreference();
	}

	/**
	 * Getting previously saved value for the particular variable for String
	 *
	 * @param _context     Context of the Calling Activity
	 * @param _variableKey Variable which is already stored in the shared Preference
	 * @return the Particular Variable value is returned / empty string if value not exist
	 */
	public static String getSharedPrefStringValue(Context _context, String _variableKey) {
		String value;
		initialize(_context);
		// A missing key and a stored empty value both come back as "". A key stored with another
		// type throws ClassCastException.
		value = sharedPreferences.getString(_variableKey, "");
		return value;
	}

	/**
	 * Getting previously saved value for the particular variable for Integer
	 *
	 * @param _context     Context of the Calling Activity
	 * @param _variableKey Variable which is already stored in the shared Preference
	 * @return the Particular Variable value is returned / 0 if value not exist
	 */

	public static int getSharedPrefIntegerValue(Context _context, String _variableKey) {
		int value;
		initialize(_context);
		// A missing key and a stored 0 both return 0. A key stored with another type throws
		// ClassCastException.
		value = sharedPreferences.getInt(_variableKey, 0);
		return value;
	}

	/**
	 * Getting previously saved value for the particular variable for Boolean
	 *
	 * @param _context     Context of the Calling Activity
	 * @param _variableKey Variable which is already stored in the shared Preference
	 * @return the Particular Variable value is returned / false if value not exist
	 */
	public static boolean getSharedPrefBooleanValue(Context _context, String _variableKey) {
		boolean value;
		initialize(_context);
		// A missing key reads as false. A key stored with another type throws ClassCastException.
		value = sharedPreferences.getBoolean(_variableKey, false);
		return value;
	}

	/**
	 * Getting previously saved value for the particular variable for Float
	 *
	 * @param _context     Context of the Calling Activity
	 * @param _variableKey Variable which is already stored in the shared Preference
	 * @return the Particular Variable value is returned / 0.0f if value not exist
	 */
	public static float getSharedPrefFloatValue(Context _context, String _variableKey) {
		float value;
		initialize(_context);
		// A missing key reads as 0.0f. A key stored with another type throws ClassCastException.
		value = sharedPreferences.getFloat(_variableKey, 0.0f);
		return value;
	}

	/**
	 * Clearing the value assigned to the Mentioned Variable in the shared Preference
	 *
	 * @param _context     Context of the Calling Activity
	 * @param _variableKey Variable which is already stored in the shared Preference
	 */
	public static void clearSharedPreference(Context _context, String _variableKey) {
		initialize(_context);
		// Replaces the editor that initialize just created with a fresh one.
		editor = sharedPreferences.edit();
		editor.remove(_variableKey);
		closePreference();
	}

	/**
	 * Clear all values stored in the shared Preference
	 *
	 * @param _context Context of the Calling Activity
	 */
	public static void clearSharedPreference(Context _context) {
		initialize(_context);
		editor = sharedPreferences.edit();
		// Removes every key in the "cmxSDK" file, including keys written outside this class.
		editor.clear();
		closePreference();
	}

}
