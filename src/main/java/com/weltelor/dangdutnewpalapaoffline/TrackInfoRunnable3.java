package com.weltelor.dangdutnewpalapaoffline;

final class TrackInfoRunnable3
  implements Runnable
{
  final Audio97289 player;
  final AudioItem item;

  TrackInfoRunnable3(Audio97289 player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }

  @Override
  public final void run()
  {
    // Shows dialog 2 with only the item's title and description. Every other field is set to an
    // empty string.
    this.player.removeDialog(3);
    this.player.pendingItem = null;
    this.player.trackInfoTask = null;
    this.player.trackInfoTitle = this.item.getTitle();
    this.player.trackInfoArtist = "";
    this.player.trackInfoAlbum = "";
    this.player.trackInfoYear = "";
    this.player.trackInfoShoutcast = "";
    this.player.trackInfoDescription = this.item.getDescription();
    this.player.showingTrackInfo = true;
    this.player.showDialog(2);
  }
}
