package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

/**
 * OnClickListener to clear the showingTrackInfo flag.
 */
final class ClearFlagClickListener implements DialogInterface.OnClickListener {
    /**
     * The activity to clear the flag on.
     */
    private final Audio97284 owner;

    /**
     * Create a new click listener.
     *
     * @param ownerRef The activity that owns the dialog.
     */
    ClearFlagClickListener(final Audio97284 ownerRef) {
        // Keeps the activity so the flag is cleared on the same instance that showed the dialog.
        owner = ownerRef;
    }

    /**
     * Clears the showing flag since the dialog is now gone.
     *
     * {@inheritDoc}
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Runs for every button, whatever the value of which, so any click leaves the flag false.
        owner.showingTrackInfo = false;
    }
}
