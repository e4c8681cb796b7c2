package com.weltelor.dangdutnewpalapaoffline;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for an outside ad/analytics lifecycle hook that is not part of this app's code: every
 * screen tells it of its life (onCreate hands it the screen's content layout), and nothing in the app
 * reads anything back. The real hook is not available here, so each call does nothing.
 */
public final class ActivityTracker {
    private ActivityTracker() {
    }

    public static void onCreate(Activity activity, LinearLayout contentLayout) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * The screens call this only for expandable playlists.
     */
    public static void onRestart() {
    }

    public static void onBackPressed(Activity activity) {
    }
}
