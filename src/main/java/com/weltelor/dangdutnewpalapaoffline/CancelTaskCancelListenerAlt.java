package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

/**
 * Cancels the info task when dialog is dismissed.
 */
final class CancelTaskCancelListenerAlt implements DialogInterface.OnCancelListener {
    /**
     * The owner of the info task and dialog.
     */
    private final Audio97285 owner;

    /**
     * Create a new cancel listener
     * @param ownerRef The owner of the info task and dialog.
     */
    CancelTaskCancelListenerAlt(final Audio97285 ownerRef) {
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
            // Reached only with a task set; without one, no state is cleared and dialog 3 stays
            // registered.
            owner.pendingItem = null;
            // removeDialog drops the cached dialog, so the next showDialog(3) creates it again.
            owner.removeDialog(3);
        }
    }
}
