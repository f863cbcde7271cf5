/*
 * Handles incoming push messages and keeps the latest messaging token in preferences. A data
 * message carrying both type and bookingId becomes a notification that opens the conference or
 * desk scanner with the booking id as an extra. A message with no data but a notification part
 * opens the splash screen instead. showNotification builds every notification on one
 * high-importance channel, with a fixed title, the body text, the default sound and a tap intent.
 */
package com.lanretec.wiprocmx.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.utils.SharedPreferencesData;
import com.lanretec.wiprocmx.vertical.common.Constants;
import com.lanretec.wiprocmx.vertical.common.SplashActivity;
import com.lanretec.wiprocmx.vertical.it.scanner.CodeScannerActivity;
import com.lanretec.wiprocmx.vertical.it.scanner.Conference_CodeScannerActivity;

import java.util.Date;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /* Context of class */
    public static Context mContext;
    /**
     * Written by the data branch of onMessageReceived; the notification-only branch uses its own
     * local variable instead.
     */
    private Intent intent;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Called when the messaging library hands this device a new token. The device registration
     * sends it to the server from the preferences.
     *
     * @param token messaging token
     */
    @Override
    public void onNewToken(String token) {
        SharedPreferencesData.saveSharedPreference(this, Constants.PREFERENCE_FCM_TOKEN, token);
    }

    /**
     * Called when a message is received.
     *
     * @param message remote message
     */
    @Override
    public void onMessageReceived(final RemoteMessage message) {

        Log.d(TAG, "From: " + message.getFrom());

        // Locks on this service instance, so two calls on it do not interleave their writes to the
        // shared intent field.
        synchronized (this) {
            Log.d("RAV", "Message data payload: " + message.getData().toString());
            // An empty data map falls through to the notification-only branch, even when the
            // message carries a notification.
            if (message.getData().size() > 0) {
                Log.e("RAV", "onMessageReceived");
                Map<String, String> response;
                response = message.getData();
                Log.e("RAV", "response " + response);
                String type = response.get("type");
                String bookingId = response.get("bookingId");
                // A data-only message has no notification part, and its notification has no text.
                RemoteMessage.Notification notification = message.getNotification();
                String title = notification != null ? notification.getTitle() : null;
                String body = notification != null ? notification.getBody() : null;
                // Both keys are required; a message that lacks either key, or has any other type
                // value, shows nothing.
                if ((type != null) && (bookingId != null)) {
                    // equals is case-sensitive, so "conference" or "desk" in lower case matches
                    // neither branch.
                    if (type.equals("Conference")) {
                        intent = new Intent(this, Conference_CodeScannerActivity.class).putExtra("cnfBookingId", bookingId).putExtra("status", "FCM");
                        // CLEAR_TOP finishes any activities above an existing instance of the
                        // target in the task, rather than stacking a second copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        showNotification(this, title, body, intent);
                    } else if (type.equals("Desk")) {
                        intent = new Intent(this, CodeScannerActivity.class).putExtra("deskBookingId", bookingId).putExtra("status", "FCM");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        showNotification(this, title, body, intent);
                    }
                }

            } else {
                // A message with neither data nor a notification part is only logged.
                if (message.getNotification() != null) {
                    Log.d(TAG, "Message Notification Body: " + message.getNotification().getBody());
                    Log.d(TAG, "Message Notification Tittle: " + message.getNotification().getTitle());
                    Intent intent = new Intent(this, SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    showNotification(this, message.getNotification().getTitle(), message.getNotification().getBody(), intent);
                }
            }
        }

    }

    /**
     * Show notification with given content
     *
     * @param mContext Context of calling activity
     * @param title    Title of notification
     * @param body     display body
     * @param intent   Intent to be fired while user taps on notification
     */
    public void showNotification(final Context mContext, final String title, final String body, Intent intent) {
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification shares this one channel id and name.
        String channelId = "channel-01";
        String channelName = "Channel Name";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        // Channels exist only from API 26. Creating a channel whose id already exists does not
        // reset the user's settings for it, so doing this on every call is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    channelId, channelName, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, channelId)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle("CMX WIPRO")
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(body));

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        mBuilder.setSound(alarmSound);
        // The back stack holds only this one intent, and request code 0 with FLAG_UPDATE_CURRENT
        // makes a still-pending intent for the same screen take these new extras.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);
        // The id is whole seconds since the epoch, e.g. 1,700,000,000,123 ms gives 1,700,000,000,
        // which is below Integer.MAX_VALUE and stays unchanged. Two notifications in the same
        // second share an id, and the later one replaces the earlier.
        int m = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        mNotificationManager.notify(m, mBuilder.build());

    }

    /**
     * Tells which type of icon to be shown in notification
     *
     * @return Icon for given android version
     */
    private int getNotificationIcon() {
        // Lollipop (API 21) and later get the notification drawable; older versions get the
        // launcher mipmap.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notification_wipro : R.mipmap.ic_launcher_wipro;
    }

}
