/*
 * Makes Audio97280's currentTimeView blink, with busy acting as the phase. Each run shows the view
 * when busy is true and hides it when false, then flips busy. A null view means no change and no
 * flip.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.view.View;

final class Audio97280BlinkRunnable implements Runnable {
    Audio97280BlinkRunnable(Audio97280 audio) {
        this.player = audio;
    }

    @Override
    public final void run() {
        if (this.player.currentTimeView != null) {
            if (this.player.busy) {
                this.player.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                this.player.currentTimeView.setVisibility(View.INVISIBLE);
            }
            this.player.busy = !this.player.busy ? true : false;
        }
    }

    final Audio97280 player;
}
