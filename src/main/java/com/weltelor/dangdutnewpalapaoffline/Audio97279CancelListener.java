/*
 * Clears the owning Audio97279's showingTrackInfo flag when the dialog it is attached to is
 * cancelled, not when it is closed by a button.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class Audio97279CancelListener implements DialogInterface.OnCancelListener {
    Audio97279CancelListener(Audio97279 audio) {
        this.player = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.player.showingTrackInfo = false;
    }

    final Audio97279 player;
}
