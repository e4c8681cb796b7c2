/*
 * Clears Audio97283's showingTrackInfo flag when the dialog it is attached to is cancelled, for
 * example with the back key.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener {
    final Audio97283 activity;
    
    CancelDialogListener(Audio97283 activity) {
        this.activity = activity;
    }
    
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
