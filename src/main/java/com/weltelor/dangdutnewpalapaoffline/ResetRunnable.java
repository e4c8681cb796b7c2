package com.weltelor.dangdutnewpalapaoffline;

import android.widget.Toast;

final class ResetRunnable implements Runnable {
    final Audio97281 activity;

    ResetRunnable(Audio97281 activity) {
        this.activity = activity;
    }

    /**
     * Dialog 3 has no item to load: it is closed and the failure reported.
     */
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
