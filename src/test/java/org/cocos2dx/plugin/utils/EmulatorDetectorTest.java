/*
 * Checks the verdicts of EmulatorDetector, which hands each one to a listener, here collected into
 * a list in arrival order, and mirrors it in the static isEmulator. With all three constructor
 * flags off, build values alone decide; the first flag makes the telephony operator name count,
 * and the second makes the detector wait for a battery broadcast before answering. Build values
 * are reset to a phone's before each test, so any true verdict comes from what that test changes.
 */
package org.cocos2dx.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class EmulatorDetectorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Boolean> results = new ArrayList<>();
    /**
     * Each verdict is appended, so results.get(n) is the n-th answer and the list size counts how
     * many answers came.
     */
    private final EmulatorDetector.OnEmulatorDetectorListener listener = results::add;

    // A phone's build values.
    @Before
    public void onADevice() {
        ShadowBuild.setFingerprint("samsung/a52qnsxx/a52q:13/TP1A.220624.014/A525FXXS6DWA1:user/release-keys");
        ShadowBuild.setModel("SM-A525F");
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setDevice("a52q");
        ShadowBuild.setProduct("a52qnsxx");
        ShadowBuild.setHardware("qcom");
    }

    @Test
    public void buildValuesTellAnEmulatorFromADevice() {
        // With the battery check off, the verdict is already in the list when the constructor
        // returns.
        new EmulatorDetector(context, false, false, false, listener);
        assertEquals(false, results.get(0));
        assertFalse(EmulatorDetector.isEmulator);

        // Swapping in emulator-like fingerprint and hardware values is enough to turn the verdict
        // true with the same flags.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:userdebug/dev-keys");
        ShadowBuild.setHardware("ranchu");
        new EmulatorDetector(context, false, false, false, listener);
        assertEquals(true, results.get(1));
        assertTrue(EmulatorDetector.isEmulator);
    }

    @Test
    public void anEmulatorsTelephonyCountsWhenAskedFor() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name "Android" turns the verdict true only in the detector built with the
        // first flag on.
        shadowOf(telephony).setNetworkOperatorName("Android");

        new EmulatorDetector(context, false, false, false, listener);
        new EmulatorDetector(context, true, false, false, listener);
        assertEquals(false, results.get(0));
        assertEquals(true, results.get(1));
    }

    @Test
    public void anEmptyBatteryTechnologyCountsAfterBothChecks() {
        new EmulatorDetector(context, false, true, false, listener);
        // With the battery check on, no verdict comes until a battery broadcast is handled.
        assertTrue(results.isEmpty());

        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TECHNOLOGY, ""));
        // The broadcast is delivered on the main looper, so it must be idled before the receiver
        // runs and reports.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertTrue(results.get(0));
        assertTrue(EmulatorDetector.isEmulator);
    }

    @Test
    public void aBatteryBroadcastWithoutTechnologyFinishesOnce() {
        new EmulatorDetector(context, false, true, false, listener);
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        shadowOf(Looper.getMainLooper()).idle();
        // The first broadcast, without a technology extra, already gives a false verdict, and the
        // later Li-ion broadcast adds none, so the detector answers only once.
        assertEquals(1, results.size());
        assertFalse(results.get(0));
    }
}
