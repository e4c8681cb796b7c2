package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

// === ResetLoadingOnCancel ===
// Implements DialogInterface.OnCancelListener for the track info dialog.
// onCancel: sets showingTrackInfo = false.
final class ResetLoadingOnCancel
	implements android.content.DialogInterface.OnCancelListener {

	// Called when the user cancels the dialog
	public final void onCancel(DialogInterface dialog) {
		// This covers a cancelled dialog. ResetLoadingOnClick covers button presses, so the flag
		// is cleared on either way out.
		activity.showingTrackInfo = false;
	}

	// Holds the reference to the parent Audio97287 activity
	private final Audio97287 activity;

	// ResetLoadingOnCancel(Audio97287 activity)
	// Constructor; stores reference to the parent activity
	ResetLoadingOnCancel(Audio97287 activity) {
		this.activity = activity;
	}
}
