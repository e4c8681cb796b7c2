/*
 * Each run copies the player's position into the seek bar and the time label. While the service is
 * playing, it reposts the activity's progressRunnable one second later, so the updates end once
 * playback stops.
 */
package com.weltelor.dangdutnewpalapaoffline;

/**
 * Runnable to update the progress bar while playing.
 */
final class ProgressUpdaterAlt implements Runnable {
    final Audio97279 activity;
    ProgressUpdaterAlt(Audio97279 a) { activity = a; }

    @Override
    public final void run() {
        // A missing service or seek bar ends the run without reposting, which also stops the chain
        // of updates.
        if (activity.audioService == null) {
            // Abort
        } else if (activity.seekBar == null) {
        } else {
            int curr = activity.audioService.getPosition();
            // A position of -1 shows the label as 0:00 instead of formatting the value.
            if (curr != -1) {
                activity.seekBar.setProgress(curr);
                activity.setCurrentTime(TimeFormat.format(curr));
            } else {
                activity.seekBar.setProgress(curr);
                activity.setCurrentTime("0:00");
            }

            if (activity.audioService.isPlaying()) {
                activity.seekBar.postDelayed(activity.progressRunnable, 1000);
            }
        }
    }
}
