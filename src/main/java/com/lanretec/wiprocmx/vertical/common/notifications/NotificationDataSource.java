/*
 * Stores notifications as rows of the SQLite table "notification" and reads them back as
 * NotificationPOJO lists. open() must be called first, because every insert, delete, count and
 * query uses the database field that it assigns; close() then releases the helper.
 */
package com.lanretec.wiprocmx.vertical.common.notifications;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanretec.wiprocmx.vertical.common.db.MySQLiteHelper;

import java.util.ArrayList;

public class NotificationDataSource {

    /**
     * Stays null until open() assigns it, so calling isDBopend or any data method before open()
     * throws a NullPointerException.
     */
    public SQLiteDatabase database;

    MySQLiteHelper dbHelper;

    private Context context;

    public NotificationDataSource(Context context) {
        this.context = context;
        dbHelper = new MySQLiteHelper(context);
    }

    /*
    *Open the DB
    */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /*
    *Close the DB
    */
    public void close() {
        dbHelper.close();
    }

    /*
     * To check wether DB is opend or not
     */
    public boolean isDBopend() {
        return database.isOpen();
    }

    /*
     * Add Notification to Database
     */
    public void addNotification(String notificationId, String title, String message, String expiryDate) {
        ContentValues values = new ContentValues();
        values.put("notificationId", notificationId);
        values.put("title", title);
        values.put("message", message);
        values.put("expiryDate", expiryDate);
        database.insert("notification", null, values);
    }

    public void updateNotification(String id, String imageUrl, String expiryDate) {

    }

    /**
     * Deletes every row whose notificationId matches; if none match, nothing changes.
     */
    public void deleteNotification(String notificatiionId) {
        // A null id matches no row
        if (notificatiionId == null) {
            return;
        }
        // The id is bound to the "?" placeholder and is not joined into the SQL text, so any quote
        // characters in it stay part of the value.
        String Qry = "notificationId = ?";
        database.delete("notification", Qry, new String[]{notificatiionId});
    }


    /*
     * Get Number of Notification to Database
     */
    public int getCount() {
        int count;
        // Counts rows by fetching the whole table and reading the cursor size; three stored
        // notifications give 3.
        String Qry = "SELECT * FROM notification";
        Cursor cur = database.rawQuery(Qry, null);
        count = cur.getCount();
        cur.close();
        return count;
    }

    public void deteleAll() {
        // A null where clause removes every row in the table.
        database.delete("notification", null, null);
    }


    /*
     * Get all stored notifications
     */
    public ArrayList<NotificationPOJO> getNotifications() {
        String Qry = "SELECT * FROM " + "notification";
        Cursor cur = database.rawQuery(Qry, null);
        ArrayList<NotificationPOJO> list = new ArrayList<NotificationPOJO>();
        // On an empty table this block is skipped, so the method returns an empty list and never
        // null.
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                // Columns are read by position 1 to 4 and column 0 is skipped, so this depends on
                // the table keeping notificationId, title, message and expiryDate in that order
                // after its first column.
                String id = cur.getString(1);
                String title = cur.getString(2);
                String message = cur.getString(3);
                String expiryDate = cur.getString(4);

                NotificationPOJO pack = new NotificationPOJO();
                pack.setNotificationId(id);
                pack.setTitle(title);
                pack.setMessage(message);
                pack.setExpiryDate(expiryDate);
                list.add(pack);
            }
        }
        cur.close();
        return list;
    }
}
