package com.weltelor.dangdutnewpalapaoffline;

final class ItemLoadListener
  implements AudioErrorCallback
{
  final Audio97289 player;
  final AudioItem item;

  ItemLoadListener(Audio97289 paramAudio97289, AudioItem paramAudioItem)
  {
    this.player = paramAudio97289;
    this.item = paramAudioItem;
  }

  @Override
  public final void onResult(AudioResult paramAudioResult)
  {
    // Passes a successful lookup on, together with the item this listener was created for.
    this.player.postTrackInfoTask(this.item, paramAudioResult);
  }

  @Override
  public final void onError(String paramString, int paramInt)
  {
    StringBuilder localStringBuilder = new StringBuilder().append("onError: ").append(paramInt).append(" for: ").append(paramString);
    // Only codes -1 and -3 store the string in lastBadHtml. Any other code returns with nothing
    // changed.
    switch (paramInt)
    {
    default:
      return;
    case -1:
    case -3:
    }
    this.player.lastBadHtml = paramString;
  }
}
