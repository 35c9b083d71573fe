/*
 * Robolectric tests of the install referrer receivers. Each runs against a fresh TrackerServer
 * that GSNTracker.serverUrl points to, so every "install" event the receivers post lands in
 * tracker.events. They check that GSNInstallReferrer reports only the first referrer.
 * GSNMultiInstallReferrer must forward other sources' referrers to it and report a "tracker=gsn"
 * one without it. A broadcast without the install action must post nothing.
 */
package com.zaltatia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.TrackerServer;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private TrackerServer tracker;

    @Before
    public void startTracker() throws Exception {
        tracker = new TrackerServer();
        tracker.start();
        GSNTracker.serverUrl = tracker.url("/track");
    }

    @After
    public void stopTracker() {
        tracker.stop();
    }

    private static Intent referrer(String referrer) {
        // Builds the Play Store's install broadcast, carrying the referrer string as its extra.
        return new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer);
    }

    private void assertInstallReportedOnce(String referrer) throws InterruptedException {
        // GSNTracker posts on its own thread, so the first event is awaited for up to 5 s.
        Map<String, String> event = tracker.events.poll(5, TimeUnit.SECONDS);
        assertEquals("install", event.get("event"));
        assertEquals(referrer, event.get("value"));
        // One more second with no event shows that no second install was posted.
        assertNull(tracker.events.poll(1, TimeUnit.SECONDS));
    }

    // Whether GSNInstallReferrer itself received the referrer.
    private static boolean installReferrerCalled(String referrer) {
        // GSNInstallReferrer logs the referrer under GSNTracker's tag when it receives one, so
        // finding that line proves the call reached it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GSNTracker 3.7")) {
            if (item.msg.equals("GSNInstallReferrer " + referrer))
                return true;
        }
        return false;
    }

    @Test
    public void theFirstReferrerIsReportedOnce() throws Exception {
        new GSNInstallReferrer().onReceive(context, referrer("utm_source=play"));
        // This second referrer must not be reported, because an install was already reported.
        new GSNInstallReferrer().onReceive(context, referrer("utm_source=other"));

        assertInstallReportedOnce("utm_source=play");
    }

    @Test
    public void anotherSourcesReferrerIsForwardedToTheOtherReceivers() throws Exception {
        new GSNMultiInstallReferrer().onReceive(context, referrer("utm_source=ads"));

        assertTrue(installReferrerCalled("utm_source=ads"));
        assertInstallReportedOnce("utm_source=ads");
    }

    @Test
    public void aGsnReferrerIsReportedWithoutForwarding() throws Exception {
        new GSNMultiInstallReferrer().onReceive(context, referrer("tracker=gsn&c=1"));

        assertFalse(installReferrerCalled("tracker=gsn&c=1"));
        assertInstallReportedOnce("tracker=gsn&c=1");
    }

    @Test
    public void aBroadcastWithoutAnActionReportsNothing() throws Exception {
        new GSNInstallReferrer().onReceive(context, new Intent().putExtra("referrer", "x"));

        assertNull(tracker.events.poll(1, TimeUnit.SECONDS));
    }
}
