/*
 * Receives lookup outcomes for one AudioItem on behalf of Audio97283: a result goes to
 * setTrackInfo, error codes -1 and -3 store the failing URL in lastBad7Html, and other codes are
 * ignored.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class PlayerCallback implements AudioErrorCallback {
    final Audio97283 activity;
    final AudioItem item;
    
    PlayerCallback(Audio97283 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    public final void onResult(AudioResult result) {
        activity.setTrackInfo(item, result);
    }

    public final void onError(String url, int code) {
        String message = "onError: " + code + " for: " + url;
        switch (code) {
            case -3:
            case -1:
                activity.lastBad7Html = url;
                break;
        }
        return;
    }
}
