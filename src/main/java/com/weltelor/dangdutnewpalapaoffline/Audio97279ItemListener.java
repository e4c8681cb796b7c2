/*
 * Sends a resolved AudioResult for its AudioItem to Audio97279.handleResolvedResult.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class Audio97279ItemListener implements AudioErrorCallback {
    Audio97279ItemListener(Audio97279 audio, AudioItem audioItem) {
        this.owner = audio;
        this.item = audioItem;
    }

    @Override
    public final void onResult(AudioResult result) {
        this.owner.handleResolvedResult(this.item, result);
    }

    @Override
    public final void onError(String errorCode, int errorLevel) {
        String errorMsg = "onError: " + errorLevel + " for: " + errorCode;
        switch(errorLevel) {
            case -3:
            case -1: {
                // Only error levels -3 and -1 reach this line, and the raw error code string is
                // stored as lastBadHtml. Every other level is ignored.
                this.owner.lastBadHtml = errorCode;
                return;
            }
            default: {
                return;
            }
        }
    }

    final Audio97279 owner;
    final AudioItem item;
}
