/*
 * Turns a JSON reply into a two-item array of status and message, falling back to defaults when
 * parsing fails.
 */
package com.lanretec.wiprocmx.utils;

import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.ParseJson;
import com.lanretec.wiprocmx.vertical.common.Constants;

import org.json.JSONObject;

public class CommonParseDuplicate {

    private static final String TAG = "CommonParse";

    /**
     * Parse the response
     * @param response json response
     * @return array of values
     */
    public static String[] parseResponse(String response) {
        Logger.debug(TAG, "***Response***" + response);
        // Stays {"0","fail"} when the text is not JSON or a key is missing: ParseJson then returns
        // null or getString throws, and the catch returns the defaults. Both fields are assigned
        // only after both reads succeed, so a missing msg leaves status at "0" too.
        String[] array = {"0","fail"};
        try {
            JSONObject jsonObject = ParseJson.parseJsonObject(response);
            String status = jsonObject.getString(Constants.STATUS);
            String msg = jsonObject.getString(Constants.MSG);
            array[0] = status;
            array[1] = msg;
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return array;
    }
}
