/*
 * Each run toggles the Audio97286 current-time view, using metadataPending as the blink phase:
 * true shows the view and false hides it, then the flag is flipped for the next run.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.view.View;

final class BlinkRunnable3 implements Runnable {
    final Audio97286 activity;

    BlinkRunnable3(Audio97286 audio97286) {
        this.activity = audio97286;
    }

    @Override
    public final void run() {
        boolean toggled = false;
        // With no time view the flag is left as it is, so the blink phase freezes.
        if (this.activity.currentTimeView != null) {
            if (activity.metadataPending) {
                this.activity.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                this.activity.currentTimeView.setVisibility(View.INVISIBLE);
            }
            Audio97286 audio = this.activity;
            if (!activity.metadataPending) {
                toggled = true;
            }
            // Example: a run that starts with true shows the view and stores false, and the next
            // run hides it and stores true.
            audio.metadataPending = toggled;
        }
    }
}
