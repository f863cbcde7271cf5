/*
 * Wraps a Context and reports whether it currently has a connected network, by delegating to
 * MobileConnectivity.checkConnection.
 */
package com.lanretec.wiprocmx.vertical.InternetConnection;

import android.content.Context;

import com.lanretec.wiprocmx.utils.MobileConnectivity;

public class ConnectionDetector {

    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        return MobileConnectivity.checkConnection(context);
    }
}
