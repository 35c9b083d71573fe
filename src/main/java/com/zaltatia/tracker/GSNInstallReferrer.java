/*
 * Receives the Play Store install-referrer broadcast, logs the "referrer" extra and passes it to
 * GSNReferrer.onInstallReferrer for storing and reporting.
 */
package com.zaltatia.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GSNInstallReferrer extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Log.i(GSNTracker.TAG, "GSNInstallReferrer onReceiver");
		
		try {
            if(intent != null) {
                // If the action is null, getAction().equals throws; the catch below logs it, and
                // nothing is reported.
                if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {

                    Log.i(GSNTracker.TAG, "GSNInstallReferrer " + intent.getStringExtra("referrer"));

                    GSNReferrer.onInstallReferrer(context, intent.getStringExtra("referrer") );
                }
            }
		}
        catch (Exception e)
        {
            Log.e(GSNTracker.TAG, "GSNMultiInstallReferrer Error " + e.getMessage());
        }
	}

}
