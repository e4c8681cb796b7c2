/*
 * Holds one screen, one track and its metadata result until run() applies them to that screen.
 */
package com.weltelor.dangdutnewpalapaoffline;

/**
 * Swaps the progress dialog for dialog 2, filled from the stream metadata result.
 */
final class MetadataUpdater implements Runnable {
    final Audio97278 activity;
    final AudioItem track;
    final AudioResult result;
    MetadataUpdater(final Audio97278 a,
                    final AudioItem t,
                    final AudioResult r) {
        activity = a;
        track = t;
        result = r;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        // The track fields are filled before showDialog(2), so the dialog is built from this
        // result.
        activity.fillTrackInfo(track, result);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
