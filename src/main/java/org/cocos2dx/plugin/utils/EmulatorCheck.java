/*
 * Configured by chaining with(context) and the setters, after which detect runs the checks
 * synchronously and passes the answer to the listener on the caller's thread. The build check
 * always runs. The telephony check runs only when it is enabled and the build check found nothing.
 */
package org.cocos2dx.plugin.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Tells an emulator from a device by the build values emulators report and, when asked, by the
 * network operator name that an emulator's telephony gives ("Android"); no permission is needed.
 */
public class EmulatorCheck {
    private final Context context;
    /**
     * Off by default, so detect relies on the build values alone unless setCheckTelephony(true) is
     * called.
     */
    private boolean checkTelephony = false;
    private boolean debug = false;

    public interface OnEmulatorCheckListener {
        void onResult(boolean isEmulator);
    }

    private EmulatorCheck(Context context) {
        this.context = context;
    }

    public static EmulatorCheck with(Context context) {
        return new EmulatorCheck(context);
    }

    public EmulatorCheck setCheckTelephony(boolean checkTelephony) {
        this.checkTelephony = checkTelephony;
        return this;
    }

    public EmulatorCheck setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void detect(OnEmulatorCheckListener listener) {
        // The || short-circuits, so the telephony service is not queried once the build check has
        // matched.
        boolean isEmulator = checkBuild() || (checkTelephony && checkTelephony());
        log("detect " + isEmulator);
        listener.onResult(isEmulator);
    }

    private boolean checkBuild() {
        log("build " + Build.FINGERPRINT + " " + Build.MODEL + " " + Build.MANUFACTURER + " "
                + Build.BRAND + " " + Build.DEVICE + " " + Build.PRODUCT + " " + Build.HARDWARE);
        // Any single matching value is enough, except brand and device, which must both start with
        // "generic".
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains("emulator")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu");
    }

    private boolean checkTelephony() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service gives a null name, which equalsIgnoreCase treats as no
        // match.
        String operator = tm == null ? null : tm.getNetworkOperatorName();
        log("telephony operator " + operator);
        // Compared without regard to case, so both "Android" and "android" count.
        return "android".equalsIgnoreCase(operator);
    }

    private void log(String message) {
        // Messages reach the log only after setDebug(true).
        if (debug)
            Log.d("EmulatorCheck", message);
    }
}
