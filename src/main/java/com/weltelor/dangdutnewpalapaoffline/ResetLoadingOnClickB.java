package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

// === ResetLoadingOnClickB ===
// Implements DialogInterface.OnClickListener for the track info dialog.
// onClick: sets showingTrackInfo = false.
// Same as ResetLoadingOnClick but in Audio97288 context.
final class ResetLoadingOnClickB
	implements android.content.DialogInterface.OnClickListener {

	// Called when the user clicks a button in the dialog
	public final void onClick(DialogInterface dialog, int which) {
		// Any button clears the flag, whatever which is. Cancelling is handled separately by
		// ResetLoadingOnCancelB.
		activity.showingTrackInfo = false;
	}

	// Holds the reference to the parent Audio97288 activity
	private final Audio97288 activity;

	// ResetLoadingOnClickB(Audio97288 activity)
	// Constructor; stores reference to the parent activity
	ResetLoadingOnClickB(Audio97288 activity) {
		this.activity = activity;
	}
}
