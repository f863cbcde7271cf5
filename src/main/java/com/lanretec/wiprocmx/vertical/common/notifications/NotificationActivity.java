/*
 * Shows the stored notifications in a list, each row giving a title, the message and an expiry
 * line. The rows are read once in onCreate and the data source is closed before the list is built.
 */
package com.lanretec.wiprocmx.vertical.common.notifications;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanretec.wiprocmx.R;

import java.util.ArrayList;

/**
 * Lists the notifications stored by NotificationDataSource: title, message and expiry date.
 */
public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        NotificationDataSource notificationDataSource = new NotificationDataSource(this);
        // open must come before getNotifications; the source is closed right after, and the
        // adapter then works only on the returned list.
        notificationDataSource.open();
        ArrayList<NotificationPOJO> notifications = notificationDataSource.getNotifications();
        notificationDataSource.close();

        ListView listView = (ListView) findViewById(R.id.notificationListView);
        listView.setAdapter(new ArrayAdapter<NotificationPOJO>(this, R.layout.custom_notification_row, notifications) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as is; a row is inflated only when the list has none to
                // recycle, and all three texts are rewritten either way.
                if (convertView == null) {
                    LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = l.inflate(R.layout.custom_notification_row, parent, false);
                }

                // Reads from the list given to the adapter, so a row shows whatever that list held
                // when onCreate ran.
                NotificationPOJO notification = getItem(position);
                ((TextView) convertView.findViewById(R.id.notificationTitleTextView)).setText(notification.getTitle());
                ((TextView) convertView.findViewById(R.id.notificationMessageTextView)).setText(notification.getMessage());
                ((TextView) convertView.findViewById(R.id.notificationExpiryTextView)).setText("Expires: " + notification.getExpiryDate());

                return convertView;
            }
        });
    }
}
