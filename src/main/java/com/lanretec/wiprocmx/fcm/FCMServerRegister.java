/*
 * Registers this device with the server in the background and, on a success reply, opens the
 * dashboard and records the registration. doInBackground sends the token, registration id and MAC
 * id to a path appended to the base address given as the first parameter. It returns the trimmed
 * reply text, and onPostExecute reads that text as JSON. The token field is overwritten with the
 * reply, so sentToken keeps the value that was sent for onPostExecute to store. An empty reply or
 * any exception shows a toast, which is posted to the main looper.
 */
package com.lanretec.wiprocmx.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.MacAddress;
import com.lanretec.wiprocmx.utils.ServiceCall;
import com.lanretec.wiprocmx.utils.SharedPreferencesData;
import com.lanretec.wiprocmx.vertical.common.dashboard.DashboardActivity;

import org.json.JSONObject;

/**
  *  FCM server registration for token and reg id
 */

public class FCMServerRegister extends AsyncTask<String, Void, String> {

    private String TAG = "FCMServerRegister";

    private String token;

    private String macId;

    private String regId;

    private Context mContext;

    private String sentToken;

    public FCMServerRegister(final Context mContext, final String token, final String macId, final String regId) {
        this.mContext = mContext;
        this.token = token;
        this.macId = macId;
        this.regId = regId;
    }

    @Override
    protected String doInBackground(final String... params) {
        try {
            // The path is appended directly, so the base address must already end with a
            // separator.
            final String IP = params[0];
            String URL = IP + "CMX/ws/device/reg.htm";
            String reg = regId;
            // A null or empty registration id is replaced with a fixed placeholder, so the server
            // always receives a regId value.
            if (reg == null || reg.isEmpty() || reg.length() == 0) {
                reg = "defaultkey";
            }
            String resultData = ServiceCall.initializeClient(URL,
                    new String[]{"token", "regId", "macId"},
                    new String[]{token, reg, macId});
            // Captured before token is reassigned below; onPostExecute stores this value, not the
            // reply.
            sentToken = token;
            // Html.fromHtml turns the reply into plain text, with markup removed and entities
            // decoded; the trimmed text becomes the task's result.
            String success = Html.fromHtml(resultData).toString();
            if (!TextUtils.isEmpty(success)) {
                token = success.trim();
            } else {
                // Here token still holds the token that was sent, so that value is returned and
                // onPostExecute tries to parse it as JSON; a parse error there is only logged.
                showRegistrationError();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            showRegistrationError();
        }
        return token;
    }

    /**
     * Toasts must be shown on the main thread, doInBackground runs on a worker thread
     */
    private void showRegistrationError() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "Unable to  register with server.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onPostExecute(final String s) {
        super.onPostExecute(s);
        // s is null only when the token passed to the constructor was null and no reply replaced
        // it.
        if (s != null) {
            try {
                JSONObject jobject = new JSONObject(s);
                // getString throws if the key is absent, and the catch below then skips every
                // save.
                String success = jobject.getString("success");
                if (success.equals("success")) {
                    Intent intent = new Intent(mContext, DashboardActivity.class);
                    mContext.startActivity(intent);
                    SharedPreferencesData.saveSharedPreference(mContext, "token", sentToken);
                    SharedPreferencesData.saveSharedPreference(mContext, "macAddress", MacAddress.getMacAddress());
                    // Only a reply that reports success marks the device as registered.
                    SharedPreferencesData.saveSharedPreference(mContext, "deviceRegWithServer", true);
                }

            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }
}
