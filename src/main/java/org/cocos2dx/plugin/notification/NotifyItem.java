/*
 * Holds one notification row copied out of a cursor into ContentValues, so it stays readable after
 * the cursor is closed. Each getter reads one of NotifyAdapter's columns from that copy.
 */
package org.cocos2dx.plugin.notification;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

/**
 * One stored notification, read from the cursor's current row.
 */
public class NotifyItem {
	// The plain item, shown with the small custom view.
	public static final int ITEM_DEFAULT = 0;

	private final ContentValues values = new ContentValues();

	public NotifyItem(int type, Cursor cursor) {
		// The cursor must already be positioned on a row; every column of that row is copied.
		DatabaseUtils.cursorRowToContentValues(cursor, values);
	}

	public int getInt(String column) {
		Integer value = values.getAsInteger(column);
		// A missing or null column reads as 0 instead of failing when it is unboxed.
		return value == null ? 0 : value;
	}

	public long getTime() {
		Long time = values.getAsLong(NotifyAdapter.KEY_TIME);
		// The same rule applies to the time: no stored value gives 0.
		return time == null ? 0 : time;
	}

	public int getSmallIcon() {
		return getInt(NotifyAdapter.KEY_SMALL_ICON);
	}

	public String getContentTitle() {
		return values.getAsString(NotifyAdapter.KEY_CONTENT_TITLE);
	}

	public String getContentText() {
		return values.getAsString(NotifyAdapter.KEY_CONTENT_TEXT);
	}

	public String getTicker() {
		return values.getAsString(NotifyAdapter.KEY_TICKER);
	}

	public String getContentInfo() {
		return values.getAsString(NotifyAdapter.KEY_CONTENT_INFO);
	}

	public String getSubText() {
		return values.getAsString(NotifyAdapter.KEY_SUB_TEXT);
	}

	public String getSound() {
		return values.getAsString(NotifyAdapter.KEY_SOUND);
	}

	public boolean isUseVibration() {
		// Any non-zero stored value counts as true.
		return getInt(NotifyAdapter.KEY_USE_VIBRATION) != 0;
	}

	public String getExtraData() {
		return values.getAsString(NotifyAdapter.KEY_EXTRA_DATA);
	}
}
