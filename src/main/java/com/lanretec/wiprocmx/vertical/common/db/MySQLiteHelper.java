/*
 * Opens the app's SQLite database and keeps its schema at the current version. On first creation
 * it builds the notification table from NotificationColumn, and on any version change it rebuilds
 * that table from scratch.
 */
package com.lanretec.wiprocmx.vertical.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltatix.cmxsdk.utils.Logger;

public class MySQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "hclcmx.db";
    /**
     * Raising this number makes Android call onUpgrade on existing installs, which drops the
     * notification table along with every row stored in it.
     */
    private static final int DATABASE_VERSION = 18;

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(NotificationColumn.getCreateTableQry(NotificationColumn.TABLE_NOTIFICATION));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.warning(MySQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Dropping the table first lets onCreate rebuild it with the current column set; stored
        // rows are discarded, not migrated.
        db.execSQL("DROP TABLE IF EXISTS " + NotificationColumn.TABLE_NOTIFICATION);
        onCreate(db);
    }

}
