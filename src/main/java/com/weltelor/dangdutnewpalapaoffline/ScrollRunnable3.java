package com.weltelor.dangdutnewpalapaoffline;

import android.widget.ScrollView;

final class ScrollRunnable3
  implements Runnable
{
  final Audio97289 player;
  final ScrollView scrollView;

  ScrollRunnable3(Audio97289 paramAudio97289, ScrollView paramScrollView)
  {
    this.player = paramAudio97289;
    this.scrollView = paramScrollView;
  }

  @Override
  public final void run()
  {
    // Restores the saved vertical offset. The horizontal offset always goes back to 0.
    this.scrollView.scrollTo(0, this.player.trackInfoScrollY);
  }
}
