package com.weltelor.dangdutnewpalapaoffline;

final class Audio97292MetadataCallback implements AudioErrorCallback {
    final Audio97292 activity;
    final AudioItem item;

    Audio97292MetadataCallback(Audio97292 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    public final void onResult(AudioResult result) {
        activity.postTrackInfo(item, result);
    }

    /**
     * Codes -3 and -1 store the failing URL in lastBadHtml, so it is not fetched again.
     */
    public final void onError(String url, int code) {
        switch (code) {
            case -3:
            case -1:
                activity.lastBadHtml = url;
                break;
        }
    }
}
