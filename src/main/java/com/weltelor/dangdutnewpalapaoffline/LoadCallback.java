package com.weltelor.dangdutnewpalapaoffline;

final class LoadCallback implements TrackInfoListener2 {
    final Audio97281 activity;
    final AudioItem item;

    LoadCallback(Audio97281 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * Swaps dialog 3 for dialog 2. A null info gives empty artist, album and year. Title and
     * description always come from the item.
     */
    public final void onTrackInfo(TrackInfo info) {
        activity.removeDialog(3);
        activity.pendingTrackItem = null;
        activity.trackTitle = item.getTitle();
        if (info != null) {
            activity.trackArtist = info.getArtist();
            activity.trackAlbum = info.getAlbum();
            activity.trackYear = info.getYear();
        } else {
            activity.trackArtist = "";
            activity.trackAlbum = "";
            activity.trackYear = "";
        }
        activity.trackShoutcast = "";
        activity.trackDescription = item.getDescription();
        activity.showingTrackInfo = true;
        activity.trackLoadTask = null;
        activity.showDialog(2);
    }
}
