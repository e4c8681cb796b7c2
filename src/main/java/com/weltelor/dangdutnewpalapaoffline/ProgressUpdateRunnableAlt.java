/*
 * One tick of the Audio97287 progress loop: it copies the service position to the seek bar and
 * time label. It posts positionUpdater again after 1000 ms as long as the service is playing.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class ProgressUpdateRunnableAlt implements Runnable {
    final Audio97287 activity;

    ProgressUpdateRunnableAlt(Audio97287 audio97287) {
        this.activity = audio97287;
    }

    @Override
    public final void run() {
        int minutes = -1;
        // A null service ends the loop with no update and no repost.
        if (this.activity.audioService != null) {
            if (this.activity.seekBar != null) {
                minutes = this.activity.audioService.getPosition();
                // -1 goes straight to setProgress while the label is set to "0:00"; any other
                // value is shown through TimeFormat.format.
                if (minutes != -1) {
                    this.activity.seekBar.setProgress(minutes);
                    this.activity.setCurrentTime(TimeFormat.format(minutes));
                } else {
                    this.activity.seekBar.setProgress(minutes);
                    this.activity.setCurrentTime("0:00");
                }
                // The repost depends on isPlaying at this moment, so pausing or stopping halts
                // further ticks.
                if (this.activity.audioService.isPlaying()) {
                    this.activity.seekBar.postDelayed(this.activity.positionUpdater, 1000L);
                }
            } else {
                // With no seek bar, the updates end here.
            }
        }
    }
}
