/*
 * Schedules and shows local notifications kept as rows in a NotifyAdapter database, with one alarm
 * pending at a time. setNextNotification scans the rows, picks the earliest time, saves its id in
 * shared preferences and sets a wake-up alarm that broadcasts ACTION_SHOW_NOTIFICATION back to
 * this receiver. showNotification reads that saved id, posts the row, deletes it and calls
 * setNextNotification again, so each alarm schedules the next. ACTION_STOP_NOTIFICATION clears
 * posted notifications and the pending alarm, and a saved id of 0 means no row is scheduled.
 */
package org.cocos2dx.plugin.notification;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.zaltatia.platform.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class NotifyReceiver extends BroadcastReceiver {

	static final String TAG = "CocosReceiver";
	static boolean bDebug = true;
	
	/**
	 * Errors are always logged; LogD below writes only while bDebug is true.
	 */
	protected static void LogE(String msg, Exception e){
		Log.e(TAG, msg, e);
		e.printStackTrace();
	}
	
	protected static void LogD(String msg) {
		if (bDebug)
			Log.d(TAG, msg);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl =pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"NotifyReceiver");
		// The timed acquire releases itself after 30 seconds and keeps the CPU awake while
		// doAction reads the database and posts.
		wl.acquire(30000);
		doAction(context, intent);
	}
	
	
	
	private final static String NOTI_CHANNEL_ID = "zingplay_channel";
	
	
	public static final String ACTION_STOP_NOTIFICATION = "stop_notification";
	public static final String ACTION_SHOW_NOTIFICATION = "show_notification";
	public static final String ACTION_CHANGE_NOTIFICATION = "change_notification";
	private void doAction(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		LogD("doAction:"+action);
		if (ACTION_CHANGE_NOTIFICATION.equals(action)) {
			setNextNotification(context);
		} else if (ACTION_STOP_NOTIFICATION.equals(action)) {
			//cancel all pending notifications
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(
				    Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			
			try {
				Intent pintent = new Intent(context,NotifyReceiver.class).setAction(ACTION_SHOW_NOTIFICATION);
				// This PendingIntent has the same target, action and request code 0 as the one set
				// in setNextNotification, so AlarmManager treats them as equal and cancel removes
				// the pending alarm.
				PendingIntent pi = PendingIntent.getBroadcast(context, 0, pintent,0);
				AlarmManager am = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				am.cancel(pi);
			}catch(Exception e)
			{LogE("do action:"+action, e);}
		} else if (ACTION_SHOW_NOTIFICATION.equals(action)) {
			showNotification(context);
		}
	}
	
	@SuppressLint("NewApi")
	private void createNotificationChannel(Context context){
		// Channels exist only from API 26; creating the same channel on later calls leaves the
		// existing one as it is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = "ZingPlay";
			String description = "ZingPlay games notification";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(NOTI_CHANNEL_ID, name, importance);
			channel.setDescription(description);
			// Register the channel with the system; you can't change the importance
			// or other notification behaviors after this
			NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}
	@SuppressLint("NewApi")
	private synchronized void showNotification(Context context) {
		NotifyAdapter adapter = new NotifyAdapter(context);
		adapter.open();
		
		try {
			createNotificationChannel(context);
			long alarmId = loadNextAlarmPref(context);
			LogD("showNotification alarmId: " + alarmId);
			// Nothing is posted when no id was saved or its row is gone, but the next alarm is
			// still scheduled below.
			if (alarmId != 0) {
				NotifyItem item = adapter.getAlarmById(alarmId);
				if (item != null) {
					String packageName = context.getPackageName();
					// The app's launcher activity is resolved by class name so a tap reopens it;
					// CLEAR_TOP with SINGLE_TOP reuses a running instance instead of stacking a
					// new one.
					Intent launchIntent = context.getPackageManager()
							.getLaunchIntentForPackage(packageName);
					String className = launchIntent.getComponent()
							.getClassName();
					Class<?> intentClass = Class.forName(className);
					// Create intent that will bring our app to the front, as
					// if it was tapped in the app
					// launcher
					Intent openUiIntent = new Intent(context, intentClass);
					openUiIntent.putExtra("fromNotification", 1);
					openUiIntent.putExtra("extraData", item.getExtraData());
					openUiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent whose extras
					// are replaced by the latest item's.
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, 0, openUiIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					RemoteViews contentView = new RemoteViews(
							context.getPackageName(),
							R.layout.custom_notification_small);
					contentView.setImageViewResource(R.id.image_app, item.getSmallIcon());
					// The background alternates by id parity: id 4 gets custom_bg_0 and id 7 gets
					// custom_bg_1.
					contentView.setImageViewResource(R.id.image_bg, 
							(alarmId % 2) == 0 ?
							R.drawable.custom_bg_0 : R.drawable.custom_bg_1);
					contentView.setTextViewText(R.id.title, item.getContentTitle());
					contentView.setTextViewText(R.id.text, item.getContentText());
					// Uses the default locale's 12-hour form, so a 14:05 trigger shows as "02:05
					// PM" in English.
					contentView.setTextViewText(R.id.time, new SimpleDateFormat("hh:mm a").format(new Date(item.getTime())));
					
					Notification.Builder builder = new Notification.Builder(context)
							.setWhen(item.getTime())
							.setSmallIcon(item.getSmallIcon())
							.setTicker(item.getTicker())
							.setContentInfo(item.getContentInfo())
							.setSubText(item.getSubText())
							.setContentIntent(contentIntent);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						builder.setPriority(Notification.PRIORITY_MAX);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				        builder.setChannelId(NOTI_CHANNEL_ID);
				    }
					
					String sound = item.getSound();
					// A null or empty sound plays none, "default" in any letter case picks the
					// system notification tone, and any other value is parsed as a sound URI.
					if (sound != null && !sound.equalsIgnoreCase("")) {
						if (sound.equalsIgnoreCase("default")) {
							builder.setSound(RingtoneManager
									.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
						} else {
							builder.setSound(Uri.parse(item.getSound()));
						}
					}
					if (item.isUseVibration())
						builder.setDefaults(Notification.DEFAULT_VIBRATE);
					Notification notification = builder.build();
					// Setting contentView after build swaps in the custom layout filled above.
					notification.contentView = contentView;
					
					NotificationManager notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// The row id doubles as the notification id, so different rows do not replace
					// each other; deleting the row afterwards keeps setNextNotification from
					// picking it again.
					notificationManager
							.notify((int) alarmId, notification);
					adapter.deleteNotification(alarmId);
				}
			}
			setNextNotification(context);
		} catch (Exception e) {
			LogE("show notification", e);
		}
		adapter.close();
	}

	private void setNextNotification(Context context) {
		LogD("set next notification");
		NotifyAdapter adapter = new NotifyAdapter(context);
		adapter.open();
		try {
			Intent intent = new Intent(context,NotifyReceiver.class).setAction(ACTION_SHOW_NOTIFICATION);
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
					0);

			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// The earlier alarm is cancelled first so that at most one is pending.
			am.cancel(pi);
			Cursor cursor = adapter.fetchAllNotifications();
			if (cursor != null) {
				try {
				cursor.moveToFirst();
				}catch(Exception e)
				{
					cursor.close();
					return;
				}
				// With no rows this block is skipped: the alarm stays cancelled and the saved id
				// is left as it was.
				if (cursor.isAfterLast() == false) {
					long minTime = 0;
					long alarmId = 0;
					while (cursor.isAfterLast() == false) {
						NotifyItem item = new NotifyItem(
								NotifyItem.ITEM_DEFAULT, cursor);
						// The first row's time seeds minTime, and while that is still 0 the next
						// row replaces it; after that only positive, strictly earlier times win,
						// so ties keep the earlier row. Times 0, 500 and 300 pick 500 from the
						// second row, then 300 from the third.
						if (minTime == 0) {
							minTime = item.getTime();
							alarmId = item.getInt("_id");
						} else {
							long time = item.getTime();
							if (time > 0 && time < minTime) {
								minTime = time;
								alarmId = item
										.getInt("_id");
							}
						}
						cursor.moveToNext();
					}
					saveNextNotificationPref(context, alarmId);
					if (alarmId != 0) {
						// RTC_WAKEUP fires at wall-clock minTime even while the device sleeps, and
						// a time already past fires at once.
						am.set(AlarmManager.RTC_WAKEUP, minTime, pi);
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			LogE("set next notification", e);
		}
		adapter.close();
	}
	public static final String PREF_FILE_NAME = "NotificationsPrefs";
	private static final String PREF_KEY_NEXT_NOTIFICATION_ID = "next_notification_id";
	public static void saveNextNotificationPref(Context context, long id) {
		SharedPreferences settings = context.getSharedPreferences(
				PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(PREF_KEY_NEXT_NOTIFICATION_ID, id);
		// commit writes synchronously, so the id is stored before the alarm can fire and
		// loadNextAlarmPref sees it in a later broadcast.
		editor.commit();
	}
	private long loadNextAlarmPref(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				PREF_FILE_NAME, Context.MODE_PRIVATE);
		// Returns 0 when nothing was saved, which showNotification treats as no scheduled row.
		return settings.getLong(PREF_KEY_NEXT_NOTIFICATION_ID, 0);
	}
}
