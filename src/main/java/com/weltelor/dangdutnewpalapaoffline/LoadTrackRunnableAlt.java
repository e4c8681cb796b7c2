/*
 * When run, applies a loaded AudioResult for one item to an Audio97287 activity and shows the
 * track-info dialog id 2 in place of dialog id 3.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class LoadTrackRunnableAlt implements Runnable {
    final Audio97287 activity;
    final AudioItem item;
    final AudioResult result;

    LoadTrackRunnableAlt(Audio97287 audio97287, AudioItem audioItem, AudioResult audioResult) {
        this.activity = audio97287;
        this.item = audioItem;
        this.result = audioResult;
    }

    @Override
    public final void run() {
        // Dialog 3 gives way to dialog 2 once the result is applied.
        this.activity.removeDialog(3);
        // The static helper receives the activity explicitly and stores the result's data on it
        // before the flag and dialog steps.
        Audio97287.applyAudioResult(activity, item, result);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
