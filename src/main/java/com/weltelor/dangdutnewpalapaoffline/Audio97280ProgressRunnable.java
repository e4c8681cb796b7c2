/*
 * Refreshes the Audio97280 seek bar and time label from the AudioService position. While the
 * service reports playing, it reposts the player's progressRunnable on the seek bar after 1000 ms.
 * This gives a once-a-second loop that ends by itself when playback stops or pauses.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.widget.SeekBar;

final class Audio97280ProgressRunnable implements Runnable {
    Audio97280ProgressRunnable(Audio97280 audio) {
        this.player = audio;
    }

    @Override
    public final void run() {
        AudioService as = this.player.audioService;
        // With no service the run returns at once and the loop is not continued.
        if (as != null) {
            SeekBar sb = this.player.seekBar;
            if (sb != null) {
                int pos = as.getPosition();
                // A position of -1 still goes to setProgress unchanged, but the label reads 0:00
                // instead of a formatted -1.
                if (pos != -1) {
                    this.player.seekBar.setProgress(pos);
                    this.player.setCurrentTime(TimeFormat.format(pos));
                } else {
                    this.player.seekBar.setProgress(pos);
                    this.player.setCurrentTime("0:00");
                }
                if (as.isPlaying()) {
                    // This posts the player's progressRunnable field, not necessarily this
                    // instance.
                    this.player.seekBar.postDelayed(this.player.progressRunnable, 1000);
                    return;
                }
                return;
            } else {
                // Without a seek bar nothing is reposted.
            }
            return;
        }
        return;
    }

    final Audio97280 player;
}
