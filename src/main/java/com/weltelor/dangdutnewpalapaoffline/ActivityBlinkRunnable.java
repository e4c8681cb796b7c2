/*
 * Flips Audio97284's current-time view between visible and invisible on each run, using the shared
 * blinkVisible flag to hold the phase.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.view.View;

final class ActivityBlinkRunnable implements Runnable {
    final Audio97284 activity;
    
    ActivityBlinkRunnable(Audio97284 activity) {
        this.activity = activity;
    }

    public final void run() {
        if (activity.timeCurrentView != null) {
            if (activity.blinkVisible) {
                activity.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                activity.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            // Inverting after applying makes the next run show the opposite state; a null view
            // leaves the phase unchanged.
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}
