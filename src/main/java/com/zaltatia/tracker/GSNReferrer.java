/*
 * Stores the first non-empty install referrer in private preferences and calls GSNTracker.install.
 * A later call that finds a non-empty stored value reports nothing, so repeated broadcasts count
 * once.
 */
package com.zaltatia.tracker;

import android.content.Context;
import android.content.SharedPreferences;

public class GSNReferrer {
	public static final String GSN_TRACKER_PREF = "gsn_tracker_sdk";
	public static final String KEY_REFERRER = "gsn_tracker_sdk_referrer";
	
	static public void onInstallReferrer(Context context, String referrer)
	{
		boolean reportInstall = true;
		// try get existing one
		SharedPreferences pref = context.getSharedPreferences(GSN_TRACKER_PREF, Context.MODE_PRIVATE);
		// If no preferences are returned, reportInstall stays true, and the install is reported
		// without being stored.
		if (pref != null) {
			String str = pref.getString(KEY_REFERRER, "");
			// a referrer was already stored, so the install was already reported
			if (!str.equalsIgnoreCase("")) {
				reportInstall = false;
			} else  {			
				pref.edit().putString(KEY_REFERRER, referrer).apply();
				reportInstall = true;
			}
		}
		if (reportInstall) {
			GSNTracker.install(referrer);
		}
	}
}
