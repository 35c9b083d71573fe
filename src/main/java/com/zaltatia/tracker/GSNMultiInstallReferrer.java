/*
 * Lets several install-referrer receivers in one app share the broadcast. Unless the referrer
 * contains "tracker=gsn", it looks up this package's other receivers for the same action and calls
 * each one's onReceive directly with the same intent, skipping itself. Then, if the intent carries
 * the referrer action, it passes the referrer to GSNReferrer.onInstallReferrer.
 */
package com.zaltatia.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

public class GSNMultiInstallReferrer extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.i(GSNTracker.TAG, "GSNMultiInstallReferrer onReceiver");

		// A missing intent or extra leaves an empty string, so indexOf below never runs on null.
		String referrer = "";
        if(intent != null) {
            referrer = intent.getStringExtra("referrer");
            if (referrer == null) {
                referrer = "";
            }
        }

		// For example, "utm_source=x&tracker=gsn" contains the marker, so nothing is forwarded.
		if(referrer.indexOf("tracker=gsn") == -1) {
            Log.i(GSNTracker.TAG, "source from other");

            // forward the broadcast to the other install referrer receivers of this package
            List<ResolveInfo> ril = context.getPackageManager().queryBroadcastReceivers(
                    new Intent( "com.android.vending.INSTALL_REFERRER" ), 0);

            for (ResolveInfo ri : ril) {
                String action = intent.getAction();
                // Comparing against this class's name keeps the receiver from calling itself over
                // and over.
                if(ri.activityInfo.packageName.equals(context.getPackageName()) && "com.android.vending.INSTALL_REFERRER".equals(action) && !getClass().getName().equals(ri.activityInfo.name)) {
                    Log.i(GSNTracker.TAG,"broadcast onReceive: class: " + ri.activityInfo.name);

                    try {
                        Class<?> receiverClass = Class.forName(ri.activityInfo.name);
                        // This needs a public no-argument constructor; any failure is logged for
                        // that receiver and the loop goes on.
                        BroadcastReceiver receiver = (BroadcastReceiver) receiverClass.newInstance();
                        receiver.onReceive(context, intent);
                    } catch (Throwable ex) {
                        Log.e(GSNTracker.TAG, "error in BroadcastReceiver " + ri.activityInfo.name, ex);
                    }
                }
            }
        }
        else {
            Log.i(GSNTracker.TAG, "source from gsn");
        }

        try {
            if(intent != null) {
                if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {

                    Log.i(GSNTracker.TAG, "GSNMultiInstallReferrer " + referrer);

                    GSNReferrer.onInstallReferrer(context, referrer);
                }
            }
        }
        catch (Exception e)
        {
            Log.i(GSNTracker.TAG, "GSNMultiInstallReferrer Error " + e.getMessage());
        }
	}

}
