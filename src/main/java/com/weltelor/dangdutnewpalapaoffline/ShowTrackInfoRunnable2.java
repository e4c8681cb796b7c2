/*
 * Holds an Audio97283 screen, a track and the stream's result until run swaps the dialogs.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class ShowTrackInfoRunnable2 implements Runnable {
    final Audio97283 activity;
    final AudioItem item;
    final AudioResult result;
    
    ShowTrackInfoRunnable2(Audio97283 activity, AudioItem item, AudioResult result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }

    /**
     * Shows info from the stream's result, replacing dialog 3 with dialog 2.
     */
    public final void run() {
        activity.removeDialog(3);
        activity.fillTrackInfo(item, result);
        // This is set before showDialog(2), so the flag is already true when that dialog appears.
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
