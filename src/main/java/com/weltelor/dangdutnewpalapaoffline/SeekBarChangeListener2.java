package com.weltelor.dangdutnewpalapaoffline;

import android.widget.SeekBar;

/**
 * Update playback timer and position in song on seek.
 */
final class SeekBarChangeListener2 implements SeekBar.OnSeekBarChangeListener {
    /**
     * The UI to update after seeking.
     */
    Audio97285 owner;

    /**
     * Create a new instance for the given owner.
     *
     * @param ownerRef The UI to update after seeking.
     */
    SeekBarChangeListener2(Audio97285 ownerRef) {
        owner = ownerRef;
    }

    /**
     * Seeks to new location and updates timer.
     *
     * {@inheritDoc}
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress,
                                  final boolean fromUser) {
        // Only user drags act; setProgress from the position updater also lands here with fromUser
        // false and must not seek.
        if (fromUser && (owner.audioService != null)) {
            // Seek to new position if current track.
            if (owner.isServicePlayingPlaylist()) {
                owner.audioService.seekTo(progress);
            }

            // The time label follows the thumb even when the service plays another playlist and no
            // seek happens.
            owner.setTimeCurrent(TimeFormat.format(progress));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
