/*
 * When the dialog is cancelled, this clears the player's showingTrackInfo flag, so the track info
 * is no longer marked as shown.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final Audio97289 player;

  DialogCancelListener(Audio97289 player)
  {
    this.player = player;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.player.showingTrackInfo = false;
  }
}
