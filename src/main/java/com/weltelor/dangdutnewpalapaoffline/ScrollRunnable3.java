/*
 * Scrolls the given ScrollView to x 0 and the player's trackInfoScrollY. That value is read when
 * the runnable runs, not when it is built.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.widget.ScrollView;

final class ScrollRunnable3
  implements Runnable
{
  final Audio97289 player;
  final ScrollView scrollView;

  ScrollRunnable3(Audio97289 player, ScrollView scrollView)
  {
    this.player = player;
    this.scrollView = scrollView;
  }

  @Override
  public final void run()
  {
    this.scrollView.scrollTo(0, this.player.trackInfoScrollY);
  }
}
