/*
 * Receives the fetched track info for one item, fills the player's trackInfo fields and then shows
 * dialog 2.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class TrackInfoListener
  implements TrackInfoListener2
{
  final Audio97289 player;
  final AudioItem item;

  TrackInfoListener(Audio97289 player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    // Swaps dialog 3 for dialog 2. A null result leaves artist, album and year empty. Title and
    // description always come from the item.
    this.player.removeDialog(3);
    // Clearing pendingItem, and trackInfoTask further down, means a later cancel of the loading
    // dialog finds no task to stop.
    this.player.pendingItem = null;
    this.player.trackInfoTitle = this.item.getTitle();
    if (trackInfo != null)
    {
      this.player.trackInfoArtist = trackInfo.getArtist();
      this.player.trackInfoAlbum = trackInfo.getAlbum();
      this.player.trackInfoYear = trackInfo.getYear();
    }
    else
    {
      this.player.trackInfoArtist = "";
      this.player.trackInfoAlbum = "";
      this.player.trackInfoYear = "";
    }
    // The shoutcast field is emptied whether or not info arrived.
    this.player.trackInfoShoutcast = "";
    this.player.trackInfoDescription = this.item.getDescription();
    // Set before showDialog(2). The dialog listeners clear it on click or cancel.
    this.player.showingTrackInfo = true;
    this.player.trackInfoTask = null;
    this.player.showDialog(2);
  }
}
