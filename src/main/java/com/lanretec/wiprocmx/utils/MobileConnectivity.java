/*
 * Helpers for network state and its failures: one checks for an active connected network, one
 * tells the user to check the connection, and one shows a server message whose OK clears the saved
 * token and leaves the session.
 */
package com.lanretec.wiprocmx.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.common.Constants;
import com.lanretec.wiprocmx.vertical.common.login.UsernameActivity;

import java.io.IOException;

public class MobileConnectivity {

    /**
     * True when the device has a connected network.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager or no active network the result is false instead of an
        // exception.
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void InternetFailrePOpUp(Context context) {
        // OK has no listener, so tapping it only closes the dialog; the text is
        // Constants.CHECK_CONNECTION.
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setMessage(Constants.CHECK_CONNECTION)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Shows the server's message; its OK ends the session: the token is cleared and the username
     * screen opens.
     */
    public static void SessionExpired(final Context context, String msg) throws IOException {
        // Not cancelable, so back or a tap outside cannot skip the logout; only OK closes it.
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The token is blanked before the move, so the next screen starts without
                        // a session token.
                        SharedPreferencesData.saveSharedPreference(context, Constants.PREFERENCE_TOKEN, "");
                        KillTopActivity.move(context, UsernameActivity.class);
                    }
                })
                .show();
    }
}
