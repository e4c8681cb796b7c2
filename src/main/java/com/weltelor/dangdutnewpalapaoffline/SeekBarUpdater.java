/*
 * Runs the seek-bar refresh loop for Audio97283: the position goes to the seek bar and time label,
 * and progressRunnable is reposted every 1000 ms while the service plays.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class SeekBarUpdater implements Runnable {
    final Audio97283 activity;
    
    SeekBarUpdater(Audio97283 activity) {
        this.activity = activity;
    }
    
    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int pos = activity.audioService.getPosition();
                // A position of -1 shows "0:00" rather than a formatted time.
                if (pos != -1) {
                    activity.seekBar.setProgress(pos);
                    activity.setCurrentTime(TimeFormat.format(pos));
                } else {
                    activity.seekBar.setProgress(pos);
                    activity.setCurrentTime("0:00");
                }
                if (activity.audioService.isPlaying()) {
                    activity.seekBar.postDelayed(activity.progressRunnable, 1000L);
                }
            } else {
                // With no seek bar yet, updateProgressBar is called instead and nothing is
                // reposted here.
                activity.updateProgressBar();
            }
        }
    }
}
