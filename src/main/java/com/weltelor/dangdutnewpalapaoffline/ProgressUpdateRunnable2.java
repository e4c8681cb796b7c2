/*
 * One tick of the Audio97286 progress loop: it reads the service position into the seek bar and
 * time label. While the service is still playing it posts the activity's positionUpdater again
 * after 1000 ms.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class ProgressUpdateRunnable2 implements Runnable {
    final Audio97286 activity;

    ProgressUpdateRunnable2(Audio97286 audio97286) {
        this.activity = audio97286;
    }

    @Override
    public final void run() {
        int minutes = -1;
        // Without a service nothing is updated and nothing is reposted, so the loop stops.
        if (this.activity.audioService != null) {
            if (this.activity.seekBar != null) {
                minutes = this.activity.audioService.getPosition();
                // A position of -1 is still passed to setProgress, but the label shows "0:00"
                // instead of a formatted time.
                if (minutes != -1) {
                    this.activity.seekBar.setProgress(minutes);
                    this.activity.setCurrentTime(TimeFormat.format(minutes));
                } else {
                    this.activity.seekBar.setProgress(minutes);
                    this.activity.setCurrentTime("0:00");
                }
                // Once playback stops or pauses, no repost happens, and the loop waits for
                // something else to post positionUpdater again.
                if (this.activity.audioService.isPlaying()) {
                    this.activity.seekBar.postDelayed(this.activity.positionUpdater, 1000L);
                }
            } else {
                // With no seek bar, the updates end here.
            }
        }
    }
}
