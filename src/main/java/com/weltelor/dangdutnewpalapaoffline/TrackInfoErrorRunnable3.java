/*
 * Removes dialog 3 and shows the unable_to_get_track_info string as a long toast, with the player
 * as its context.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.widget.Toast;

final class TrackInfoErrorRunnable3
  implements Runnable
{
  final Audio97289 player;

  TrackInfoErrorRunnable3(Audio97289 player)
  {
    this.player = player;
  }

  @Override
  public final void run()
  {
    this.player.removeDialog(3);
    Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
