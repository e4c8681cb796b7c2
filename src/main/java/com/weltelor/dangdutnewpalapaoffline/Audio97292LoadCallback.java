/*
 * Receives the result of loading a pending track and copies it into the activity's track info
 * fields, then clears the pending item and load task and shows dialog 2. Metadata missing from a
 * null info becomes empty strings, and the shoutcast field is blanked on every call.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class Audio97292LoadCallback implements TrackInfoListener2 {
    final Audio97292 activity;
    final AudioItem item;

    Audio97292LoadCallback(Audio97292 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * Swaps dialog 3 for dialog 2. A null info gives empty artist, album and year. Title and
     * description always come from the item.
     */
    public final void onTrackInfo(TrackInfo info) {
        activity.removeDialog(3);
        // Both pending references are cleared here, so the activity no longer holds this load once
        // its info is set.
        activity.pendingItem = null;
        activity.trackInfoTitle = item.getTitle();
        if (info != null) {
            activity.trackInfoArtist = info.getArtist();
            activity.trackInfoAlbum = info.getAlbum();
            activity.trackInfoYear = info.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // Blanked in both branches, so a value left from an earlier track is overwritten.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.showingTrackInfo = true;
        activity.pendingLoadTask = null;
        activity.showDialog(2);
    }
}
