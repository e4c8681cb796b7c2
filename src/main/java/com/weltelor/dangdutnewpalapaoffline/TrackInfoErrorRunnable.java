package com.weltelor.dangdutnewpalapaoffline;

import android.widget.Toast;

/**
 * Handle any error that might occur while retrieving track info.
 */
final class TrackInfoErrorRunnable implements Runnable {
    final Audio97278 activity;
    TrackInfoErrorRunnable(Audio97278 a) { activity = a; }

    /**
     * Only the progress dialog is dismissed; showingTrackInfo and metadata status are left
     * untouched.
     */
    @Override
    public final void run() {
        // Dismiss progress dialog
        activity.removeDialog(3);

        // Let them know we encounter a problem retrieving track info.
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
