/*
 * Applies the playlist manager's broadcasts to an Audio97282 screen. A loaded or expanded playlist
 * is taken from Audio97282_PlaylistManager's static current playlist. It gets the user's saved
 * shuffle and repeat modes, is synced into the audio service and is shown. A failed load starts an
 * expansion instead, and both an expansion result and an ERROR_EXPANDING status clear the refresh
 * spinner. PLAYLIST_SAVED and the other error statuses are ignored.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio97282$PlaylistManagerReceiver extends BroadcastReceiver {
   final Audio97282 activity;

   public Audio97282$PlaylistManagerReceiver(Audio97282 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      boolean isOurPlaylist = false;
      String action = intent.getAction();
      if ("com.weltelor.dangdutnewpalapaoffline.Audio97282.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
         if (this.activity.audioService != null) {
            // This is decided before the activity's playlist is replaced, so it compares against
            // the old one. It is true when the service has no playlist or is playing the one this
            // screen showed. Without a service it stays false, so the direct service calls below
            // are skipped.
            isOurPlaylist = this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().matches(this.activity.playlist);
         }

         // The modes are read from preferences before the swap and pushed onto the new playlist.
         // The playlist then plays with the user's current shuffle and repeat choice, not whatever
         // values it came with.
         RepeatMode savedRepeatMode = this.activity.getRepeatMode();
         PlayOrder savedPlaylistMode = this.activity.getPlaylistMode();
         Playlist newPlaylist = Audio97282_PlaylistManager.getCurrentPlaylist();
         if (newPlaylist != null) {
            this.activity.playlist = newPlaylist;
            this.activity.playlist.setRepeatMode(savedRepeatMode);
            this.activity.playlist.setPlayOrder(savedPlaylistMode);
            this.activity.syncServicePlaylist(this.activity.playlist);
            this.activity.updateList(this.activity.getListView());
            this.activity.updateModeIndicators();
            // Only the load path saves here; expandPlaylist already sends SAVE_AFTER_EXPANDING
            // with its expand request.
            this.activity.savePlaylist();
            if (isOurPlaylist) {
               this.activity.audioService.setPlaylist(this.activity.playlist);
               this.activity.audioService.refresh();
            }

            this.activity.updateSeekBar();
            // updateSeekBar never starts the blink runner, so a playlist swapped in while paused
            // restarts it here.
            if (this.activity.audioService != null && this.activity.isPlayingPlaylist() && this.activity.audioService.getState() == PlayerState.Paused) {
               this.activity.startTimeBlink();
            }
         }
      } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97282.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
         // A failed load falls back to building the playlist again from the activity's track array
         // resources.
         this.activity.expandPlaylist();
      } else if (!"com.weltelor.dangdutnewpalapaoffline.Audio97282.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
         if ("com.weltelor.dangdutnewpalapaoffline.Audio97282.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            if (this.activity.audioService != null) {
               isOurPlaylist = this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().matches(this.activity.playlist);
            }

            RepeatMode savedRepeatMode = this.activity.getRepeatMode();
            PlayOrder savedPlaylistMode = this.activity.getPlaylistMode();
            Playlist newPlaylist = Audio97282_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null) {
               this.activity.playlist = newPlaylist;
               this.activity.playlist.setRepeatMode(savedRepeatMode);
               this.activity.playlist.setPlayOrder(savedPlaylistMode);
               this.activity.syncServicePlaylist(this.activity.playlist);
               this.activity.updateList(this.activity.getListView());
               this.activity.updateModeIndicators();
               if (isOurPlaylist) {
                  this.activity.audioService.setPlaylist(this.activity.playlist);
                  this.activity.audioService.refresh();
               }
            }

            // The spinner is hidden even when getCurrentPlaylist returned null.
            this.activity.hideRefreshProgress();
         } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97282.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusText = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.STATUS");
            if (statusText != null) {
               // valueOf throws IllegalArgumentException if the status extra is not a
               // PlaylistStatus constant name. Only ERROR_EXPANDING has any effect.
               PlaylistStatus status = PlaylistStatus.valueOf(statusText);
               switch (status) {
                  case ERROR_EXPANDING:
                     this.activity.hideRefreshProgress();
                     break;
                  default:
                     break;
               }
            }
         }
      }

   }
}
