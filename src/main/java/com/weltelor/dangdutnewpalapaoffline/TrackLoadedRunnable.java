package com.weltelor.dangdutnewpalapaoffline;

/**
 * Update track info after load.
 */
final class TrackLoadedRunnable implements Runnable {
    /**
     * The activity to update.
     */
    private final Audio97285 owner;

    /**
     * The item that was loaded.
     */
    private final AudioItem item;

    /**
     * The results of the load.
     */
    private final AudioResult result;

    /**
     * Create a new runnable.
     *
     * @param ownerRef The activity to update.
     * @param itemRef  The item that was loaded.
     * @param meta     The results of the load.
     */
    TrackLoadedRunnable(final Audio97285 ownerRef, final AudioItem itemRef, final AudioResult meta) {
        owner = ownerRef;
        item = itemRef;
        result = meta;
    }

    /**
     * Show the dialog.
     *
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // Dialog 3 goes before dialog 2 is shown, and the info is stored first so the dialog is
        // prepared from the new values.
        owner.removeDialog(3);
        owner.setTrackInfo(item, result);
        // Set before showDialog so the flag is already true while dialog 2 is created.
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }
}
