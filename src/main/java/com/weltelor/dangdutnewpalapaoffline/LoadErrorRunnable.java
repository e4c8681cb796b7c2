package com.weltelor.dangdutnewpalapaoffline;

final class LoadErrorRunnable implements Runnable {
    final Audio97281 activity;
    final AudioItem item;

    LoadErrorRunnable(Audio97281 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * Path with no metadata (the asset could not be opened): only title and description come from
     * the item.
     */
    public final void run() {
        activity.removeDialog(3);
        activity.pendingTrackItem = null;
        activity.trackLoadTask = null;
        activity.trackTitle = item.getTitle();
        activity.trackArtist = "";
        activity.trackAlbum = "";
        activity.trackYear = "";
        activity.trackShoutcast = "";
        activity.trackDescription = item.getDescription();
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
