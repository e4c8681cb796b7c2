package com.weltelor.dangdutnewpalapaoffline;

import android.widget.ScrollView;

final class Audio97281ScrollRunnable implements Runnable {
    final Audio97281 activity;
    final ScrollView view;

    Audio97281ScrollRunnable(Audio97281 activity, ScrollView view) {
        this.activity = activity;
        this.view = view;
    }

    public final void run() {
        // Restores the saved vertical offset of the track info text.
        view.scrollTo(0, activity.trackInfoScrollY);
    }
}
