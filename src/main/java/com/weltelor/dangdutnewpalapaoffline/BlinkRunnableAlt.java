/*
 * Each run shows or hides the activity's current-time label according to its autoPlay flag, then
 * flips that flag, so repeated runs make the label blink; it never reposts itself.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.view.View;

/**
 * Runnable to keep the current time text blinking.
 */
final class BlinkRunnableAlt implements Runnable {
    final Audio97279 activity;
    BlinkRunnableAlt(Audio97279 a) { activity = a; }

    @Override
    public final void run() {
        if (activity.timeCurrent != null) {
            if (activity.autoPlay) {
                activity.timeCurrent.setVisibility(View.VISIBLE);
            } else {
                activity.timeCurrent.setVisibility(View.INVISIBLE);
            }
            activity.autoPlay = !activity.autoPlay;
        }
    }
}
