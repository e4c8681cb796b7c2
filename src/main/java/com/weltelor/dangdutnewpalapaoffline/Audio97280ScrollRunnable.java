package com.weltelor.dangdutnewpalapaoffline;

import android.widget.ScrollView;

/**
 * Reads trackInfoScrollY when run, not when constructed, so the latest saved offset is applied.
 */
final class Audio97280ScrollRunnable implements Runnable {
    Audio97280ScrollRunnable(Audio97280 audio, ScrollView sv) {
        this.owner = audio;
        this.scrollView = sv;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.owner.trackInfoScrollY);
    }

    final Audio97280 owner;
    final ScrollView scrollView;
}
