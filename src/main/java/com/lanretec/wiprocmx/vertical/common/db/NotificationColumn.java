/*
 * Holds the notification table and column names and builds the matching CREATE TABLE statement,
 * which MySQLiteHelper runs when the database is created or rebuilt.
 */
package com.lanretec.wiprocmx.vertical.common.db;

public class NotificationColumn {

	public static final String TABLE_NOTIFICATION = "notification";

	public static final String COLUMN_ID = "columnId";
	public static final String COLUMN_NOTIFICATION_ID = "notificationId";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_MESSAGE = "message";
	public static final String COLUMN_EXPIRY_DATE = "expiryDate";

	/**
	 * The table name is concatenated in as given. IF NOT EXISTS turns a repeat call on an existing
	 * table into a no-op, and COLUMN_ID, being INTEGER PRIMARY KEY, is filled automatically when
	 * an insert leaves it out.
	 */
	public static String getCreateTableQry(String tableName) {
		return "CREATE TABLE IF NOT EXISTS " + tableName + " (" + COLUMN_ID + " INTEGER PRIMARY KEY,"
				+ COLUMN_NOTIFICATION_ID + " TEXT," + COLUMN_TITLE + " TEXT," + COLUMN_MESSAGE + " TEXT,"
				+ COLUMN_EXPIRY_DATE + " TEXT );";
	}
}
