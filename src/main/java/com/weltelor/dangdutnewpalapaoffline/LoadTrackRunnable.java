/*
 * When run, applies a loaded AudioResult for one item to an Audio97286 activity through
 * setTrackInfo, then marks track info as shown.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class LoadTrackRunnable implements Runnable {
    final Audio97286 activity;
    final AudioItem item;
    final AudioResult result;

    LoadTrackRunnable(Audio97286 activity, AudioItem item, AudioResult result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }

    /**
     * Dialog 3 is replaced by dialog 2 after the result is applied.
     */
    @Override
    public final void run() {
        this.activity.removeDialog(3);
        activity.setTrackInfo(item, result);
        // The flag is set before showDialog(2), so code that reads it while that dialog is being
        // created already sees true.
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
