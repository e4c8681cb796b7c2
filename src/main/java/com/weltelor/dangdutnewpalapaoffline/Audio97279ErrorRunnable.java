/*
 * Removes dialog 3 from the Audio97279 and shows a long toast saying track info could not be
 * fetched, using the Audio97279 itself as the context.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.widget.Toast;

final class Audio97279ErrorRunnable implements Runnable {
    Audio97279ErrorRunnable(Audio97279 audio) {
        this.player = audio;
    }

    @Override
    public final void run() {
        this.player.removeDialog(3);
        Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    final Audio97279 player;
}
