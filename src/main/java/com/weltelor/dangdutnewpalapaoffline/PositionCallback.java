package com.weltelor.dangdutnewpalapaoffline;

import android.view.View;

final class PositionCallback implements Runnable {
    final Audio97281 activity;

    PositionCallback(Audio97281 activity) {
        this.activity = activity;
    }

    /**
     * Each run flips the current-time view's visibility, so the ticker makes it blink. expanding
     * serves as the phase.
     */
    public final void run() {
        if (activity.currentTimeView != null) {
            if (activity.expanding) {
                activity.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            }
            activity.expanding = !activity.expanding;
        }
    }
}
