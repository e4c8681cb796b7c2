/*
 * On cancel of the dialog it is attached to, stops the activity's pending trackInfoTask with
 * cancel(true), clears the task and pending item fields, and removes dialog id 3. If no task is
 * pending, cancel does nothing.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class CancelTaskDialogListener2 implements DialogInterface.OnCancelListener {
    final Audio97286 activity;

    CancelTaskDialogListener2(Audio97286 audio97286) {
        this.activity = audio97286;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        if (this.activity.trackInfoTask != null) {
            this.activity.trackInfoTask.cancel(true);
            this.activity.trackInfoTask = null;
            this.activity.gettingTrackInfoItem = null;
            this.activity.removeDialog(3);
        }
    }
}
