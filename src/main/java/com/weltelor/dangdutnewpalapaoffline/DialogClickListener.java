package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class DialogClickListener
  implements DialogInterface.OnClickListener
{
  final Audio97289 player;

  DialogClickListener(Audio97289 paramAudio97289)
  {
    this.player = paramAudio97289;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Any button clears the flag. The button index is ignored.
    this.player.showingTrackInfo = false;
  }
}
