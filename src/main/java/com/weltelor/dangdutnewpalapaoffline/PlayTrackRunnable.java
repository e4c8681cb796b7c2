/*
 * Runs on the activity to replace dialog 3 with the track info for one loaded track. It fills the
 * info from the stored track and result, sets showingTrackInfo, and only then calls showDialog(2).
 */
package com.weltelor.dangdutnewpalapaoffline;

/**
 * Swaps the progress dialog for dialog 2 with the loaded result.
 */
final class PlayTrackRunnable implements Runnable {
    final Audio97279 activity;
    final AudioItem track;
    final AudioResult result;
    PlayTrackRunnable(final Audio97279 a,
                      final AudioItem t,
                      final AudioResult r) {
        activity = a;
        track = t;
        result = r;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.displayTrackInfo(track, result);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
