/*
 * Turns fetched track info for one AudioItem into the Audio97280's track-info fields and shows
 * dialog 2. Dialog 3 is removed and pendingItem cleared first. Every field, including the blanked
 * shoutcast one, is set before showDialog(2).
 */
package com.weltelor.dangdutnewpalapaoffline;

final class Audio97280InfoCallback implements TrackInfoListener2 {
    Audio97280InfoCallback(Audio97280 audio, AudioItem audioItem) {
        this.owner = audio;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        this.owner.removeDialog(3);
        this.owner.pendingItem = null;
        this.owner.trackInfoTitle = this.item.getTitle();
        // A null info still opens the dialog, with artist, album and year as empty strings.
        if (info != null) {
            this.owner.trackInfoArtist = info.getArtist();
            this.owner.trackInfoAlbum = info.getAlbum();
            this.owner.trackInfoYear = info.getYear();
        } else {
            this.owner.trackInfoArtist = "";
            this.owner.trackInfoAlbum = "";
            this.owner.trackInfoYear = "";
        }
        this.owner.trackInfoShoutcast = "";
        this.owner.trackInfoDescription = this.item.getDescription();
        this.owner.showingTrackInfo = true;
        this.owner.pendingTask = null;
        this.owner.showDialog(2);
    }

    final Audio97280 owner;
    final AudioItem item;
}
