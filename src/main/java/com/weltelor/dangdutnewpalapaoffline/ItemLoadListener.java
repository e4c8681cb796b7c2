/*
 * Passes the result loaded for one item on to the player's postTrackInfoTask. On error, only codes
 * -1 and -3 store the failing URL in lastBadHtml, and all other codes are ignored.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class ItemLoadListener
  implements AudioErrorCallback
{
  final Audio97289 player;
  final AudioItem item;

  ItemLoadListener(Audio97289 player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }

  @Override
  public final void onResult(AudioResult result)
  {
    this.player.postTrackInfoTask(this.item, result);
  }

  @Override
  public final void onError(String url, int code)
  {
    switch (code)
    {
    default:
      return;
    case -1:
    case -3:
    }
    this.player.lastBadHtml = url;
  }
}
