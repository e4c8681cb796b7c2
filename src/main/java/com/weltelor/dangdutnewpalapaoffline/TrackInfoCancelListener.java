package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class TrackInfoCancelListener implements DialogInterface.OnCancelListener {
    final Audio97281 activity;

    TrackInfoCancelListener(Audio97281 activity) {
        this.activity = activity;
    }

    /**
     * Cancelling the track info dialog clears showingTrackInfo, the same as its OK button.
     */
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
