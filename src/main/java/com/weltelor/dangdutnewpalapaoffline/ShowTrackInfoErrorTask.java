package com.weltelor.dangdutnewpalapaoffline;

import android.widget.Toast;

// === ShowTrackInfoErrorTask ===
// Runnable for a track info error.
// Removes loading dialog (id 3), then displays Toast.makeText(this,
// R.string.unable_to_get_track_info, 1).show().
final class ShowTrackInfoErrorTask
	implements Runnable {

	/**
	 * Only the loading dialog is removed; showingTrackInfo is left unchanged. Duration 1 is
	 * Toast.LENGTH_LONG.
	 */
	public final void run() {
		// Dismiss the loading dialog
		activity.removeDialog(3);

		// Display an error toast to the user
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

	// Holds the reference to the parent Audio97287 activity
	private final Audio97287 activity;

	// ShowTrackInfoErrorTask(Audio97287 activity)
	// Constructor; stores reference to the parent activity
	ShowTrackInfoErrorTask(Audio97287 activity) {
		this.activity = activity;
	}
}
