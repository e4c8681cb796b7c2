package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

/**
 * Cancels the info task when dialog is dismissed.
 */
final class CancelTaskCancelListener implements DialogInterface.OnCancelListener {
    /**
     * The owner of the info task and dialog.
     */
    private final Audio97284 owner;

    /**
     * Create a new cancel listener
     * @param ownerRef The owner of the info task and dialog.
     */
    CancelTaskCancelListener(final Audio97284 ownerRef) {
        owner = ownerRef;
    }

    /**
     * Cancels the info task.
     *
     * {@inheritDoc}
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        // Cancel if a task is available.
        if (owner.infoTask != null) {
            // Cancel the task.
            owner.infoTask.cancel(true);

            // Clear state and remove the dialog.
            owner.infoTask = null;
            // Reached only when infoTask is set; cancelling with no task clears no state and
            // leaves dialog 3 registered.
            owner.pendingTrackInfoItem = null;
            // removeDialog drops the cached dialog, so the next showDialog(3) builds a fresh one.
            owner.removeDialog(3);
        }
    }
}
