/*
 * When run, scrolls the given ScrollView to horizontal 0 and to the activity's stored
 * trackInfoScrollY offset.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.widget.ScrollView;

final class ScrollRunnable2 implements Runnable {
    final Audio97286 activity;
    final ScrollView scrollView;

    ScrollRunnable2(Audio97286 audio97286, ScrollView scrollView) {
        this.activity = audio97286;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
    }
}
