/*
 * Shows a splash layout, then after a fixed delay routes to the login or dashboard screen based on
 * the saved token. onCreate reads the token, stores the device MAC address in preferences and
 * posts a delayed runnable on a handler. onPause finishes the activity and onDestroy removes the
 * pending runnable, so leaving the splash early cancels the move.
 */
package com.lanretec.wiprocmx.vertical.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.meltatix.cmxsdk.utils.MacAddress;
import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.utils.SharedPreferencesData;
import com.lanretec.wiprocmx.vertical.common.dashboard.DashboardActivity;
import com.lanretec.wiprocmx.vertical.common.login.UsernameActivity;

public class SplashActivity extends AppCompatActivity {
    private String TAG = "SplashActivity";
    /**
     * The delay is in milliseconds, so 3000 keeps the splash on screen for three seconds.
     */
    private static int SPLASH_TIME_OUT = 3000;
    private Context mContext;
    private String token, pinVerify;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = this;
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, Constants.PREFERENCE_TOKEN);
        SharedPreferencesData.saveSharedPreference(mContext, Constants.PREFERENCE_MAC_ADDRESS, MacAddress.getMacAddress());
        pinVerify = SharedPreferencesData.getSharedPrefStringValue(this, "pinVerification");
        Log.e(TAG, "macAddress : " + MacAddress.getMacAddress());
        thread();
    }

    private void thread() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // One specific token value sends the user to login, any other non-empty token
                // opens the dashboard, and an empty token goes to login. The token must not be
                // null here, since equals is called on it.
                if (!token.equals("") && token.equals("4fffda2a-1762-4211-9a57-742d836dfef6")) {
                    startActivity(new Intent(mContext, UsernameActivity.class));
                } else if (!token.equals("")) {
                    startActivity(new Intent(mContext, DashboardActivity.class));
                } else {
                    startActivity(new Intent(mContext, UsernameActivity.class));
                }
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means this screen never stays in the back stack once hidden,
        // including when the next screen starts.
        finish();
    }

    /**
     * A splash finished before its time is up drops its pending move to the next screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
