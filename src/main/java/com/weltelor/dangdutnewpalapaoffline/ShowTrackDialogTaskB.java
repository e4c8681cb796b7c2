package com.weltelor.dangdutnewpalapaoffline;

// === ShowTrackDialogTaskB ===
// Same as ShowTrackDialogTask but in Audio97288 context.
final class ShowTrackDialogTaskB
	implements Runnable {

	/**
	 * This builds the dialog from the item alone: the title and description come from the item, and every
	 * other field is blanked so no earlier track's details show.
	 */
	public final void run() {
		// Dismiss the loading spinner
		activity.removeDialog(3);

		// Forget the pending item
		activity.pendingItem = null;

		// Build minimal track info from the audio item metadata
		activity.pendingTask = null;
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();

		// Show the dialog
		// It is set before showDialog(2) and cleared by the dialog's cancel and click listeners.
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}

	// Holds the audio item currently being fetched
	private final AudioItem item;
	// Holds the reference to the parent Audio97288 activity
	private final Audio97288 activity;

	// ShowTrackDialogTaskB(Audio97288 activity, AudioItem item)
	// Constructor; stores references to activity and the item being fetched
	ShowTrackDialogTaskB(Audio97288 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}
}
