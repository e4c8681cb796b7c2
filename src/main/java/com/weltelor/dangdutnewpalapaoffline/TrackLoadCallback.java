package com.weltelor.dangdutnewpalapaoffline;

/**
 * Callback that hands a loaded track to the activity and records
 * the failing source on preparation errors.
 */
final class TrackLoadCallback implements AudioErrorCallback {
    final Audio97278 activity;
    final AudioItem track;
    TrackLoadCallback(final Audio97278 a, final AudioItem t) {
        activity = a;
        track = t;
    }

    @Override
    public final void onResult(final AudioResult result) {
        // Success hands the track and result straight to the activity.
        activity.showTrackMetadata(track, result);
    }

    @Override
    public final void onError(final String error, final int errorCode) {
        String message = "onError: " + errorCode + " for: " + error;
        // Only codes -3 and -1 keep the error text in lastHtml; other codes are ignored.
        switch (errorCode) {
        case -3:
        case -1:
            activity.lastHtml = error;
            break;
        default:
            break;
        }
    }
}
