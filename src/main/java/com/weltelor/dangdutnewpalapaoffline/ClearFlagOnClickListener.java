/*
 * Clears showingTrackInfo on any click in the dialog it is attached to. The which argument is
 * ignored, so every button does the same.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

/**
 * Simple OnClickListener used to clear showingTrackInfo flag.
 */
final class ClearFlagOnClickListener implements DialogInterface.OnClickListener {
    final Audio97278 activity;
    ClearFlagOnClickListener(Audio97278 a) { activity = a; }

    @Override
    public final void onClick(final DialogInterface dialog,
                              final int which) {
        activity.showingTrackInfo = false;
    }
}
