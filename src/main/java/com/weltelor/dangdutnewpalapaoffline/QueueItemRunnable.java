package com.weltelor.dangdutnewpalapaoffline;

/**
 * Closes dialog 3 and posts the result. It then shows dialog 2 and starts loading details by the
 * item's key.
 */
final class QueueItemRunnable
  implements Runnable
{
  final Audio97289 player;
  final AudioItem item;
  final AudioResult listener;

  QueueItemRunnable(Audio97289 paramAudio97289, AudioItem paramAudioItem, AudioResult paramAudioResult)
  {
    this.player = paramAudio97289;
    this.item = paramAudioItem;
    this.listener = paramAudioResult;
  }

  @Override
  public final void run()
  {
    this.player.removeDialog(3);
    Audio97289.postTrackInfo(this.player, this.item, this.listener);
    Audio97289.resetTrackInfo(this.player);
    this.player.showingTrackInfo = true;
    this.player.showDialog(2);
    Audio97289.startTrackInfoLoad(this.player, this.item.getKey());
  }
}
