/*
 * Hosts a Cocos2d-x game on Android and forwards lifecycle, activity-result and permission
 * callbacks to the plugin and Facebook wrappers. onCreate records the instance in a static slot,
 * starts the Facebook wrapper and reads deep-link data, while onCreateView builds the GL surface
 * and hands it to PluginWrapper. Each onResume passes any notification "extraData" from the
 * current intent to PlatformWrapper, and onNewIntent makes a later intent the current one. A
 * Facebook source code is either reloaded from private preferences or fetched as a deferred app
 * link and then saved, and in both cases it is sent through PlatformWrapper.
 */
package com.zaltatia.baseframework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.applinks.AppLinkData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.FacebookWrapper;
import org.cocos2dx.plugin.PlatformWrapper;
import org.cocos2dx.plugin.PluginWrapper;

public class FrameworkActivity extends Cocos2dxActivity {

    /**
     * Set in onCreate and read by the deferred app link callback, which uses it for tracking and
     * for preferences.
     */
    private static Activity mainActivity;

    /**
     * Request code given to the Play services error dialog, whose result comes back through
     * onActivityResult to PluginWrapper.
     */
    static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setMainActivity(this);

        FacebookWrapper.onCreate(this);

        processDeepLink();
    }

    @Override
    public final Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Asks for RGB 5-6-5 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        PluginWrapper.init(this);
        PluginWrapper.setGLSurfaceView(glSurfaceView);

        return glSurfaceView;

    }

    @Override
    protected void onNewIntent(Intent intent){

        super.onNewIntent(intent);
        // Replacing the stored intent lets the next onResume read extras from this intent rather
        // than the one that launched the activity.
        this.setIntent(intent);

    }

    @Override
    public void onResume() {
        super.onResume();
        PluginWrapper.onResume();

        FacebookWrapper.onResume(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key yields null here, which is passed on as is.
            PlatformWrapper.setNotificationsExtraData((String)extras.get("extraData"));
            Log.i("cocos2dxActivity", "extraData = " + extras.get("extraData"));
            // Blanking the value means later resumes with the same intent pass an empty string
            // instead of repeating the data.
            getIntent().putExtra("extraData", "");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PluginWrapper.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Plugins see the result before the superclass does.
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        PluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns true only when Play services report SUCCESS. Otherwise it shows the resolution
     * dialog if the user can fix the problem, or logs that the device is unsupported, and returns
     * false.
     */
    public boolean checkPlayServices(){

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int status = api.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (api.isUserResolvableError(status)) {
                Dialog errorDialog = api.getErrorDialog(this, status, PLAY_SERVICES_RESOLUTION_REQUEST);
                errorDialog.show();
            } else {
                Log.i("BaseFramework", "This device is not supported.");
            }
            return false;
        }
        return true;

    }

    /**
     * Hashes each signing certificate with SHA, Base64-encodes the digest and returns the first
     * non-empty result. A missing package or digest algorithm gives "".
     */
    public String getApplicationHashKey() {
        try{
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for(Signature signature : info.signatures){
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
                if (keyHash.trim().length() > 0)
                    return keyHash;
            }
        }catch (PackageManager.NameNotFoundException e) { }
        catch (NoSuchAlgorithmException e) {}
        return "";
    }

    public void logFabric(final String eventInfo) {
        Log.i("fabric", "Need implement in Your activity to use");
    }

    public static void setMainActivity(Activity activity){
        mainActivity = activity;
    }

    public static Activity getMainActivity(){
        return mainActivity;
    }

    /**
     * Called only from onCreate, so a URI that arrives later through onNewIntent is not read here.
     */
    private void processDeepLink(){

        Intent intent = getIntent();
        if(intent != null){
            Uri deepLinkUri = intent.getData();
            if(deepLinkUri != null){
                // The full URI string is kept for the game to read from PlatformWrapper.
                PlatformWrapper.deepLink = deepLinkUri.toString();
            }
        }

        SharedPreferences settings = getSharedPreferences("fb_tracking", Context.MODE_PRIVATE);
        String savedSource = settings.getString("sourceFB", "");
        // A stored source means an earlier launch already resolved it, so it is sent again without
        // another fetch.
        if(savedSource != ""){
            PlatformWrapper.sourceFB = savedSource;
            PlatformWrapper.sendTrackingSourceFB(this);
        }else {
            // The result arrives in a callback, which reaches the activity through
            // getMainActivity.
            AppLinkData.fetchDeferredAppLinkData(this,
                    new AppLinkData.CompletionHandler() {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {

                            if (appLinkData == null){
                                Log.i("facebook", "onDeferredAppLinkDataFetched: empty");
                            } else{
                                Uri targetUri = appLinkData.getTargetUri();
                                if (targetUri == null)
                                    return;

                                FacebookWrapper.deepLink = targetUri.toString();
                                String source = targetUri.getQueryParameter("source");
                                if(source != null && !source.isEmpty()){
                                    // For example, a target URI with ?source=ads gives sourceFB
                                    // "fbads", which is then sent and saved under "sourceFB".
                                    PlatformWrapper.sourceFB = "fb" + source;
                                    PlatformWrapper.sendTrackingSourceFB(getMainActivity());
                                    SharedPreferences settings = getMainActivity().getSharedPreferences("fb_tracking", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = settings.edit();
                                    editor.putString("sourceFB", PlatformWrapper.sourceFB);
                                    // commit writes synchronously, so the value is stored before
                                    // the callback goes on.
                                    editor.commit();

                                }
                                Log.i("facebook", "onDeferredAppLinkDataFetched: " + targetUri.toString());
                            }

                        }
                    }
            );
        }

    }
}
