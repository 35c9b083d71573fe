// Stand-in for the cocos2d-x plugin framework's PluginWrapper (the framework and the scripts it
// serves are not part of this repository): it keeps the activity and the GL view it is given,
// logs each lifecycle call it receives, and runs Runnables on the activity's main thread.
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.util.Arrays;

public class PluginWrapper {
    static final String TAG = "PluginWrapper";

    public static Activity sActivity;
    public static GLSurfaceView sGLSurfaceView;

    public static void init(Activity activity) {
        sActivity = activity;
        Log.i(TAG, "init " + activity);
    }

    public static void setGLSurfaceView(GLSurfaceView view) {
        sGLSurfaceView = view;
        Log.i(TAG, "setGLSurfaceView " + view);
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public static void runOnMainThread(Runnable runnable) {
        sActivity.runOnUiThread(runnable);
    }
}
