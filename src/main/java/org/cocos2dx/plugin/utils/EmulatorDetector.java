/*
 * Decides whether the device looks like an emulator by combining up to two asynchronous checks: an
 * EmulatorCheck run and, optionally, the battery technology from the battery broadcast. nCheck
 * counts the checks still pending. Each callback decrements it, and the callback that brings it to
 * zero publishes the combined result to the static isEmulator and to the listener. The result is
 * an OR, so one positive check is enough.
 */
package org.cocos2dx.plugin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

public class EmulatorDetector {
    /**
     * Written only in onFinishEmulatorDetect, so it reads false until detection completes.
     */
    public static boolean isEmulator;
    private boolean isDebug = false;
    private boolean isEmu = false;
    private OnEmulatorDetectorListener listener = null;
    private int nCheck = 0;

    public interface OnEmulatorDetectorListener{
        void onResultEmulator(boolean isEmulator);
    }

    public EmulatorDetector(Context ctx, boolean isCheckTelephony, boolean isCheckBattery, boolean debug, OnEmulatorDetectorListener listener) {
        this.listener = listener;
        this.isDebug  = debug;
        // Pending-check count: 1 for EmulatorCheck, 2 with the battery check, which finishes on
        // the second callback. isCheckTelephony doesn't add to it.
        nCheck = 1;
        if (isCheckBattery)
            nCheck++;

        if (isCheckBattery) {
            try {
                ctx.registerReceiver(this.batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }catch(Exception ex){
                log("Check Battery Info error " + ex.getMessage());
            }
        }
        try {
            EmulatorCheck.with(ctx).setCheckTelephony(isCheckTelephony).setDebug(debug).detect(new EmulatorCheck.OnEmulatorCheckListener() {
                @Override
                public void onResult(boolean isEmulator) {
                    log("Emulator Detector Info " + isEmulator);
                    // Once set to true, the flag is never cleared by a later negative result.
                    if (isEmu == false)
                        isEmu = isEmulator;
                    nCheck--;
                    if (nCheck <= 0) {
                        onFinishEmulatorDetect();
                    }
                }

            });
        } catch(Exception ex){
            log("Check Emulator Info error " + ex.getMessage());
        }
    }

    private BroadcastReceiver batteryInfoReceiver=new BroadcastReceiver(){
        @Override
        public void onReceive(Context ctx, Intent intent) {
            try {
                String batteryTechnology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
                log("Batery Info : " + batteryTechnology);
                // An empty technology string counts as emulator. A missing extra throws, is
                // logged, and counts as not emulator.
                boolean isEmu = batteryTechnology.trim().equals(""); /* no batteryTechnolody found on emulator */
                log("Emulator Detector Battery " + isEmu);
                if (isEmu && EmulatorDetector.this.isEmu == false)
                    EmulatorDetector.this.isEmu = true;
            }catch(Exception ex){
                log("Emulator check battery " + ex.getMessage());
            }
            // Unregistered after the first broadcast, even on failure, because ACTION_BATTERY_CHANGED
            // is sticky and repeats.
            ctx.unregisterReceiver(this);
            // Decremented even after a caught exception, so the battery check always counts toward
            // completion.
            nCheck--;
            if (nCheck <= 0) {
                onFinishEmulatorDetect();
            }
        }
    };

    private void onFinishEmulatorDetect() {
        isEmulator = isEmu;
        if (listener != null)
            listener.onResultEmulator(isEmu);

        log("######EmulatorDetector : " + isEmulator);
    }

    private void log(String message){
        if (isDebug){
            Log.d(this.getClass().getName(), message);
        }
    }
}
