/*
 * Sends each message to Android Log at the chosen level and then, whatever the level, to the log
 * file through CheckSaveLog as "TAG: <tag>", a blank line, then "Message: <text>". Exception
 * overloads log the full stack trace text.
 */
package com.meltatix.cmxsdk.utils;

import android.util.Log;

public class Logger {
	public static void error(String TAG, String msg) {
		Log.e(TAG, msg);
		// File entries carry no level, so error, debug, warning and info lines look alike in the
		// file.
		msg="TAG: "+TAG+"\n\nMessage: "+msg;
		CheckSaveLog.checkToWriteFile(msg);
	}

	public static void debug(String TAG, String msg) {
		Log.d(TAG, msg);
		msg="TAG: "+TAG+"\n\nMessage: "+msg;
		CheckSaveLog.checkToWriteFile(msg);
	}

	public static void warning(String TAG, String msg) {
		Log.w(TAG, msg);
		msg="TAG: "+TAG+"\n\nMessage: "+msg;
		CheckSaveLog.checkToWriteFile(msg);
	}

	public static void info(String TAG, String msg) {
		Log.i(TAG, msg);
		msg="TAG: "+TAG+"\n\nMessage: "+msg;
		CheckSaveLog.checkToWriteFile(msg);
	}

	/**
	 * For logging the exceptions
	 * @param TAG
	 * @param e
	 */
	public static void debug(String TAG, Exception e) {
		String msg=exceptionToString(e);
		Log.d(TAG, msg);
		msg="TAG: "+TAG+"\n\nMessage: "+msg;
		CheckSaveLog.checkToWriteFile(msg);
	}
	public static void error(String TAG, Exception e) {
		String msg=exceptionToString(e);
		Log.e(TAG, msg);
		msg="TAG: "+TAG+"\n\nMessage: "+msg;
		CheckSaveLog.checkToWriteFile(msg);
	}

	public static void warning(String TAG, Exception e) {
		String msg=exceptionToString(e);
		Log.w(TAG, exceptionToString(e));
		msg="TAG: "+TAG+"\n\nMessage: "+msg;
		CheckSaveLog.checkToWriteFile(msg);
	}

	public static void info(String TAG, Exception e) {
		String msg=exceptionToString(e);
		Log.i(TAG, exceptionToString(e));
		msg="TAG: "+TAG+"\n\nMessage: "+msg;
		CheckSaveLog.checkToWriteFile(msg);
	}


	/**
	 * Log.getStackTraceString gives the exception's trace, including its causes, as one string.
	 */
	private static String exceptionToString(Exception e){
		return Log.getStackTraceString(e);
	}
}
