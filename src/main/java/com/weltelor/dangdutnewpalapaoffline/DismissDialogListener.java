/*
 * Clears Audio97283's showingTrackInfo flag when any button on the attached dialog is clicked; the
 * which argument is ignored.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final Audio97283 activity;
    
    DismissDialogListener(Audio97283 activity) {
        this.activity = activity;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
