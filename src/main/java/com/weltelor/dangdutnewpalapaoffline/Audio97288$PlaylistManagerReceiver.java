/*
 * Reacts to the playlist manager's broadcasts for Audio97288. A loaded or expanded playlist is
 * taken from Audio97288_PlaylistManager.getCurrentPlaylist, given the stored repeat mode and play
 * order, installed as the activity's playlist and list, and passed to the audio service. A failed
 * load starts an expansion from resources instead, and an expansion error hides the progress
 * spinner. The activity's playlist field, the manager's static current playlist and the service's
 * playlist are the shared state these steps keep in step.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio97288$PlaylistManagerReceiver
  extends BroadcastReceiver
{
  final Audio97288 activity;
  
  public Audio97288$PlaylistManagerReceiver(Audio97288 activity) {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    // Whether the audio service should be switched to the new playlist
    boolean updateService = true;
    String action = intent.getAction();
    if ("com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
      // The service is switched to the new playlist unless it is unbound or already holds a
      // playlist that does not match this screen's; a service with no playlist yet is taken over.
      // The check runs against the playlist held before the replacement below.
      if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null
          && !this.activity.audioService.getPlaylist().matches(this.activity.playlist)) {
        updateService = false;
      }
      RepeatMode repeatMode = this.activity.getRepeatMode();
      PlayOrder playOrder = this.activity.getPlaylistMode();
      Playlist playlist = Audio97288_PlaylistManager.getCurrentPlaylist();
      // A null current playlist leaves the screen as it was.
      if (playlist != null) {
        this.activity.playlist = playlist;
        this.activity.playlist.setRepeatMode(repeatMode);
        this.activity.playlist.setPlayOrder(playOrder);
        this.activity.syncServicePlaylist(this.activity.playlist);
        this.activity.updateListAdapter(this.activity.getListView());
        this.activity.updateModeIndicators();
        // Only the loaded branch asks for a save; the EXPAND request built by expandPlaylist
        // already carries SAVE_AFTER_EXPANDING.
        this.activity.savePlaylist();
        if (updateService) {
          // audioService is non-null here because updateService stays true only when the service
          // is bound.
          this.activity.audioService.setPlaylist(this.activity.playlist);
          this.activity.audioService.refresh();
        }
        this.activity.updateSeekBar();
        // updateSeekBar does not start the blinking itself, so a service paused on this playlist
        // gets it restarted here.
        if (this.activity.audioService != null && this.activity.isPlayingPlaylist()
            && this.activity.audioService.getState() == PlayerState.Paused) {
          this.activity.startPositionBlinking();
        }
      }
    } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
        .equals(action)) {
      // A failed load falls back on expandPlaylist, which rebuilds the playlist from the track
      // resource arrays and shows progress.
      this.activity.expandPlaylist();
    } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
        .equals(action)) {
      if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null
          && !this.activity.audioService.getPlaylist().matches(this.activity.playlist)) {
        updateService = false;
      }
      RepeatMode repeatMode = this.activity.getRepeatMode();
      PlayOrder playOrder = this.activity.getPlaylistMode();
      Playlist playlist = Audio97288_PlaylistManager.getCurrentPlaylist();
      if (playlist != null) {
        this.activity.playlist = playlist;
        this.activity.playlist.setRepeatMode(repeatMode);
        this.activity.playlist.setPlayOrder(playOrder);
        this.activity.syncServicePlaylist(this.activity.playlist);
        this.activity.updateListAdapter(this.activity.getListView());
        this.activity.updateModeIndicators();
        if (updateService) {
          this.activity.audioService.setPlaylist(this.activity.playlist);
          this.activity.audioService.refresh();
        }
      }
      // Ends the spinner started by expandPlaylist whether or not a playlist came back.
      this.activity.hideProgress();
    } else if (!"com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.broadcast.PLAYLIST_SAVED"
        .equals(action)
        && "com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.broadcast.ERROR".equals(action)) {
      String status = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.STATUS");
      if (status != null) {
        PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
        switch (playlistStatus) {
          case ERROR_EXPANDING:
            this.activity.hideProgress();
            break;
          default:
            break;
        }
      }
    }
  }
}
