package com.weltelor.dangdutnewpalapaoffline;

// === AudioErrorListenerB ===
// Implements AudioErrorCallback to handle audio info results and errors.
// onError: if errorCode == -1 or -3, stores lastBadHtml.
// onResult: delegates to Audio97288.postTrackInfo to process AudioResult.
// Identical to AudioErrorListener but in Audio97288 context.
final class AudioErrorListenerB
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

		// Only codes -1 and -3 keep the message, overwriting any earlier lastBadHtml. All other
		// codes are ignored, and no error path posts track info or removes the loading dialog.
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

	// Holds the audio item currently being fetched
	private final AudioItem item;
	// Holds the reference to the parent Audio97288 activity
	private final Audio97288 activity;

	// AudioErrorListenerB(Audio97288 activity, AudioItem item)
	// Constructor; stores references to activity and the item being fetched
	AudioErrorListenerB(Audio97288 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}
}
