package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

// === CancelLoadingListener ===
// Implements DialogInterface.OnCancelListener for the loading dialog (id 3).
// onCancel: cancels the pending task, resets the track info state
// and removes the loading dialog.
final class CancelLoadingListener
	implements DialogInterface.OnCancelListener {

	// Called when the loading dialog is cancelled
	public final void onCancel(DialogInterface dialog) {
		// Only act if a background task exists
		if (activity.pendingTask != null) {
			// Interrupt the async fetch of track info
			activity.pendingTask.cancel(true);
			// The task and item are cleared before removeDialog(3), so the next
			// showDialog(3) builds a fresh dialog. With no pending task none of this runs, and
			// dialog 3 stays registered.
			activity.pendingTask = null;
			// Forget the item whose info was pending
			activity.pendingItem = null;
			// Remove the loading spinner dialog
			activity.removeDialog(3);
		}
	}

	// Holds the reference to the parent Audio97287 activity
	private final Audio97287 activity;

	// CancelLoadingListener(Audio97287 activity)
	// Constructor; stores reference to the parent activity
	CancelLoadingListener(Audio97287 activity) {
		this.activity = activity;
	}
}
