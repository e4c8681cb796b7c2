package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

// === ResetLoadingOnCancelB ===
// Implements DialogInterface.OnCancelListener for the track info dialog.
// onCancel: sets showingTrackInfo = false.
// Same as ResetLoadingOnCancel but in Audio97288 context.
final class ResetLoadingOnCancelB
	implements android.content.DialogInterface.OnCancelListener {

	// Called when the user cancels the dialog
	public final void onCancel(DialogInterface dialog) {
		// This covers a cancelled dialog. ResetLoadingOnClickB covers button presses, so the flag
		// is cleared on either way out.
		activity.showingTrackInfo = false;
	}

	// Holds the reference to the parent Audio97288 activity
	private final Audio97288 activity;

	// ResetLoadingOnCancelB(Audio97288 activity)
	// Constructor; stores reference to the parent activity
	ResetLoadingOnCancelB(Audio97288 activity) {
		this.activity = activity;
	}
}
