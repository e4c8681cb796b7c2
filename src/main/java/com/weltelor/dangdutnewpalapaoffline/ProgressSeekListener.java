/*
 * Turns user drags on the Audio97286 seek bar into seeks on the playback service and updates the
 * shown time to match. Touch start and stop need no handling.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.widget.SeekBar;

final class ProgressSeekListener
implements SeekBar.OnSeekBarChangeListener {
    final Audio97286 activity;

    ProgressSeekListener(Audio97286 audio97286) {
        this.activity = audio97286;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int position, boolean byUser) {
        // Progress set from code, such as by the periodic updater, arrives with byUser false and
        // is ignored, so it never seeks back.
        if (byUser) {
            if (this.activity.audioService != null) {
                // Only a service playing this playlist is moved, but the time label follows the
                // thumb either way.
                if (this.activity.isPlayingThisPlaylist()) {
                    this.activity.audioService.seekTo(position);
                }
                this.activity.setCurrentTime(TimeFormat.format(position));
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
