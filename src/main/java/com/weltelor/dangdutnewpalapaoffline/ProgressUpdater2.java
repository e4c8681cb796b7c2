package com.weltelor.dangdutnewpalapaoffline;

// === ProgressUpdater2 ===
// Periodic runnable that updates the seek bar and current time display during playback.
//
// run:
//   If audioService != null:
//     If seekBar != null:
//       Sets seek bar progress to the current position and the time label
//       (or "0:00" when the position is -1)
//       While playing, reposts itself every second
final class ProgressUpdater2
	implements Runnable {

	// Entry point of the progress update runnable
	public void run() {
		// Guard: require an active audio service
		if (activity.audioService != null) {
			// Guard: require a seek bar to update
			if (activity.seekBar != null) {
				// Get the current playback position
				int position = activity.audioService.getPosition();
				// -1 also reaches setProgress; SeekBar clamps negative progress to 0, matching the
				// 0:00 label.
				if (position != -1) {
					// Valid position: update seek bar and time label
					activity.seekBar.setProgress(position);
					activity.setCurrentTime(TimeFormat.format(position));
				} else {
					// No position: reset the time label
					activity.seekBar.setProgress(position);
					activity.setCurrentTime("0:00");
				}
				// Continue updating every second while playback is active
				if (activity.audioService.isPlaying()) {
					// It reposts activity.progressRunnable, not this instance, and stops once
					// playback is not playing, so another caller must post it to restart updates.
					activity.seekBar.postDelayed(activity.progressRunnable, 1000L);
				}
			}
		}
	}

	// Holds the reference to the parent Audio97288 activity
	private final Audio97288 activity;

	// ProgressUpdater2(Audio97288 activity)
	// Constructor; stores reference to the parent activity
	ProgressUpdater2(Audio97288 activity) {
		this.activity = activity;
	}
}
