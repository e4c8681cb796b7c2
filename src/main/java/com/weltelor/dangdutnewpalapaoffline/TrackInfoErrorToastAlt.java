/*
 * Handles a failed track-info lookup for Audio97284 by removing dialog 3 and showing a long toast
 * with the unable_to_get_track_info message.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.widget.Toast;

final class TrackInfoErrorToastAlt implements Runnable {
    final Audio97284 activity;
    
    TrackInfoErrorToastAlt(Audio97284 activity) {
        this.activity = activity;
    }
    
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
