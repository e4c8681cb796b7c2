package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class TrackInfoOkListener implements DialogInterface.OnClickListener {
    final Audio97281 activity;

    TrackInfoOkListener(Audio97281 activity) {
        this.activity = activity;
    }

    /**
     * The OK button of the track info dialog clears showingTrackInfo.
     */
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
