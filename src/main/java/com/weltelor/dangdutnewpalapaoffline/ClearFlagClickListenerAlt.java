package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

/**
 * OnClickListener to clear the showingTrackInfo flag.
 */
final class ClearFlagClickListenerAlt implements DialogInterface.OnClickListener {
    /**
     * The activity to clear the flag on.
     */
    private final Audio97285 owner;

    /**
     * Create a new click listener.
     *
     * @param ownerRef The activity that owns the dialog.
     */
    ClearFlagClickListenerAlt(final Audio97285 ownerRef) {
        // Keeps the activity so the flag is cleared on the instance that owns the dialog.
        owner = ownerRef;
    }

    /**
     * Clears the showing flag since the dialog is now gone.
     *
     * {@inheritDoc}
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Any button, whatever the value of which, leaves the flag false.
        owner.showingTrackInfo = false;
    }
}
