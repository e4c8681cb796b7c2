/*
 * Carries one track item and its lookup result to the activity, which stores the info and then
 * swaps the dialogs.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class Audio97281TrackInfoRunnable implements Runnable {
    final Audio97281 activity;
    final AudioItem item;
    final AudioResult result;

    Audio97281TrackInfoRunnable(Audio97281 activity, AudioItem item, AudioResult result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }

    /**
     * Shows info from the stream's result, replacing dialog 3 with dialog 2.
     */
    public final void run() {
        // Removing dialog 3, not just dismissing it, makes the activity create it afresh the next
        // time it is shown.
        activity.removeDialog(3);
        activity.setTrackInfo(item, result);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
