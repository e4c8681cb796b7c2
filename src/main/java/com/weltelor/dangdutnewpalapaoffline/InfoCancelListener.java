/*
 * Clears the activity's showingTrackInfo flag when the dialog it is set on is cancelled, for
 * example with the back key.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class InfoCancelListener implements DialogInterface.OnCancelListener {
    final Audio97292 activity;

    InfoCancelListener(Audio97292 activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
