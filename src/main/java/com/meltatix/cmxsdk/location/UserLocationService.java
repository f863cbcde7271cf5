/*
 * Polls the user's location in the background and passes each result to the static asyncLocation
 * callback. onHandleIntent reads the service settings from the intent's bundle. It then starts one
 * static Timer whose task fetches, parses and reports the location as [place, x, y].
 */
package com.meltatix.cmxsdk.location;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.meltatix.cmxsdk.utils.CommonParse;
import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.ServiceCall;

import java.util.Timer;
import java.util.TimerTask;

public class UserLocationService extends IntentService {
    private String TAG=UserLocationService.class.getSimpleName();
    public static AsyncLocation asyncLocation;
    private String url;
    private String[] headerKeys;
    private String[] headerValues;
    public static Timer timer;
    private String floorId;

    public UserLocationService() {
        super("MyIntentServiceName");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        getIntentBundle(intent);
       // The timer is static and runs on its own thread after this method returns. Only the first
       // intent starts polling, and the task keeps reading url, headers and floorId from the
       // instance that scheduled it.
       if (timer==null) {
            timer = new Timer();
            // poll the user's location every 3 seconds after a 1 second delay
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    try {
                        String result = ServiceCall.initializeClient(url, headerKeys, headerValues);
                        String[] resultData = CommonParse.parseResponse(result);
                        String[] location = LocationPopulate.populateJSON(resultData[1], floorId);
                        if (location != null) {
                            // Runs on the timer thread, not the UI thread. A failure in one poll,
                            // including an unset asyncLocation, is only logged, and the next poll
                            // still runs.
                            asyncLocation.processLocation(location);
                        }
                    } catch (Exception e) {
                        Logger.debug(TAG, e);
                    }
                }
            }, 1000, 3000);

        }
    }



    private void getIntentBundle(Intent intent) {
        // An intent without a "bundle" extra makes this throw.
        Bundle bundle=intent.getBundleExtra("bundle");
        floorId=bundle.getString("floorId");
        url=bundle.getString("url");
        headerKeys=bundle.getStringArray("headerKeys");
        headerValues=bundle.getStringArray("headerValues");
    }
}
