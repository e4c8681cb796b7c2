package com.weltelor.dangdutnewpalapaoffline;

import android.widget.ScrollView;

/**
 * Scrolls the track info view to the saved vertical position.
 */
final class ScrollToRunnable implements Runnable {
    final Audio97278 activity;
    final ScrollView scrollView;
    ScrollToRunnable(final Audio97278 a, final ScrollView s) {
        activity = a;
        scrollView = s;
    }

    @Override
    public final void run() {
        // Restores the saved vertical offset; x stays at zero.
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
