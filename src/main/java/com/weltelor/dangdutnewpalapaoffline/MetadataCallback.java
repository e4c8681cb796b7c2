package com.weltelor.dangdutnewpalapaoffline;

final class MetadataCallback implements AudioErrorCallback {
    final Audio97281 activity;
    final AudioItem item;

    MetadataCallback(Audio97281 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    public final void onResult(AudioResult result) {
        activity.showTrackInfo(item, result);
    }

    /**
     * Codes -3 and -1 store the failing URL in lastBadHtml. Any other code leaves it untouched.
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
