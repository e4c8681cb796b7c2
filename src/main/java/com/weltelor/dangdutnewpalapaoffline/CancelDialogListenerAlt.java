/*
 * Clears Audio97284's showingTrackInfo flag when the dialog it is attached to is cancelled, for
 * example with the back key.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class CancelDialogListenerAlt implements DialogInterface.OnCancelListener {
    final Audio97284 activity;
    
    CancelDialogListenerAlt(Audio97284 activity) {
        this.activity = activity;
    }
    
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
