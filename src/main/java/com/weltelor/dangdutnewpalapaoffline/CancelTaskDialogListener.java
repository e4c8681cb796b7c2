/*
 * On dialog cancel, stops Audio97283's running track-info task, drops its pending item and removes
 * dialog 3; with no task set nothing happens.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class CancelTaskDialogListener implements DialogInterface.OnCancelListener {
    final Audio97283 activity;
    
    CancelTaskDialogListener(Audio97283 activity) {
        this.activity = activity;
    }
    
    public final void onCancel(DialogInterface dialog) {
        if (activity.trackInfoTask != null) {
            activity.trackInfoTask.cancel(true);
            activity.trackInfoTask = null;
            activity.pendingTrackInfoItem = null;
            activity.removeDialog(3);
        }
    }
}
