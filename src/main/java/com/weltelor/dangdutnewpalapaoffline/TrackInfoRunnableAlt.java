package com.weltelor.dangdutnewpalapaoffline;

final class TrackInfoRunnableAlt implements Runnable {
    final Audio97284 activity;
    final AudioItem item;
    
    TrackInfoRunnableAlt(Audio97284 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    /**
     * Path with no metadata: only title and URL come from the item. Here updateTrackInfoDialog
     * runs before the fields are filled.
     */
    public final void run() {
        activity.removeDialog(3);
        Audio97284.resetTrackInfoFields(activity);
        Audio97284.updateTrackInfoDialog(activity);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoUrl = item.getUrl();
        Audio97284.prepareTrackInfoFields(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
