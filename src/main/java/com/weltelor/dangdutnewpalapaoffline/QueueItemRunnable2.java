package com.weltelor.dangdutnewpalapaoffline;

/**
 * Closes dialog 3 and posts the result. It then shows dialog 2 and starts loading details by the
 * item's key.
 */
final class QueueItemRunnable2
  implements Runnable
{
  final Audio97290 player;
  final AudioItem item;
  final AudioResult listener;

  QueueItemRunnable2(Audio97290 paramAudio97290, AudioItem paramAudioItem, AudioResult paramAudioResult)
  {
    this.player = paramAudio97290;
    this.item = paramAudioItem;
    this.listener = paramAudioResult;
  }

  @Override
  public final void run()
  {
    this.player.removeDialog(3);
    Audio97290.postTrackInfo(this.player, this.item, this.listener);
    Audio97290.resetTrackInfo(this.player);
    this.player.showingTrackInfo = true;
    this.player.showDialog(2);
    Audio97290.startTrackInfoLoad(this.player, this.item.getKey());
  }
}
