package com.weltelor.dangdutnewpalapaoffline;

import android.widget.Toast;

/**
 * Show unable to get info and remove dialog.
 */
final class UnableToGetTrackInfoRunnable implements Runnable {
    /**
     * The activity ot update.
     */
    private final Audio97285 owner;

    /**
     * Create a new runnable.
     *
     * @param ownerRef The activity to update.
     */
    UnableToGetTrackInfoRunnable(final Audio97285 ownerRef) {
        owner = ownerRef;
    }

    /**
     * Show unable to get track info and remove dialog.
     *
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // Dialog 3 is removed before the toast; showingTrackInfo is not touched and no info dialog
        // is shown.
        owner.removeDialog(3);
        Toast.makeText(owner,
                R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }
}
