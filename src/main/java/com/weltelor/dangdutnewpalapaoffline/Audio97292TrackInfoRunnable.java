/*
 * Holds an item and the AudioResult fetched for it until run. setTrackInfo then turns the pair
 * into the activity's info fields, and showingTrackInfo is set before showDialog(2) is called.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class Audio97292TrackInfoRunnable implements Runnable {
    final Audio97292 activity;
    final AudioItem item;
    final AudioResult result;

    Audio97292TrackInfoRunnable(Audio97292 activity, AudioItem item, AudioResult result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }

    /**
     * Shows info from the stream's result, replacing dialog 3 with dialog 2.
     */
    public final void run() {
        activity.removeDialog(3);
        activity.setTrackInfo(item, result);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
