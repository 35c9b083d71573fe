package org.cocos2dx.plugin;

import android.app.Activity;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

/**
 * The activity's link to the Facebook SDK: starts it and reports each activation.
 */
public class FacebookWrapper {
    // The target of the deferred app link, when Facebook has one for this install.
    public static String deepLink;

    /**
     * Must run before onResume, since activateApp needs an initialized SDK.
     */
    @SuppressWarnings("deprecation")
    public static void onCreate(Activity activity) {
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
    }

    /**
     * Runs on every resume, so each return to the app counts as an activation.
     */
    public static void onResume(Activity activity) {
        AppEventsLogger.activateApp(activity.getApplication());
    }
}
