/*
 * Passes each log body to SaveLog with the fixed arguments "/CMX/log" and "log".
 */
package com.meltatix.cmxsdk.utils;

public class CheckSaveLog {

	public static void checkToWriteFile(String body){
		SaveLog.writeToFile("/CMX/log", "log", body);
	}

}
