package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * The Google sign-in plugin's side that GetTokenTask calls: it keeps the last access token.
 */
public class UserGoogle {
    static final String TAG = "UserGoogle";

    private Context mContext;
    // Cleared from Google's cache by the next GetTokenTask before a new token is asked for.
    public String lastAccessToken;

    public UserGoogle(Context context) {
        mContext = context;
    }

    /**
     * The context given to the constructor must be an Activity, or this cast throws
     * ClassCastException.
     */
    public Activity getActivity() {
        return (Activity) mContext;
    }

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Overwrites any earlier token.
     */
    public void onGetToken(String token) {
        lastAccessToken = token;
        LogD("onGetToken: " + token);
    }
}
