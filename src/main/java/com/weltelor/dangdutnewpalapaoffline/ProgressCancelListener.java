package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final Audio97281 activity;

    ProgressCancelListener(Audio97281 activity) {
        this.activity = activity;
    }

    /**
     * Cancelling the progress dialog stops the running track load and drops its item. With no
     * task running, nothing is reset.
     */
    public final void onCancel(DialogInterface dialog) {
        if (activity.trackLoadTask != null) {
            activity.trackLoadTask.cancel(true);
            activity.trackLoadTask = null;
            activity.pendingTrackItem = null;
            activity.removeDialog(3);
        }
    }
}
