package com.weltelor.dangdutnewpalapaoffline;

// === ShowTrackDialogTask ===
// Removes dialog 3 (loading), clears the pending item and task, builds fallback info
// from AudioItem (title and description),
// sets showingTrackInfo = true, shows dialog 2.
final class ShowTrackDialogTask
	implements Runnable {

	/**
	 * This builds the dialog from the item alone: the title and description come from the item, and every
	 * other field is blanked so no details from an earlier track show.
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

	// Holds the reference to the parent Audio97287 activity
	private final Audio97287 activity;
	// Holds the audio item currently being fetched
	private final AudioItem item;

	// ShowTrackDialogTask(Audio97287 activity, AudioItem item)
	// Constructor; stores references to activity and the item being fetched
	ShowTrackDialogTask(Audio97287 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}
}
