/*
 * Each run with a non-null current-time view shows the view if the player's pendingStart flag is
 * set and hides it if not, then flips the flag, so repeated runs make the time blink.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.view.View;

final class BlinkRunnable22
  implements Runnable
{
  final Audio97290 player;

  BlinkRunnable22(Audio97290 player)
  {
    this.player = player;
  }

  @Override
  public final void run()
  {
    if (this.player.currentTimeView != null)
    {
      if (this.player.pendingStart)
        this.player.currentTimeView.setVisibility(View.VISIBLE);
      else
        this.player.currentTimeView.setVisibility(View.INVISIBLE);
      this.player.pendingStart = !this.player.pendingStart;
    }
  }
}
