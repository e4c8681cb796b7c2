/*
 * When run, removes dialog id 3 and shows a long toast saying the track info could not be fetched.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.widget.Toast;

final class TrackInfoErrorRunnable2 implements Runnable {
    final Audio97286 activity;

    TrackInfoErrorRunnable2(Audio97286 audio97286) {
        this.activity = audio97286;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
