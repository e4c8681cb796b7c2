/*
 * Scrolls the given ScrollView back to Audio97283's saved trackInfoScrollY, with the horizontal
 * offset fixed at 0.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {
    final Audio97283 activity;
    final ScrollView view;
    
    ScrollRunnable(Audio97283 activity, ScrollView view) {
        this.activity = activity;
        this.view = view;
    }
    
    public final void run() {
        view.scrollTo(0, activity.trackInfoScrollY);
    }
}
