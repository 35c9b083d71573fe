/*
 * Robolectric tests of FrameworkActivity as Start launches it. They check that the activity hands
 * its view and itself to the plugins and leaves the launch link, Facebook source and notification
 * data in PlatformWrapper's static fields. They also check that it forwards lifecycle calls and
 * derives the hash key. Tests that need tracking point GSNTracker.serverUrl at a TrackerServer of
 * their own. Several checks read the log through ShadowLog, because the work they observe runs on
 * other threads or shows only there.
 */
package com.zaltatia.baseframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.FacebookSdk;
import com.zaltatia.tracker.GSNTracker;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.PlatformWrapper;
import org.cocos2dx.plugin.PluginWrapper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import server.TrackerServer;

@RunWith(RobolectricTestRunner.class)
public class FrameworkActivityTest {
    private TrackerServer tracker;

    @After
    public void stopTracker() {
        // Only the tests that started a tracker have one to stop.
        if (tracker != null)
            tracker.stop();
    }

    private static boolean logged(String tag, String message) {
        // The message must match exactly under the tag; a substring does not count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message))
                return true;
        }
        return false;
    }

    @Test
    public void startShowsTheEngineViewAndHandsItToThePlugins() throws Exception {
        FrameworkActivity activity = Start.launch(Start.launchIntent()).get();

        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(view instanceof Cocos2dxGLSurfaceView);
        // The engine view placed first in the activity's content must be the very instance
        // PluginWrapper keeps.
        assertSame(view, PluginWrapper.sGLSurfaceView);
        assertSame(activity, PluginWrapper.sActivity);
        assertSame(activity, FrameworkActivity.getMainActivity());
        assertTrue(FacebookSdk.isInitialized());
    }

    @Test
    public void aLinkIsLeftForTheScripts() throws Exception {
        Start.launch(Start.launchIntent().setData(Uri.parse("gaogae://table?id=7")));

        assertEquals("gaogae://table?id=7", PlatformWrapper.deepLink);
    }

    @Test
    public void aSavedFacebookSourceIsSentOnEachLaunch() throws Exception {
        tracker = new TrackerServer();
        tracker.start();
        GSNTracker.serverUrl = tracker.url("/track");
        // commit writes synchronously, so the saved source is in place before the activity reads
        // it at launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("fb_tracking", Context.MODE_PRIVATE)
                .edit().putString("sourceFB", "fbcampaign").commit();

        Start.launch(Start.launchIntent());

        assertEquals("fbcampaign", PlatformWrapper.sourceFB);
        // GSNTracker posts on its own thread, so the event is awaited for up to 5 s; a null result
        // would fail on the next line.
        Map<String, String> event = tracker.events.poll(5, TimeUnit.SECONDS);
        assertEquals("source_fb", event.get("event"));
        assertEquals("fbcampaign", event.get("value"));
    }

    @Test
    public void withoutASavedSourceTheDeferredLinkIsFetched() throws Exception {
        Start.launch(Start.launchIntent());

        // The SDK fetches the deferred link on its own thread, so this waits up to 50 × 100 ms = 5
        // s for the answer it logs.
        for (int i = 0; i < 50 && !logged("facebook", "onDeferredAppLinkDataFetched: empty"); i++)
            Thread.sleep(100);
        assertTrue(logged("facebook", "onDeferredAppLinkDataFetched: empty"));
        // After an empty answer, nothing is saved as the source.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("fb_tracking", Context.MODE_PRIVATE)
                .contains("sourceFB"));
    }

    @Test
    public void notificationDataIsDeliveredOnceAndANewIntentReplacesIt() throws Exception {
        ActivityController<FrameworkActivity> controller =
                Start.launch(Start.launchIntent().putExtra("extraData", "first"));

        assertEquals("first", PlatformWrapper.notificationsExtraData);
        // The activity blanks the extra after reading it, so reading the same intent again yields
        // "" instead of the data.
        assertEquals("", controller.get().getIntent().getStringExtra("extraData"));

        // A new intent that arrives while the activity is paused replaces the data once it
        // resumes.
        controller.pause().newIntent(new Intent().putExtra("extraData", "second")).resume();
        assertEquals("second", PlatformWrapper.notificationsExtraData);
    }

    @Test
    public void lifecycleCallsReachThePlugins() throws Exception {
        ActivityController<FrameworkActivity> controller = Start.launch(Start.launchIntent());
        // -1 is Activity.RESULT_OK; PluginWrapper logs the arguments, with the arrays written as
        // "[p] [0]".
        controller.get().onActivityResult(9000, -1, null);
        controller.get().onRequestPermissionsResult(1001, new String[] {"p"}, new int[] {0});
        controller.pause();

        assertTrue(logged("PluginWrapper", "onResume"));
        assertTrue(logged("PluginWrapper", "onActivityResult 9000 -1"));
        assertTrue(logged("PluginWrapper", "onRequestPermissionsResult 1001 [p] [0]"));
        assertTrue(logged("PluginWrapper", "onPause"));
    }

    @Test
    public void playServicesAreMissingHereSoTheResolutionDialogShows() throws Exception {
        FrameworkActivity activity = Start.launch(Start.launchIntent()).get();

        // Robolectric has no Google Play services, so the check fails and a resolution dialog is
        // shown.
        assertFalse(activity.checkPlayServices());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theHashKeyIsTheBase64Sha1OfTheFirstSignature() throws Exception {
        FrameworkActivity activity = Start.launch(Start.launchIntent()).get();
        byte[] certificate = {1, 2, 3, 4};
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[] {new Signature(certificate)};

        // The expected key is computed here from the same four bytes: SHA-1 first, then standard
        // Base64.
        assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate)),
                activity.getApplicationHashKey());

        // With the package removed, the lookup fails and the key falls back to "".
        shadowOf(activity.getPackageManager()).removePackage(activity.getPackageName());
        assertEquals("", activity.getApplicationHashKey());
    }

    @Test
    public void logFabricOnlyLogs() throws Exception {
        Start.launch(Start.launchIntent()).get().logFabric("event");

        assertTrue(logged("fabric", "Need implement in Your activity to use"));
    }
}
