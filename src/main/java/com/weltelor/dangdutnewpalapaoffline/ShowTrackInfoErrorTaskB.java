package com.weltelor.dangdutnewpalapaoffline;

import android.widget.Toast;

// === ShowTrackInfoErrorTaskB ===
// Same as ShowTrackInfoErrorTask but in Audio97288 context.
final class ShowTrackInfoErrorTaskB
	implements Runnable {

	/**
	 * Only the loading dialog is removed; showingTrackInfo is not touched. Duration 1 is
	 * Toast.LENGTH_LONG.
	 */
	public final void run() {
		// Dismiss the loading dialog
		activity.removeDialog(3);

		// Display an error toast to the user
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

	// Holds the reference to the parent Audio97288 activity
	private final Audio97288 activity;

	// ShowTrackInfoErrorTaskB(Audio97288 activity)
	// Constructor; stores reference to the parent activity
	ShowTrackInfoErrorTaskB(Audio97288 activity) {
		this.activity = activity;
	}
}
