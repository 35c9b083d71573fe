package org.cocos2dx.plugin;

import android.app.Activity;

import com.zaltatia.tracker.GSNTracker;

/**
 * Values the activity hands to the scripts: the link that opened the app, the install source
 * that Facebook reported, and the data of the notification that was tapped.
 */
public class PlatformWrapper {
    /**
     * Plain static fields: the last write wins, and nothing here clears them.
     */
    public static String deepLink;
    public static String sourceFB;
    public static String notificationsExtraData;

    public static void setNotificationsExtraData(String data) {
        notificationsExtraData = data;
    }

    /**
     * A null sourceFB goes out as an empty value, because track sends null that way.
     */
    public static void sendTrackingSourceFB(Activity activity) {
        GSNTracker.track("source_fb", sourceFB);
    }
}
