/*
 * Fetches a Google OAuth access token for one account and scope off the UI thread, then hands it
 * to the owning UserGoogle through onGetToken. doInBackground calls fetchToken, which first
 * invalidates and clears the UserGoogle's cached lastAccessToken, then asks GoogleAuthUtil for a
 * fresh token. Any IOException, or any auth error logged inside fetchToken, reaches the caller as
 * a null token.
 */
package org.cocos2dx.plugin.util;

import android.accounts.Account;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

import org.cocos2dx.plugin.UserGoogle;

public class GetTokenTask extends AsyncTask<Void, Void, Void> {

    protected UserGoogle userGoogle;
    protected String mScope;
    protected String mEmail;

    public GetTokenTask(UserGoogle userGoogle, String accountName, String scope) {
        this.userGoogle = userGoogle;
        this.mScope = scope;
        this.mEmail = accountName;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            String token = fetchToken();
            // onGetToken is called on the task's worker thread, not the UI thread.
            userGoogle.onGetToken(token);
        } catch (IOException e) {
            userGoogle.onGetToken(null);
        }
        return null;
    }

    private String fetchToken() throws IOException {
        if (userGoogle.lastAccessToken != null){
            try {
                // Invalidating the cached token first keeps getToken from handing back the same,
                // possibly expired, token.
                GoogleAuthUtil.clearToken(userGoogle.getActivity(), userGoogle.lastAccessToken);
            } catch (GoogleAuthException e) {
                e.printStackTrace();
            }
            // The field is reset even when clearToken failed, so a stale token is never retried.
            userGoogle.lastAccessToken = null;
        }

        try {
            UserGoogle.LogD("fetchToken: " +  mEmail);

            // "com.google" is the Android account type for Google accounts.
            Account account = new Account(mEmail,"com.google");
            return GoogleAuthUtil.getToken(userGoogle.getActivity(), account, mScope);
        } catch (UserRecoverableAuthException e) {
            UserGoogle.LogD("UserRecoverableAuthException: " + e.getMessage());
        } catch (GoogleAuthException e) {
            UserGoogle.LogD("GoogleAuthException: " + e.getMessage());
        }
        return null;
    }
}
