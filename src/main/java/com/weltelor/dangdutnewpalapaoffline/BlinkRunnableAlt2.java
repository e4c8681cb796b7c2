/*
 * Each run toggles the Audio97287 current-time view, using metadataPending as the blink phase:
 * true shows the view and false hides it, then the flag is inverted for the next run.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.view.View;

final class BlinkRunnableAlt2 implements Runnable {
    final Audio97287 activity;

    BlinkRunnableAlt2(Audio97287 audio97287) {
        this.activity = audio97287;
    }

    @Override
    public final void run() {
        boolean toggled = false;
        // When the time view is null nothing changes, including the flag.
        if (this.activity.currentTimeView != null) {
            if (activity.metadataPending) {
                this.activity.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                this.activity.currentTimeView.setVisibility(View.INVISIBLE);
            }
            Audio97287 audio = this.activity;
            if (!activity.metadataPending) {
                toggled = true;
            }
            // Example: starting from false, the view is hidden and true is stored, so the
            // following run makes it visible again.
            audio.metadataPending = toggled;
        }
    }
}
