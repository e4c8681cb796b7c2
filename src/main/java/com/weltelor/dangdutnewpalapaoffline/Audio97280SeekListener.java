package com.weltelor.dangdutnewpalapaoffline;

import android.widget.SeekBar;

/**
 * Reacts only to user drags while the audio service is bound.
 */
final class Audio97280SeekListener implements SeekBar.OnSeekBarChangeListener {
    Audio97280SeekListener(Audio97280 audio) {
        this.player = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.player.audioService != null) {
            // Seeking happens only when this playlist is the one playing, but the time label
            // follows the thumb either way. Progress goes unchanged to both seekTo and
            // TimeFormat.format.
            if (this.player.isPlayingThisPlaylist()) {
                this.player.audioService.seekTo(progress);
            }
            this.player.setCurrentTime(TimeFormat.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    final Audio97280 player;
}
