/*
 * Wraps one SQLite table of notifications. The helper creates the table when the database file is
 * first made, open() fetches a writable handle, and the fetch, lookup and delete methods run on
 * that handle. open must be called before any of them, because db stays null until then; close
 * releases the helper's database.
 */
package org.cocos2dx.plugin.notification;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The stored local notifications, one row each, in the app's SQLite database.
 */
public class NotifyAdapter {
	public static final String DATABASE_NAME = "notifications.db";
	public static final String TABLE_NAME = "notifications";
	public static final String KEY_ID = "_id";
	public static final String KEY_TIME = "time";
	public static final String KEY_SMALL_ICON = "small_icon";
	public static final String KEY_CONTENT_TITLE = "content_title";
	public static final String KEY_CONTENT_TEXT = "content_text";
	public static final String KEY_TICKER = "ticker";
	public static final String KEY_CONTENT_INFO = "content_info";
	public static final String KEY_SUB_TEXT = "sub_text";
	public static final String KEY_SOUND = "sound";
	public static final String KEY_USE_VIBRATION = "use_vibration";
	public static final String KEY_EXTRA_DATA = "extra_data";

	private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_TIME + " INTEGER, "
			+ KEY_SMALL_ICON + " INTEGER, " + KEY_CONTENT_TITLE + " TEXT, " + KEY_CONTENT_TEXT + " TEXT, "
			+ KEY_TICKER + " TEXT, " + KEY_CONTENT_INFO + " TEXT, " + KEY_SUB_TEXT + " TEXT, "
			+ KEY_SOUND + " TEXT, " + KEY_USE_VIBRATION + " INTEGER, " + KEY_EXTRA_DATA + " TEXT)";

	private final SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public NotifyAdapter(Context context) {
		// Schema version 1; onCreate creates the table, and the helper runs it only when the
		// database is new.
		helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(CREATE_TABLE);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public NotifyAdapter open() {
		db = helper.getWritableDatabase();
		// Returns this so that construction and opening can chain, as in new
		// NotifyAdapter(context).open().
		return this;
	}

	public void close() {
		helper.close();
	}

	public Cursor fetchAllNotifications() {
		// Returns every row with every column; the caller owns the cursor and must close it.
		return db.query(TABLE_NAME, null, null, null, null, null, null);
	}

	public NotifyItem getAlarmById(long id) {
		// The id is bound as a selection argument, and since _id is the primary key, at most one
		// row matches.
		Cursor cursor = db.query(TABLE_NAME, null, KEY_ID + " = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		try {
			// Returns null when no row has the id. The cursor is closed in finally either way,
			// after NotifyItem has copied the row.
			return cursor.moveToFirst() ? new NotifyItem(NotifyItem.ITEM_DEFAULT, cursor) : null;
		} finally {
			cursor.close();
		}
	}

	public boolean deleteNotification(long id) {
		// True only when a row was removed, so an unknown id gives false.
		return db.delete(TABLE_NAME, KEY_ID + " = ?", new String[] { String.valueOf(id) }) > 0;
	}
}
