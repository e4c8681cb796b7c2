/*
 * Finishes a track info request. It closes dialog 3, clears the pending item and the metadata
 * task, fills the activity's track info fields, sets showingTrackInfo and shows dialog 2.
 */
package com.weltelor.dangdutnewpalapaoffline;

/**
 * Callback to finish up a track info request.
 */
final class TrackInfoCallback implements TrackInfoListener2 {
    final Audio97278 activity;
    final AudioItem track;
    TrackInfoCallback(final Audio97278 a, final AudioItem t) {
        activity = a;
        track = t;
    }

    @Override
    public final void onTrackInfo(final TrackInfo info) {
        activity.removeDialog(3);
        activity.pendingItem = null;
        activity.trackInfoTitle = track.getTitle();
        // Title and description always come from the track. Artist, album and year come from info,
        // or become empty strings when info is null. The Shoutcast field is always empty.
        if (info != null) {
            activity.trackInfoArtist = info.getArtist();
            activity.trackInfoAlbum = info.getAlbum();
            activity.trackInfoYear = info.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = track.getDescription();
        activity.showingTrackInfo = true;
        activity.metadataTask = null;
        activity.showDialog(2);
    }
}
