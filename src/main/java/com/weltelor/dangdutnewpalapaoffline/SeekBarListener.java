package com.weltelor.dangdutnewpalapaoffline;

import android.widget.SeekBar;

// === SeekBarListener ===
// Listens for seek bar position changes.
//
// onStartTrackingTouch: no-op
// onStopTrackingTouch: no-op
// onProgressChanged(SeekBar seekBar, int progress, boolean fromUser):
//   If fromUser and audioService != null:
//     If playing playlist: seeks to progress
//     Sets current time text to formatted progress
final class SeekBarListener
	implements android.widget.SeekBar.OnSeekBarChangeListener {

	// Called when the user starts dragging the seek bar
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	// Called when the user stops dragging the seek bar
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	// Called when the seek bar moves to a new position
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only act on user-initiated drags with a connected audio service
		if (fromUser && activity.audioService != null) {
			// If playing from the playlist, update the audio player position
			if (activity.isPlayingPlaylist()) {
				// The fromUser check keeps ProgressUpdater2's own setProgress calls from seeking
				// the player every second. Off the playing playlist, a drag only moves the time
				// label.
				activity.audioService.seekTo(progress);
			}
			// Update the displayed time label
			activity.setCurrentTime(TimeFormat
					.format(progress));
		}
	}

	// Holds the reference to the parent Audio97288 activity
	private final Audio97288 activity;

	// SeekBarListener(Audio97288 activity)
	// Constructor; stores reference to the parent activity
	SeekBarListener(Audio97288 activity) {
		this.activity = activity;
	}
}
