package com.weltelor.dangdutnewpalapaoffline;

/**
 * Closes dialog 3 and posts the result. It then shows dialog 2.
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
    this.player.postTrackInfo(this.item, this.listener);
    this.player.showingTrackInfo = true;
    this.player.showDialog(2);
  }
}
