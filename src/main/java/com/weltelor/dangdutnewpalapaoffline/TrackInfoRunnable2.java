package com.weltelor.dangdutnewpalapaoffline;

/**
 * Shows dialog 2 with only the item's own title and detail; artist, album, year and shoutcast are
 * emptied.
 */
final class TrackInfoRunnable2 implements Runnable {
    /**
     * The activity to update and show the dialog in.
     */
    private final Audio97285 owner;

    /**
     * The item to show the info for.
     */
    private final AudioItem item;

    /**
     * Create a new runnable.
     *
     * @param ownerRef The activity to update and show the dialog in.
     * @param itemRef  The item to show the info for.
     */
    TrackInfoRunnable2(final Audio97285 ownerRef, final AudioItem itemRef) {
        owner = ownerRef;
        item = itemRef;
    }

    /**
     * Show the dialog.
     *
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // The pending item and task are cleared before the fields are set, so the values below are
        // the last writes before the dialog is shown.
        owner.removeDialog(3);
        owner.pendingItem = null;
        owner.infoTask = null;
        owner.trackInfoTitle = item.getTitle();
        owner.trackInfoArtist = "";
        owner.trackInfoAlbum = "";
        owner.trackInfoYear = "";
        owner.trackInfoShoutcast = "";
        owner.trackInfoDetail = item.getDescription();
        // Flag is set before showDialog, as in TrackLoadedRunnable.
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }
}
