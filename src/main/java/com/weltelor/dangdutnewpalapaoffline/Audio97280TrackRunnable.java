package com.weltelor.dangdutnewpalapaoffline;

/**
 * Shows dialog 2 with only the title and description. Artist, album and year are blanked, and
 * the pending task is cleared before the fields are set.
 */
final class Audio97280TrackRunnable implements Runnable {
    Audio97280TrackRunnable(Audio97280 audio, AudioItem audioItem) {
        this.owner = audio;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        this.owner.pendingItem = null;
        this.owner.pendingTask = null;
        this.owner.trackInfoTitle = this.item.getTitle();
        this.owner.trackInfoArtist = "";
        this.owner.trackInfoAlbum = "";
        this.owner.trackInfoYear = "";
        this.owner.trackInfoShoutcast = "";
        this.owner.trackInfoDescription = this.item.getDescription();
        this.owner.showingTrackInfo = true;
        this.owner.showDialog(2);
    }

    final Audio97280 owner;
    final AudioItem item;
}
