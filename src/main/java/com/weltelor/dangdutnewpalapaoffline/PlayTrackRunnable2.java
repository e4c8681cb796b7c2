/*
 * Carries an item and its resolved AudioResult into Audio97284 so the info dialog can be shown
 * from a posted Runnable.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class PlayTrackRunnable2 implements Runnable {
    final Audio97284 activity;
    final AudioItem item;
    final AudioResult source;
    
    PlayTrackRunnable2(Audio97284 activity, AudioItem item, AudioResult source) {
        this.activity = activity;
        this.item = item;
        this.source = source;
    }

    /**
     * Shows info from the resolved source, replacing dialog 3 with dialog 2.
     */
    public final void run() {
        activity.removeDialog(3);
        // The fields are filled before the flag and showDialog(2), so the dialog is built from
        // this item's data.
        Audio97284.setTrackInfoFromResult(activity, item, source);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
