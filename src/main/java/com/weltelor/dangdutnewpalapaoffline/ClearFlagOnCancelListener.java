/*
 * Clears the activity's showingTrackInfo flag when the dialog it is attached to is cancelled
 * rather than closed with a button.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

/**
 * Simple OnCancelListener used to clear showingTrackInfo flag.
 */
final class ClearFlagOnCancelListener implements DialogInterface.OnCancelListener {
    final Audio97278 activity;
    ClearFlagOnCancelListener(final Audio97278 a) { activity = a; }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
