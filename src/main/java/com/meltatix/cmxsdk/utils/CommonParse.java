/*
 * Reads status and msg from a JSON reply into {status, msg}. A status of "0" or any exception
 * leaves {"0", "fail"}, while {"status":"1","msg":"ok"} yields {"1","ok"}.
 */
package com.meltatix.cmxsdk.utils;

import org.json.JSONObject;

public class CommonParse {

	private static final String TAG = "CommonParse";
	private static final String STATUS = "status";
	private static final String MSG = "msg";

	public static String[] parseResponse(String _result) {
		String response[] = {"0", "fail"};
		JSONObject jsonObject;
		try {
			jsonObject = ParseJson.parseJsonObject(_result);
			String status = jsonObject.getString(STATUS);
			String msg = jsonObject.getString(MSG);
			if (status.equals("0")) {
				response[0] = "0";
				response[1] = "fail";
			} else {
				response[0] = status;
				response[1] = msg;
			}
		} catch (Exception e) {
			Logger.debug(TAG, e);
		}
		return response;
	}

}
