/*
 * Clears the activity's showingTrackInfo flag when a button of the dialog it is set on is clicked,
 * whichever button it is.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class InfoOkListener implements DialogInterface.OnClickListener {
    final Audio97292 activity;

    InfoOkListener(Audio97292 activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
