package com.weltelor.dangdutnewpalapaoffline;

// === AudioErrorListener ===
// Implements AudioErrorCallback to handle audio info results and errors.
// onError: if errorCode == -1 or -3, stores lastBadHtml.
// onResult: delegates to Audio97287.postTrackInfo to process AudioResult.
final class AudioErrorListener
	implements AudioErrorCallback {

	// Called when audio source returns valid result data
	@Override
	public final void onResult(AudioResult result) {
		// Pass the result to the main activity's track info handler
		activity.postTrackInfo(item, result);
	}

	// Called on audio source error with an error code
	@Override
	public final void onError(String errorMessage, int errorCode) {
		String errorTag = "onError: " + errorCode + " for: " + errorMessage;

		// Only codes -1 and -3 keep the message, overwriting any earlier lastBadHtml. Every other
		// code is dropped, and no error path posts track info or removes a dialog.
		switch (errorCode) {
		case -1:
			activity.lastBadHtml = errorMessage;
			return;

		case -3:
			activity.lastBadHtml = errorMessage;
			return;

		default:
			return;
		}
	}

	// AudioErrorListener(Audio97287 activity, AudioItem item)
	// Constructor; stores references to activity and the item being fetched
	AudioErrorListener(Audio97287 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	// Holds the reference to the parent Audio97287 activity
	private final Audio97287 activity;
	// Holds the audio item currently being fetched
	private final AudioItem item;

}
