package com.lanretec.wiprocmx.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanretec.wiprocmx.vertical.common.Constants;

public class NotificationUtils {

    /**
     * Method to update remainder count in shared preference
     */
    public static void updateRemainderNotificationCount(final Context context, Integer count) {
        // The counts live in the "notifications" file, separate from the other preferences. commit
        // writes synchronously and blocks until the value is stored.
        SharedPreferences sharedpreferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // count is unboxed here, so it must not be null.
        editor.putInt("remaindersCount", count);
        editor.commit();
    }

    /**
     * Method to update alert count in shared preference
     */
    public static void updateAlertNotificationCount(final Context context, Integer count) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("alertsCount", count);
        editor.commit();
    }


    /**
     * Method to get the remainder notification count from shared preferences
     *
     * @return count of notifications
     */
    public static Integer getRemainderNotificationCount(final Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
        // A missing key reads as 0.
        return sharedpreferences.contains("remaindersCount") ? sharedpreferences.getInt("remaindersCount", 0) : 0;
    }

    /**
     * Method to get the alert notification count from shared preferences
     *
     * @return count of notifications
     */
    public static Integer getAlertsNotificationCount(final Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
        return sharedpreferences.contains("alertsCount") ? sharedpreferences.getInt("alertsCount", 0) : 0;
    }


    /**
     * Method to clear remainder count in shared preference
     */
    public static void clearRemainderNotificationCount(final Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("remaindersCount", 0);
        editor.commit();
    }

    /**
     * Method to clear the remainder notification from notifications tray
     */
    public static void clearRemainderNotifications(final Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification posted under id 101, then resets the stored count to
        // match.
        notificationManager.cancel(Constants.REMAINDER_NOTIFICATION_ID);
        clearRemainderNotificationCount(context);

    }


    /**
     * Method to clear the alert notification from notifications tray
     */
    public static void clearAlertNotifications(final Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Same for alerts with id 100; other notifications in the tray stay.
        notificationManager.cancel(Constants.ALERT_NOTIFICATION_ID);
        clearAlertNotificationCount(context);

    }

    /**
     * Clear the alert notification count
     */
    public static void clearAlertNotificationCount(final Context mContext) {
        SharedPreferences sharedpreferences = mContext.getSharedPreferences("notifications", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("alertsCount", 0);
        editor.commit();
    }

}
