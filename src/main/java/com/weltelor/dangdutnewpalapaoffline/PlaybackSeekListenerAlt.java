/*
 * Reacts only to user drags of the seek bar. The time label always follows the thumb, but the
 * player seeks only when it is playing the activity's own playlist.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.widget.SeekBar;

/**
 * OnSeekBarChangeListener implementation for the playback seek bar.
 */
final class PlaybackSeekListenerAlt implements SeekBar.OnSeekBarChangeListener {
    final Audio97279 activity;
    PlaybackSeekListenerAlt(Audio97279 a) { activity = a; }

    @Override public final void onStopTrackingTouch(final SeekBar seekBar) {}
    @Override public final void onStartTrackingTouch(final SeekBar seekBar) {}

    @Override
    public final void onProgressChanged(final SeekBar seekBar,
                                        final int progress,
                                        final boolean fromUser) {
        // Programmatic setProgress calls, such as those from the progress updater, pass fromUser
        // as false, so they neither seek nor change the label here.
        if (fromUser && activity.audioService != null) {
            if (activity.isPlayingThisPlaylist()) {
                activity.audioService.seekTo(progress);
            }
            activity.setCurrentTime(TimeFormat.format(progress));
        }
    }
}
