package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

/**
 * OnCancelListener to clear the showingTrackInfo flag.
 */
final class ClearFlagCancelListener implements DialogInterface.OnCancelListener {
    /**
     * The activity to clear the flag on.
     */
    private final Audio97285 owner;

    /**
     * Create a new cancel listener.
     *
     * @param ownerRef The activity that owns the dialog.
     */
    ClearFlagCancelListener(final Audio97285 ownerRef) {
        owner = ownerRef;
    }

    /**
     * Clears the showing flag since the dialog is now gone.
     *
     * {@inheritDoc}
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        // Covers cancel, which fires no button click, so the flag is also cleared when the dialog
        // is cancelled.
        owner.showingTrackInfo = false;
    }
}
