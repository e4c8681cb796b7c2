package com.weltelor.dangdutnewpalapaoffline;

final class TrackInfoRunnable implements Runnable {
    final Audio97283 activity;
    final AudioItem item;
    
    TrackInfoRunnable(Audio97283 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    /**
     * Path with no metadata: only title and URL come from the item. Here updateTrackInfoDialog
     * runs before the fields are filled.
     */
    public final void run() {
        activity.removeDialog(3);
        Audio97283.resetTrackInfoFields(activity);
        Audio97283.updateTrackInfoDialog(activity);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoUrl = item.getUrl();
        Audio97283.prepareTrackInfoFields(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
