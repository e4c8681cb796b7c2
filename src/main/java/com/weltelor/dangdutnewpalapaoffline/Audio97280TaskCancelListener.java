package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

/**
 * Does nothing when no task is pending. Otherwise it cancels the task with interruption allowed,
 * clears the pending task and item, and removes dialog 3.
 */
final class Audio97280TaskCancelListener implements DialogInterface.OnCancelListener {
    Audio97280TaskCancelListener(Audio97280 audio) {
        this.player = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.player.pendingTask != null) {
            this.player.pendingTask.cancel(true);
            this.player.pendingTask = null;
            this.player.pendingItem = null;
            this.player.removeDialog(3);
        }
    }

    final Audio97280 player;
}
