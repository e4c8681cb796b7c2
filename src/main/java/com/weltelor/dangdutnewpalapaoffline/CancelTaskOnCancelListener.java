/*
 * When the dialog is cancelled, this cancels any pending metadata task, interrupting it if it is
 * running. It then clears the task and the pending item and removes dialog 3. With no task, it
 * does nothing.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

/**
 * Simple OnCancelListener used to terminate metadata task.
 */
final class CancelTaskOnCancelListener implements DialogInterface.OnCancelListener {
    final Audio97278 activity;
    CancelTaskOnCancelListener(final Audio97278 a) { activity = a; }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (activity.metadataTask != null) {
            activity.metadataTask.cancel(true);
            activity.metadataTask = null;
            activity.pendingItem = null;
            activity.removeDialog(3);
        }
    }
}
