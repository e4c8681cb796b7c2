/*
 * Receives the fetched TrackInfo for one item and fills the Audio97286 track-info fields from it.
 * The title and description come from the item. It then clears the pending task state and swaps
 * dialog id 3 for dialog id 2.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class TrackInfoCallback4 implements TrackInfoListener2 {
    final Audio97286 activity;
    final AudioItem item;

    TrackInfoCallback4(Audio97286 audio97286, AudioItem audioItem) {
        this.activity = audio97286;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        this.activity.gettingTrackInfoItem = null;
        this.activity.trackInfoTitle = item.getTitle();
        // A null trackInfo leaves artist, album and year as empty strings rather than null.
        if (trackInfo != null) {
            this.activity.trackInfoArtist = trackInfo.getArtist();
            this.activity.trackInfoAlbum = trackInfo.getAlbum();
            this.activity.trackInfoYear = trackInfo.getYear();
        } else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }
        // This path always leaves the shoutcast field empty.
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = item.getDescription();
        this.activity.showingTrackInfo = true;
        // The task reference is cleared before the dialog is shown, so the finished request is no
        // longer seen as pending.
        this.activity.trackInfoTask = null;
        this.activity.showDialog(2);
    }
}
