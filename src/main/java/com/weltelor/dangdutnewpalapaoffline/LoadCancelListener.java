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
      Audio97289.resetTrackDisplay(this.player);
      Audio97289.clearTrackInfo(this.player);
      this.player.removeDialog(3);
    }
  }
}
