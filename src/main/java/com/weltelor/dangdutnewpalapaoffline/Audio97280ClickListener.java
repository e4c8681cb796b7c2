/*
 * Clears the owning Audio97280's showingTrackInfo flag whenever any button of its dialog is
 * pressed, since the which argument is ignored.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class Audio97280ClickListener implements DialogInterface.OnClickListener {
    Audio97280ClickListener(Audio97280 audio) {
        this.player = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.player.showingTrackInfo = false;
    }

    final Audio97280 player;
}
