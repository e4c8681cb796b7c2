/*
 * Turns user drags on the Audio97287 seek bar into seeks on the playback service and keeps the
 * time label in step. Touch start and stop are left empty.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.widget.SeekBar;

final class ProgressSeekListenerAlt
implements SeekBar.OnSeekBarChangeListener {
    final Audio97287 activity;

    ProgressSeekListenerAlt(Audio97287 audio97287) {
        this.activity = audio97287;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int position, boolean byUser) {
        // byUser filters out programmatic setProgress calls from the progress updater, so they do
        // not trigger seeks.
        if (byUser) {
            if (this.activity.audioService != null) {
                // A seek goes to the service only when it plays this playlist; the label still
                // shows the dragged position.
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
