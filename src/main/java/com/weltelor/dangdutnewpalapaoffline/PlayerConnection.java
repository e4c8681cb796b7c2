package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to AudioService: stores the service and brings its playlist and this activity's in
 * line.
 */
final class PlayerConnection implements ServiceConnection {
   final Audio97282 activity;

   PlayerConnection(Audio97282 activity) {
      this.activity = activity;
   }

   public final void onServiceConnected(ComponentName className, IBinder service) {
      this.activity.audioService = (AudioService)((ServiceBinder)service).getService();
      this.activity.serviceBound = true;
      this.activity.updateSeekBar();
      // A paused service starts the current time blinking.
      if (this.activity.audioService.getState() == PlayerState.Paused) {
         this.activity.startTimeBlink();
      }

      if (this.activity.playlist != null && this.activity.audioService != null) {
         Playlist servicePlaylist = this.activity.audioService.getPlaylist();
         // An empty service adopts this activity's playlist. A different non-empty service
         // playlist replaces the activity's own, and the adapter is pointed at it.
         if (servicePlaylist == null || servicePlaylist.size() == 0) {
            this.activity.audioService.setPlaylist(this.activity.playlist);
            this.activity.audioService.refresh();
            this.activity.audioService.setStartIndex(this.activity.playlist.getCurrentIndex());
         } else if (!this.activity.playlist.matches(servicePlaylist)) {
            this.activity.playlist = servicePlaylist;
            this.activity.audioService.refresh();
            this.activity.audioService.setStartIndex(this.activity.playlist.getCurrentIndex());
            PlaylistAdapter adapter = (PlaylistAdapter)this.activity.getListAdapter();
            if (adapter != null) {
               adapter.setPlaylist(servicePlaylist);
            }
         }

         // On a first load the list is updated again now that the service is here, so updateList
         // can run its autoplay check and clear firstLoad.
         if (this.activity.firstLoad) {
            this.activity.updateList(this.activity.getListView());
         }
      }

      this.activity.updateModeIndicators();
   }

   /**
    * Only the flag is cleared. audioService keeps its last reference.
    */
   public final void onServiceDisconnected(ComponentName className) {
      this.activity.serviceBound = false;
   }
}
