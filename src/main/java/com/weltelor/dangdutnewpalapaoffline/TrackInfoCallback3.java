package com.weltelor.dangdutnewpalapaoffline;

/**
 * Fills the track info fields from a TrackInfo result and shows dialog 2.
 */
final class TrackInfoCallback3 implements TrackInfoListener2 {
    /**
     * The activity to update.
     */
    private final Audio97285 owner;

    /**
     * The item to show info for.
     */
    private final AudioItem item;

    /**
     * Create a new info callback.
     *
     * @param ownerRef The activity to update.
     * @param itemRef  The item to show info for.
     */
    TrackInfoCallback3(final Audio97285 ownerRef, final AudioItem itemRef) {
        owner = ownerRef;
        item = itemRef;
    }

    /**
     * Sets the track information in the activity.
     *
     * @param trackInfo The metadata for the track.
     */
    @Override
    public void onTrackInfo(final TrackInfo trackInfo) {
        // Remove the dialog and reset state.
        owner.removeDialog(3);
        owner.pendingItem = null;

        // Set new information state.
        owner.trackInfoTitle = item.getTitle();
        // A null result still shows the dialog, with empty artist, album and year.
        if (trackInfo != null) {
            owner.trackInfoArtist = trackInfo.getArtist();
            owner.trackInfoAlbum = trackInfo.getAlbum();
            owner.trackInfoYear = trackInfo.getYear();
        } else {
            owner.trackInfoArtist = "";
            owner.trackInfoAlbum = "";
            owner.trackInfoYear = "";
        }
        // Shoutcast text is always empty here; title and detail come from the item, not the
        // result.
        owner.trackInfoShoutcast = "";
        owner.trackInfoDetail = item.getDescription();

        // Show the dialog.
        owner.showingTrackInfo = true;
        owner.infoTask = null;
        owner.showDialog(2);
    }
}
