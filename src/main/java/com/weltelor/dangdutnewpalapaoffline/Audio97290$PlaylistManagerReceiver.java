/*
 * Reacts to broadcasts from Audio97290_PlaylistManager, the service that loads, expands and saves
 * the activity's playlist. A loaded or expanded playlist is fetched from the manager's static
 * current playlist. It then gets the repeat mode and play order from preferences, is synced to the
 * audio service and is bound to the list. When no saved playlist could be loaded, the receiver
 * asks the activity to expand a new one, and that result comes back here as PLAYLIST_EXPANDED. The
 * refresh spinner that expandPlaylist shows is hidden once expansion ends or fails.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio97290$PlaylistManagerReceiver extends BroadcastReceiver {
    
    final Audio97290 activity;
    
    public Audio97290$PlaylistManagerReceiver(Audio97290 audio) {
        activity = audio;    
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        // Starts true; only the checks in the LOADED and EXPANDED branches clear it.
        boolean shouldSyncPlayer = true;
        final String action = intent.getAction();
        
        if ("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            
            // Player sync is skipped when the service is not bound, or when it holds a playlist
            // that is not this one. A service with no playlist is still synced, since &&
            // binds tighter than ||.
            if (activity.audioService == null || activity.audioService.getPlaylist() != null
                    && !activity.audioService.getPlaylist().matches(activity.playlist)) {
                // When this is false the explicit setPlaylist below is skipped, but
                // syncServicePlaylist still runs.
                shouldSyncPlayer = false;
            }
            
            // The modes are read before activity.playlist is replaced, and preferences win, so the
            // user's choice overrides whatever the loaded playlist carried.
            final RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlaylistMode();
            
            // A null current playlist skips the whole update, including the seek bar refresh.
            Playlist playlist = Audio97290_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                
                // syncServicePlaylist copies the service's current track and player state into the
                // new playlist before it is handed over.
                activity.syncServicePlaylist(activity.playlist);
                activity.setupList(activity.getListView());
                activity.updateIndicators();
                
                // Save playlist
                activity.savePlaylist();
                
                if (shouldSyncPlayer) {
                    // audioService cannot be null here, because a null service made
                    // shouldSyncPlayer false.
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                activity.updateSeekBar();

                if (activity.audioService != null && activity.isPlayingThisPlaylist()
                        && activity.audioService.getState() == PlayerState.Paused) {
                    // updateSeekBar leaves the time label steady, so it is set blinking here for a
                    // paused player.
                    activity.startTimeBlink();
                }
            }
            
        } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            
            // expandPlaylist starts an EXPAND whose result returns to this receiver as
            // PLAYLIST_EXPANDED.
            activity.expandPlaylist();
            
        } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            
            // Uses the same rule as PLAYLIST_LOADED, but the expanded playlist is not saved from
            // here.
            if (activity.audioService == null || activity.audioService.getPlaylist() != null
                    && !activity.audioService.getPlaylist().matches(activity.playlist)) {
                shouldSyncPlayer = false;
            }
            
            final RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlaylistMode();
            
            Playlist playlist = Audio97290_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                
                activity.syncServicePlaylist(activity.playlist);
                activity.setupList(activity.getListView());
                activity.updateIndicators();
                
                if (shouldSyncPlayer) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
            }
            
            // Runs even when no playlist came back, so the spinner does not stay up after an
            // expansion finishes.
            activity.hideRefreshProgress();
            
        } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            /*
             * Do nothing
             */
        } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.broadcast.ERROR".equals(action)) {
            
            String statusName = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.STATUS");
            if (statusName != null) {
                // An unknown status name makes valueOf throw. Only ERROR_EXPANDING hides the
                // spinner, and every other status is ignored.
                PlaylistStatus status = PlaylistStatus.valueOf(statusName);
                switch (status) {
                case ERROR_EXPANDING:
                    activity.hideRefreshProgress();
                    break;
                default:
                    break;
                }
            }
        }
    }
}
