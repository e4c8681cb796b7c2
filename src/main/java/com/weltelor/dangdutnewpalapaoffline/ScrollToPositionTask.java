package com.weltelor.dangdutnewpalapaoffline;

import android.widget.ScrollView;

// === ScrollToPositionTask ===
// Runnable that scrolls the track info ScrollView to the saved position.
// run: calls scrollView.scrollTo(0, trackInfoScrollY).
final class ScrollToPositionTask
	implements Runnable {

	/**
	 * trackInfoScrollY is read when this runs, not when it is posted, so a later change to the
	 * saved value is honoured. Only the vertical offset is restored; x is always 0.
	 */
	public final void run() {
		// Restore the scroll position from the activity's saved value
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}

	// Holds the reference to the parent Audio97287 activity
	private final Audio97287 activity;
	// Holds the ScrollView in the dialog's layout to scroll
	private final ScrollView scrollView;

	// ScrollToPositionTask(Audio97287 activity, ScrollView scrollView)
	// Constructor; stores references to activity and the scroll view
	ScrollToPositionTask(Audio97287 activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}
}
