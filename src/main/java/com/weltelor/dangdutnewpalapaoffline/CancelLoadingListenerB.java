package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

// === CancelLoadingListenerB ===
// Implements DialogInterface.OnCancelListener for the loading dialog (id 3).
// onCancel: cancels the pending task, resets the track info state
// and removes the loading dialog.
// Same as CancelLoadingListener but in Audio97288 context.
final class CancelLoadingListenerB
	implements DialogInterface.OnCancelListener {

	// Called when the loading dialog is cancelled
	public final void onCancel(DialogInterface dialog) {
		// Only act if a background task exists
		if (activity.pendingTask != null) {
			// Interrupt the async fetch of track info
			activity.pendingTask.cancel(true);
			// The task and item are cleared before removeDialog(3), so the next
			// showDialog(3) builds a fresh dialog. Without a pending task nothing here runs, and
			// dialog 3 stays registered.
			activity.pendingTask = null;
			// Forget the item whose info was pending
			activity.pendingItem = null;
			// Remove the loading spinner dialog
			activity.removeDialog(3);
		}
	}

	// Holds the reference to the parent Audio97288 activity
	private final Audio97288 activity;

	// CancelLoadingListenerB(Audio97288 activity)
	// Constructor; stores reference to the parent activity
	CancelLoadingListenerB(Audio97288 activity) {
		this.activity = activity;
	}
}
