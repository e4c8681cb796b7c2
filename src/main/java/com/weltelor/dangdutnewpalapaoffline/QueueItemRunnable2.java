package com.weltelor.dangdutnewpalapaoffline;

/**
 * Closes dialog 3 and posts the result. It then shows dialog 2.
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
    this.player.postTrackInfo(this.item, this.listener);
    this.player.trackDetailsShowing = true;
    this.player.showDialog(2);
  }
}
