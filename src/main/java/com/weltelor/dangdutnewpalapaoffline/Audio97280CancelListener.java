/*
 * Clears the owning Audio97280's showingTrackInfo flag when the dialog it is attached to is
 * cancelled, not when it is closed by a button.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class Audio97280CancelListener implements DialogInterface.OnCancelListener {
    Audio97280CancelListener(Audio97280 audio) {
        this.player = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.player.showingTrackInfo = false;
    }

    final Audio97280 player;
}
