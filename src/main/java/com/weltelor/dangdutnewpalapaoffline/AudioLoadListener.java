/*
 * Hands the outcome of an audio load for one item back to an Audio97286 activity. A result goes to
 * the activity's postTrackInfo with the item it was loaded for. An error only matters for codes -3
 * and -1.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class AudioLoadListener implements AudioErrorCallback {
    final Audio97286 activity;
    final AudioItem item;

    AudioLoadListener(Audio97286 audio97286, AudioItem audioItem) {
        this.activity = audio97286;
        this.item = audioItem;
    }

    @Override
    public final void onResult(AudioResult audioResult) {
        this.activity.postTrackInfo(this.item, audioResult);
    }

    @Override
    public final void onError(String source, int nError) {
        String message = "onError: " + nError + " for: " + source;
        // For codes -3 and -1 the failing source string is kept in the activity's lastHtml. Every
        // other code is dropped, and the built message goes nowhere.
        switch (nError) {
            case -3:
            case -1: {
                this.activity.lastHtml = source;
                break;
            }
            default: {
                break;
            }
        }
    }
}
