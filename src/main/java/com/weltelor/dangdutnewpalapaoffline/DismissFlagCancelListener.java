/*
 * When the attached dialog is cancelled, resets the activity's showingTrackInfo flag to false.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class DismissFlagCancelListener implements DialogInterface.OnCancelListener {
    final Audio97286 activity;

    DismissFlagCancelListener(Audio97286 audio97286) {
        this.activity = audio97286;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.showingTrackInfo = false;
    }
}
