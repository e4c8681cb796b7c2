package com.weltelor.dangdutnewpalapaoffline;

final class InfoErrorRunnable implements Runnable {
   final Audio97282 activity;
   final AudioItem item;

   InfoErrorRunnable(Audio97282 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   /**
    * Path with no metadata (the asset could not be opened): only title and description come from
    * the item.
    */
   public final void run() {
      this.activity.removeDialog(3);
      this.activity.pendingItem = null;
      this.activity.pendingLoadTask = null;
      this.activity.trackInfoTitle = this.item.getTitle();
      this.activity.trackInfoArtist = "";
      this.activity.trackInfoAlbum = "";
      this.activity.trackInfoYear = "";
      this.activity.trackInfoShoutcast = "";
      this.activity.trackInfoDescription = this.item.getDescription();
      this.activity.showingTrackInfo = true;
      this.activity.showDialog(2);
   }
}
