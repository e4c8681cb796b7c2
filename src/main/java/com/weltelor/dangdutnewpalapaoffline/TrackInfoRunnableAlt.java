package com.weltelor.dangdutnewpalapaoffline;

final class TrackInfoRunnableAlt implements Runnable {
    final Audio97284 activity;
    final AudioItem item;
    
    TrackInfoRunnableAlt(Audio97284 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    /**
     * Path with no metadata: only title and description come from the item. Here the task is
     * cleared before the fields are filled.
     */
    public final void run() {
        activity.removeDialog(3);
        activity.pendingTrackInfoItem = null;
        activity.infoTask = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
