package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class PendingCancelListener implements DialogInterface.OnCancelListener {
    final Audio97292 activity;

    PendingCancelListener(Audio97292 activity) {
        this.activity = activity;
    }

    /**
     * Cancelling the progress dialog stops the track info load, which may interrupt its thread.
     */
    public final void onCancel(DialogInterface dialog) {
        if (activity.pendingLoadTask != null) {
            activity.pendingLoadTask.cancel(true);
            activity.pendingLoadTask = null;
            activity.pendingItem = null;
            activity.removeDialog(3);
        }
    }
}
