/*
 * Handles a track that fails to load. It closes dialog 3, clears the pending item and load task,
 * and shows dialog 2 with the item's own text.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class Audio97292LoadErrorRunnable implements Runnable {
    final Audio97292 activity;
    final AudioItem item;

    Audio97292LoadErrorRunnable(Audio97292 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * The track could not be opened: only title and description come from the item.
     */
    public final void run() {
        activity.removeDialog(3);
        activity.pendingItem = null;
        activity.pendingLoadTask = null;
        activity.trackInfoTitle = item.getTitle();
        // These fields are blanked so that values from a previously shown track are overwritten.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
