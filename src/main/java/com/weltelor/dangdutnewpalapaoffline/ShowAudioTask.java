package com.weltelor.dangdutnewpalapaoffline;

// === ShowAudioTask ===
// Removes dialog 3 (loading), fills the track info from the result,
// sets showingTrackInfo = true and shows dialog 2 (track info dialog).
final class ShowAudioTask
	implements Runnable {

	/**
	 * Unlike the fallback tasks, the fields come from fillTrackInfo with the fetched result.
	 */
	public final void run() {
		// Dismiss the loading spinner
		activity.removeDialog(3);

		// Pass the track data to the UI for display
		activity.fillTrackInfo(item, result);

		// Show the track info dialog
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}

	// Holds the reference to the parent Audio97288 activity
	private final Audio97288 activity;
	// Holds the audio item currently being fetched
	private final AudioItem item;
	// Holds the async fetch result containing track metadata
	private final AudioResult result;

	// ShowAudioTask(Audio97288 activity, AudioItem item, AudioResult result)
	// Constructor; stores references to activity, item, and result
	ShowAudioTask(Audio97288 activity, AudioItem item, AudioResult result) {
		this.activity = activity;
		this.item = item;
		this.result = result;
	}
}
