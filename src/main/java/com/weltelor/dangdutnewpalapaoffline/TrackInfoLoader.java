/*
 * Fills the track info fields of an Audio97282 screen for one item and replaces the waiting dialog
 * with the info dialog. As the TrackInfoListener2 for that item, it is called on the main thread
 * once a tag-reading task has finished.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class TrackInfoLoader implements TrackInfoListener2 {
   final Audio97282 activity;
   final AudioItem item;

   TrackInfoLoader(Audio97282 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   /**
    * Swaps dialog 3 for dialog 2. A null info gives empty artist, album and year. Title and
    * description always come from the item.
    */
   public final void onTrackInfo(TrackInfo info) {
      this.activity.removeDialog(3);
      // The pending item and, further down, the pending task are both cleared, since the load they
      // stood for has ended.
      this.activity.pendingItem = null;
      this.activity.trackInfoTitle = this.item.getTitle();
      if (info != null) {
         this.activity.trackInfoArtist = info.getArtist();
         this.activity.trackInfoAlbum = info.getAlbum();
         this.activity.trackInfoYear = info.getYear();
      } else {
         this.activity.trackInfoArtist = "";
         this.activity.trackInfoAlbum = "";
         this.activity.trackInfoYear = "";
      }

      // No tag supplies a shoutcast value, so that field is blanked.
      this.activity.trackInfoShoutcast = "";
      this.activity.trackInfoDescription = this.item.getDescription();
      this.activity.showingTrackInfo = true;
      this.activity.pendingLoadTask = null;
      this.activity.showDialog(2);
   }
}
