package com.weltelor.dangdutnewpalapaoffline;

final class ProgressRunnable implements Runnable {
    final Audio97281 activity;

    ProgressRunnable(Audio97281 activity) {
        this.activity = activity;
    }

    /**
     * Moves the seek bar and the current time to the service's position, and runs again a second
     * later while playing.
     */
    public final void run() {
        if (activity.audioService != null && activity.seekBar != null) {
            int pos = activity.audioService.getPosition();
            // A position of -1 shows 0:00.
            if (pos != -1) {
                activity.seekBar.setProgress(pos);
                activity.setCurrentTime(TimeFormat.format(pos));
            } else {
                activity.seekBar.setProgress(0);
                activity.setCurrentTime("0:00");
            }
            if (activity.audioService.isPlaying()) {
                activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
            }
        }
    }
}
