package com.zaltatia.baseframework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start under Robolectric (README): Android's launch intent brings up the manifest's
 * launcher activity, which is resumed and paused while the app's log is printed. The tests
 * start the activity the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    // The intent that Android's launcher sends to this package.
    public static Intent launchIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // As on a device without Google's advertising-id service, which the Facebook SDK asks for.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // The manifest decides the launcher activity, and the tests follow whichever class it
        // names.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<FrameworkActivity> launch(Intent intent) throws ClassNotFoundException {
        Class<FrameworkActivity> launcher =
                (Class<FrameworkActivity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    @Test
    public void start() throws Exception {
        // Prints the app's log to standard output.
        ShadowLog.stream = System.out;
        ActivityController<FrameworkActivity> controller = launch(launchIntent());
        controller.pause();
        // The deferred app link is fetched on a thread of the SDK's, which logs its answer.
        Thread.sleep(1500);
    }
}
