package com.weltelor.dangdutnewpalapaoffline;

import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {
    final Audio97281 activity;

    SeekListener(Audio97281 activity) {
        this.activity = activity;
    }

    /**
     * Only user drags act. The service seeks only while it plays this playlist, but the time label
     * follows the thumb either way.
     */
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && activity.audioService != null) {
            if (activity.isPlayingPlaylist()) {
                activity.audioService.seekTo(progress);
            }
            activity.setCurrentTime(TimeFormat.format(progress));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
