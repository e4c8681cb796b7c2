package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class LoadCancelListener
  implements DialogInterface.OnCancelListener
{
  final Audio97289 player;

  LoadCancelListener(Audio97289 paramAudio97289)
  {
    this.player = paramAudio97289;
  }

  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    // With no trackInfoTask, nothing happens. cancel(true) may interrupt the task's thread.
    if (this.player.trackInfoTask != null)
    {
      this.player.trackInfoTask.cancel(true);
      this.player.trackInfoTask = null;
      this.player.pendingItem = null;
      this.player.removeDialog(3);
    }
  }
}
