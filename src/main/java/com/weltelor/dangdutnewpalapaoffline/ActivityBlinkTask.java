/*
 * Flips Audio97283's current-time view between visible and invisible on each run, keeping the
 * phase in the activity's dialogShown flag.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.view.View;

final class ActivityBlinkTask implements Runnable {
    final Audio97283 activity;
    
    ActivityBlinkTask(Audio97283 activity) {
        this.activity = activity;
    }
    
    public final void run() {
        if (activity.timeCurrentView != null) {
            if (activity.dialogShown) {
                activity.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                activity.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            // Inverting after applying makes the next run show the opposite state; a null view
            // leaves the flag untouched.
            activity.dialogShown = !activity.dialogShown;
        }
    }
}
