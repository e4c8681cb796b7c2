package com.weltelor.dangdutnewpalapaoffline;

/**
 * Runnable for showing track without metadata from remote source.
 */
final class ShowTrackRunnable implements Runnable {
    final Audio97278 activity;
    final AudioItem track;
    ShowTrackRunnable(final Audio97278 a, final AudioItem t) {
        activity = a;
        track = t;
    }

    @Override
    public final void run() {
        // Fallback when no remote metadata exists: only title and description are filled, other
        // fields empty.
        activity.removeDialog(3);
        activity.pendingItem = null;
        activity.metadataTask = null;
        activity.trackInfoTitle = track.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = track.getDescription();
        // Same end state as a metadata reply with null info.
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
