package com.weltelor.dangdutnewpalapaoffline;

import android.widget.Toast;

final class NoItemRunnable implements Runnable {
    final Audio97292 activity;

    NoItemRunnable(Audio97292 activity) {
        this.activity = activity;
    }

    /**
     * Closes dialog 3 before reporting that there is no track to read.
     */
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
