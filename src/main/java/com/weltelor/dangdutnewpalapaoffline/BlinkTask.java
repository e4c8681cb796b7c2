package com.weltelor.dangdutnewpalapaoffline;

import android.view.View;

// === BlinkTask ===
// Runnable that toggles the visibility of the current time view.
//
// run:
//   If currentTimeView != null:
//     If blinkVisible == true: view.setVisibility(VISIBLE)
//     Else: view.setVisibility(INVISIBLE)
//     Toggles blinkVisible
final class BlinkTask
	implements Runnable {

	public void run() {
		if (activity.currentTimeView != null) {
			// The flag is read before it is flipped, so each run shows the opposite of the last.
			// With no view, the flag stays unchanged. Nothing here reposts the task.
			if (activity.blinkVisible)
				activity.currentTimeView.setVisibility(View.VISIBLE);
			else
				activity.currentTimeView.setVisibility(View.INVISIBLE);

			activity.blinkVisible = !activity.blinkVisible;
		}
	}

	// Holds the reference to the parent Audio97288 activity
	private final Audio97288 activity;

	// BlinkTask(Audio97288 activity)
	// Constructor; stores reference to the parent activity
	BlinkTask(Audio97288 activity) {
		this.activity = activity;
	}
}
