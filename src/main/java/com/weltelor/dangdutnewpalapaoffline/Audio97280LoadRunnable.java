/*
 * Removes dialog 3, then lets Audio97280.setTrackInfo fill the track-info fields from the item and
 * its resolved result.
 */
package com.weltelor.dangdutnewpalapaoffline;

/**
 * Shows dialog 2 with fields taken from the resolved result.
 */
final class Audio97280LoadRunnable implements Runnable {
    Audio97280LoadRunnable(Audio97280 audio, AudioItem audioItem, AudioResult audioResult) {
        this.owner = audio;
        this.item = audioItem;
        this.callback = audioResult;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        // setTrackInfo runs before showingTrackInfo is set and dialog 2 is requested, so the
        // fields are filled first.
        this.owner.setTrackInfo(this.item, this.callback);
        this.owner.showingTrackInfo = true;
        this.owner.showDialog(2);
    }

    final Audio97280 owner;
    final AudioItem item;
    final AudioResult callback;
}
