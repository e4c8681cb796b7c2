package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final Audio97289 player;

  DialogCancelListener(Audio97289 paramAudio97289)
  {
    this.player = paramAudio97289;
  }

  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    // Cancelling clears showingTrackInfo, the same as pressing a button.
    this.player.showingTrackInfo = false;
  }
}
