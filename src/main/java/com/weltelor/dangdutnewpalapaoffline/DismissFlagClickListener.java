package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

/**
 * Any button click on the attached dialog resets showingTrackInfo to false; the button index is
 * ignored.
 */
final class DismissFlagClickListener implements DialogInterface.OnClickListener {
    final Audio97286 activity;

    DismissFlagClickListener(Audio97286 audio97286) {
        this.activity = audio97286;
    }

    public final void onClick(DialogInterface dialogInterface, int n) {
        this.activity.showingTrackInfo = false;
    }
}
