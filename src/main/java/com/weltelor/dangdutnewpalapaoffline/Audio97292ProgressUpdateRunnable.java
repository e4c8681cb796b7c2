package com.weltelor.dangdutnewpalapaoffline;

/**
 * Updates the seek bar and the current time while playing.
 */
final class Audio97292ProgressUpdateRunnable implements Runnable {
    final Audio97292 activity;

    Audio97292ProgressUpdateRunnable(Audio97292 activity) {
        this.activity = activity;
    }

    public final void run() {
        // With no service or no seek bar, nothing is rescheduled and the loop stops.
        if (activity.audioService != null && activity.seekBar != null) {
            int pos = activity.audioService.getPosition();
            // A position of -1 still reaches the seek bar, but the label shows 0:00.
            activity.seekBar.setProgress(pos);
            if (pos != -1) {
                activity.setTimeCurrent(TimeFormat.format(pos));
            } else {
                activity.setTimeCurrent("0:00");
            }
            // progressRunnable is reposted every 1000 ms only while playing.
            if (activity.audioService.isPlaying()) {
                activity.seekBar.postDelayed(activity.progressRunnable, 1000);
            }
        }
    }
}
