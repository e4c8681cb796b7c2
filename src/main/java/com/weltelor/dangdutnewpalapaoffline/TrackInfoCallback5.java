package com.weltelor.dangdutnewpalapaoffline;

// === TrackInfoCallback5 ===
// Implements TrackInfoListener2 callback interface to display track metadata.
// onTrackInfo: removes loading dialog (id 3), clears the pending item,
// populates fields from TrackInfo: artist, album, year.
// Shoutcast field always set to empty string, description from the item.
// Shows dialog 2 (track info dialog).
final class TrackInfoCallback5
	implements TrackInfoListener2 {

	// Called when track info is received
	@Override
	public final void onTrackInfo(TrackInfo info) {
		// Dismiss the loading spinner dialog
		activity.removeDialog(3);

		// Forget the item whose info was pending
		activity.pendingItem = null;

		// Store track title from the audio item (not from info)
		activity.trackInfoTitle = item.getTitle();

		// Fill in remaining fields if info is available
		if (info != null) {
			// Only artist, album and year come from info; the title always comes from the item.
			activity.trackInfoArtist = info.getArtist();
			activity.trackInfoAlbum = info.getAlbum();
			activity.trackInfoYear = info.getYear();
		} else {
			// No track info available; fall back to empty strings
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}

		// These are set on both paths, so a value left by an earlier dialog never reaches
		// the dialog.
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();

		// This is set before the dialog opens. ResetLoadingOnCancel and ResetLoadingOnClick clear
		// it when the dialog is cancelled or a button is pressed.
		activity.showingTrackInfo = true;

		// The finished task is cleared just before showDialog(2).
		activity.pendingTask = null;
		activity.showDialog(2);
	}

	// Holds the reference to the parent Audio97287 activity
	private final Audio97287 activity;
	// Holds the audio item currently being fetched
	private final AudioItem item;

	// TrackInfoCallback5(Audio97287 activity, AudioItem item)
	// Constructor; stores references to activity and the item being fetched
	TrackInfoCallback5(Audio97287 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}
}
