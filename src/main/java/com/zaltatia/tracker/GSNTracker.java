package com.zaltatia.tracker;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the app's tracking events to the tracker server, each as a form POST of "event" and
 * "value", on a thread of its own.
 */
public class GSNTracker {
    /**
     * InstallReferrerTest finds the tracker's log lines by this exact tag, version included, so
     * changing it breaks that lookup.
     */
    static final String TAG = "GSNTracker 3.7";

    // The tracker server's address; runs and tests point it at the server they start.
    public static String serverUrl = "http://127.0.0.1:8088/track";

    public static void install(String referrer) {
        track("install", referrer);
    }

    /**
     * Returns at once while the POST runs on a new thread. A failure is only logged and never
     * reaches the caller. A null value is sent as an empty string.
     */
    public static void track(final String event, final String value) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    String body = "event=" + URLEncoder.encode(event, "UTF-8")
                            + "&value=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    // Reading the response code waits for the server's answer before the
                    // connection is dropped.
                    Log.i(TAG, "track " + event + ": " + conn.getResponseCode());
                    conn.disconnect();
                } catch (Exception e) {
                    Log.e(TAG, "track " + event + " failed: " + e);
                }
            }
        }).start();
    }
}
