package com.meltatix.cmxsdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast message functionality
 */
public class ToastMessage {
    private static final String TAG = "ToastMessage";
    private static final String DEFAULT_MESSAGE = "MESSAGE COULD NOT BE NULL";
    private static final String UN_EXPECTED_MESSAGE = "UN-EXPECTED MESSAGE";

    /**
     * initialize the message
     *
     * @param message: message to be displayed
     * @return: message
     */
    private static String initializeMessage(final String message) {
        // A null message is replaced by DEFAULT_MESSAGE, so Toast always receives non-null text.
        String toastMessage;
        try {
            // set message
            if (message == null)
                toastMessage = DEFAULT_MESSAGE;
            else
                toastMessage = message;
        } catch (Exception e) {
            Logger.debug(TAG, e);
            toastMessage = UN_EXPECTED_MESSAGE;
        }
        return toastMessage;
    }


    /**
     * show short message to user
     *
     * @param context: Context of activity
     * @param message: message to be displayed
     */
    public static void show(final Context context, final String message) {
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, initializeMessage(message), Toast.LENGTH_SHORT).show();
    }


    /**
     * show message to user for the given duration
     *
     * @param context:  Context of activity
     * @param message:  message to be displayed
     * @param duration: 0 means short, 1 means long
     */
    public static void show(final Context context, final String message, final int duration) {
        // duration goes straight to Toast, where LENGTH_SHORT is 0 and LENGTH_LONG is 1.
        Toast.makeText(context, initializeMessage(message), duration).show();
    }
}
