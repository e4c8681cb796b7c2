package com.weltelor.dangdutnewpalapaoffline;

import android.widget.ScrollView;

// === ScrollToPositionTaskB ===
// Runnable that scrolls the track info ScrollView to the saved position.
// run: calls scrollView.scrollTo(0, trackInfoScrollY).
// Same as ScrollToPositionTask but in Audio97288 context.
final class ScrollToPositionTaskB
	implements Runnable {

	/**
	 * trackInfoScrollY is read when this runs rather than when it is posted, so later changes are
	 * honoured. Only the vertical offset is restored; x is always 0.
	 */
	public final void run() {
		// Restore the scroll position from the activity's saved value
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}

	// Holds the ScrollView in the dialog's layout to scroll
	private final ScrollView scrollView;
	// Holds the reference to the parent Audio97288 activity
	private final Audio97288 activity;

	// ScrollToPositionTaskB(Audio97288 activity, ScrollView scrollView)
	// Constructor; stores references to activity and the scroll view
	ScrollToPositionTaskB(Audio97288 activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}
}
