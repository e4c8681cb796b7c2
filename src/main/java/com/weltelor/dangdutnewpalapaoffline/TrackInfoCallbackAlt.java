package com.weltelor.dangdutnewpalapaoffline;

final class TrackInfoCallbackAlt implements TrackInfoListener2 {
    final Audio97284 activity;
    final AudioItem item;
    
    TrackInfoCallbackAlt(Audio97284 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    /**
     * Swaps dialog 3 for dialog 2. A null info gives empty artist, album and year. Title and
     * description always come from the item.
     */
    public final void onTrackInfo(TrackInfo info) {
        activity.removeDialog(3);
        activity.pendingTrackInfoItem = null;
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
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        // The fields are filled before showDialog, so the dialog reads the new values.
        activity.showingTrackInfo = true;
        activity.infoTask = null;
        activity.showDialog(2);
    }
}
