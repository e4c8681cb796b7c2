package com.weltelor.dangdutnewpalapaoffline;

import android.widget.ScrollView;

final class Audio97292ScrollRunnable implements Runnable {
    final Audio97292 activity;
    final ScrollView view;

    Audio97292ScrollRunnable(Audio97292 activity, ScrollView view) {
        this.activity = activity;
        this.view = view;
    }

    public final void run() {
        // Restores the saved vertical offset of the track info dialog.
        view.scrollTo(0, activity.listScrollY);
    }
}
