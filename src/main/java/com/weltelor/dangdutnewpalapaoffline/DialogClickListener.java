/*
 * A press on any dialog button, whatever its which value, clears the player's showingTrackInfo
 * flag, just as cancelling does.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class DialogClickListener
  implements DialogInterface.OnClickListener
{
  final Audio97289 player;

  DialogClickListener(Audio97289 player)
  {
    this.player = player;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.player.showingTrackInfo = false;
  }
}
