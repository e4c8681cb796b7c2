package com.weltelor.dangdutnewpalapaoffline;

import android.view.View;

final class TickerCallback implements Runnable {
    final Audio97292 activity;

    TickerCallback(Audio97292 activity) {
        this.activity = activity;
    }

    /**
     * Each run flips the current-time view's visibility, so the position updater makes it blink.
     * finishing serves as the phase.
     */
    public final void run() {
        // Nothing happens, including no flip of the phase, until the view exists.
        if (activity.timeCurrent != null) {
            if (activity.finishing) {
                activity.timeCurrent.setVisibility(View.VISIBLE);
            } else {
                activity.timeCurrent.setVisibility(View.INVISIBLE);
            }
            activity.finishing = !activity.finishing;
        }
    }
}
