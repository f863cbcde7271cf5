package com.lanretec.wiprocmx.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.lanretec.wiprocmx.vertical.common.SplashActivity;
import com.lanretec.wiprocmx.vertical.common.dashboard.DashboardActivity;
import com.lanretec.wiprocmx.vertical.it.scanner.CodeScannerActivity;
import com.lanretec.wiprocmx.vertical.it.scanner.Conference_CodeScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private Notification notification;

    /**
     * Delivers a message to the service as Firebase does (data as plain keys, the notification
     * part as "gcm.n.*") and returns the intent that its notification opens.
     */
    private Intent deliver(String... keysAndValues) {
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", "m-1");
        bundle.putString("gcm.n.e", "1");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notification = shadowOf(manager).getAllNotifications().get(0);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void deskReminderOpensTheDeskScannerForThatBooking() {
        Intent intent = deliver("type", "Desk", "bookingId", "1001", "gcm.n.title", "Desk", "gcm.n.body", "Please confirm your desk");
        assertEquals("Please confirm your desk", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(CodeScannerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", intent.getStringExtra("deskBookingId"));
        // Opened from a reminder, the scanner's back leads to the dashboard.
        Activity scanner = Robolectric.buildActivity(CodeScannerActivity.class, intent).setup().get();
        scanner.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDataOnlyDeskReminderStillOpensTheDeskScanner() {
        // no "gcm.n.e": the message has no notification part
        Intent intent = deliver("gcm.n.e", null, "type", "Desk", "bookingId", "1003");
        assertEquals(CodeScannerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1003", intent.getStringExtra("deskBookingId"));
    }

    @Test
    public void conferenceReminderOpensTheRoomScannerForThatBooking() {
        Intent intent = deliver("type", "Conference", "bookingId", "1002", "gcm.n.title", "Room", "gcm.n.body", "Please confirm your room");
        assertEquals(Conference_CodeScannerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1002", intent.getStringExtra("cnfBookingId"));
        assertEquals("FCM", intent.getStringExtra("status"));
    }

    @Test
    public void aMessageWithOnlyANotificationPartOpensTheApp() {
        Intent intent = deliver("gcm.n.title", "News", "gcm.n.body", "The office is closed on Friday");
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
    }
}
