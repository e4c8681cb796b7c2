/*
 * Holds an item and its result so the player can apply both in a single posted step.
 */
package com.weltelor.dangdutnewpalapaoffline;

/**
 * Closes dialog 3 and posts the result. It then shows dialog 2.
 */
final class QueueItemRunnable2
  implements Runnable
{
  final Audio97290 player;
  final AudioItem item;
  final AudioResult result;

  QueueItemRunnable2(Audio97290 player, AudioItem item, AudioResult result)
  {
    this.player = player;
    this.item = item;
    this.result = result;
  }

  @Override
  public final void run()
  {
    this.player.removeDialog(3);
    this.player.postTrackInfo(this.item, this.result);
    // trackDetailsShowing is raised after postTrackInfo and before dialog 2 is shown.
    this.player.trackDetailsShowing = true;
    this.player.showDialog(2);
  }
}
