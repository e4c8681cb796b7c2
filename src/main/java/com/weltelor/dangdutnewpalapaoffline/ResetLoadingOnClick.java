package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

// === ResetLoadingOnClick ===
// Implements DialogInterface.OnClickListener for the track info dialog.
// onClick: sets showingTrackInfo = false.
final class ResetLoadingOnClick
	implements android.content.DialogInterface.OnClickListener {

	// Called when the user clicks a button in the dialog
	public final void onClick(DialogInterface dialog, int which) {
		// Any button clears the flag, whatever which is. Cancelling is handled separately by
		// ResetLoadingOnCancel.
		activity.showingTrackInfo = false;
	}

	// Holds the reference to the parent Audio97287 activity
	private final Audio97287 activity;

	// ResetLoadingOnClick(Audio97287 activity)
	// Constructor; stores reference to the parent activity
	ResetLoadingOnClick(Audio97287 activity) {
		this.activity = activity;
	}
}
