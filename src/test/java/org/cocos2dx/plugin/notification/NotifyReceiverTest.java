/*
 * Checks, under Robolectric, how NotifyReceiver handles its change, show and stop actions against
 * three notification rows written straight into the adapter's database. Each test drives the
 * receiver synchronously through send, then reads the posted notifications and scheduled alarms
 * from Robolectric shadows and the stored next id from shared preferences. Change must arm one
 * alarm for the earliest row, show must post that row and arm the next, and stop must clear both.
 */
package org.cocos2dx.plugin.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatia.platform.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotifyReceiverTest {
    /**
     * Read once when the class initializes, so the times stored in storeThreeNotifications and the
     * trigger times asserted later are offsets from the same base.
     */
    private static final long NOW = System.currentTimeMillis();

    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    // The rows the scripts would have stored: ids 1, 2 and 3, the second the earliest.
    @Before
    public void storeThreeNotifications() {
        // Opening and closing through the adapter first lets it create the database and its table,
        // so the raw inserts below have a table to go into.
        new NotifyAdapter(context).open().close();
        SQLiteDatabase db = context.openOrCreateDatabase(NotifyAdapter.DATABASE_NAME, 0, null);
        // Sorted by time the rows run id 2 (+10000), id 3 (+30000), id 1 (+50000), the order the
        // tests expect the alarm to step through.
        long[] times = {NOW + 50000, NOW + 10000, NOW + 30000};
        for (int i = 0; i < times.length; i++) {
            ContentValues row = new ContentValues();
            row.put(NotifyAdapter.KEY_TIME, times[i]);
            row.put(NotifyAdapter.KEY_SMALL_ICON, thai.siam.gaogae.card.casino.R.drawable.icon);
            row.put(NotifyAdapter.KEY_CONTENT_TITLE, "Title " + (i + 1));
            row.put(NotifyAdapter.KEY_CONTENT_TEXT, "Text " + (i + 1));
            row.put(NotifyAdapter.KEY_TICKER, "Ticker " + (i + 1));
            row.put(NotifyAdapter.KEY_SUB_TEXT, "Sub " + (i + 1));
            // Each row's extra data differs, so the show test can tell which row ended up in the
            // content intent.
            row.put(NotifyAdapter.KEY_EXTRA_DATA, "{\"gift\":" + (i + 1) + "}");
            db.insert(NotifyAdapter.TABLE_NAME, null, row);
        }
        db.close();
    }

    /**
     * Calls onReceive directly instead of broadcasting, so the receiver's work is done when send
     * returns.
     */
    private void send(String action) {
        new NotifyReceiver().onReceive(context, new Intent(context, NotifyReceiver.class).setAction(action));
    }

    /**
     * Besides type and time, requires exactly one scheduled alarm, so a receiver that re-arms must
     * leave no earlier alarm behind.
     */
    private void assertAlarmAt(long time) {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(time, alarm.getTriggerAtMs());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void changeArmsTheAlarmForTheEarliest() {
        send(NotifyReceiver.ACTION_CHANGE_NOTIFICATION);

        assertAlarmAt(NOW + 10000);
        // Change also records the chosen row id, 2, as the next notification for a later show.
        assertEquals(2, context.getSharedPreferences(NotifyReceiver.PREF_FILE_NAME, 0)
                .getLong("next_notification_id", 0));
    }

    @Test
    public void showPostsTheSavedItemDeletesItAndArmsTheNext() {
        send(NotifyReceiver.ACTION_CHANGE_NOTIFICATION);
        send(NotifyReceiver.ACTION_SHOW_NOTIFICATION);

        // The notification is looked up under id 2, the row id that change recorded as next.
        Notification notification = shadowOf(notifications).getNotification(2);
        assertEquals("Ticker 2", notification.tickerText.toString());
        assertEquals("Sub 2", notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals("{\"gift\":2}",
                shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("extraData"));
        // The content view is remote views, so it is applied into a throwaway parent to get real
        // TextViews whose text can be read.
        View view = notification.contentView.apply(context, new FrameLayout(context));
        assertEquals("Title 2", text(view, R.id.title));
        assertEquals("Text 2", text(view, R.id.text));
        // Only the shape of the time is checked, for example "09:05 PM": two digits, a colon, two
        // digits, a space and a non-blank word.
        assertTrue(text(view, R.id.time).matches("\\d\\d:\\d\\d \\S+"));

        // Row 2 must be deleted once shown, and the alarm moves on to row 3, the earlier of the
        // two rows left.
        assertNull(new NotifyAdapter(context).open().getAlarmById(2));
        assertAlarmAt(NOW + 30000);
    }

    @Test
    public void showOfAGoneItemPostsNothingAndArmsTheNext() {
        // Id 9 was never stored, so show finds no row to post; the alarm still goes to row 2, the
        // earliest at +10000.
        NotifyReceiver.saveNextNotificationPref(context, 9);
        send(NotifyReceiver.ACTION_SHOW_NOTIFICATION);

        assertEquals(0, shadowOf(notifications).size());
        assertAlarmAt(NOW + 10000);
    }

    @Test
    public void stopCancelsTheNotificationsAndTheAlarm() {
        send(NotifyReceiver.ACTION_CHANGE_NOTIFICATION);
        send(NotifyReceiver.ACTION_SHOW_NOTIFICATION);
        send(NotifyReceiver.ACTION_STOP_NOTIFICATION);

        // Stop must remove the notification that show posted as well as the alarm show armed for
        // row 3.
        assertEquals(0, shadowOf(notifications).size());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
