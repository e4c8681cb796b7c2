/*
 * Scrolls the given ScrollView to x 0 and the Audio97279's trackInfoScrollY, reading that field
 * when run rather than when constructed.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.widget.ScrollView;

final class Audio97279ScrollRunnable implements Runnable {
    Audio97279ScrollRunnable(Audio97279 audio, ScrollView sv) {
        this.owner = audio;
        this.scrollView = sv;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.owner.trackInfoScrollY);
    }

    final Audio97279 owner;
    final ScrollView scrollView;
}
