/*
 * Installs playlists that Audio97292_PlaylistManager reports into the activity it was built with.
 * A loaded or expanded playlist takes the user's stored repeat mode and play order. It is then
 * synced to the audio service, rebound to the list and indicators, and set again on the service
 * when the service held this activity's list or none at all. A failed load starts an expansion. A
 * finished expansion, or an expansion error, stops the refresh spinner.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio97292$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio97292 activity;

    public Audio97292$PlaylistManagerReceiver(Audio97292 activity){
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean currentlyPlaying;
        RepeatMode repeatMode;
        PlayOrder playOrder;
        Playlist newPlaylist;

        String action = intent.getAction();

        if ("com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Must be worked out before activity.playlist is replaced, or the comparison would run
            // against the new list; also true when the service has no playlist.
            currentlyPlaying = (this.activity.audioService != null)
                    && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().matches(this.activity.playlist));

            // Taken from the activity's stored preferences, so they override whatever order and
            // repeat mode the loaded playlist had.
            repeatMode = this.activity.getRepeatMode();
            playOrder = this.activity.getPlaylistMode();
            newPlaylist = Audio97292_PlaylistManager.getCurrentPlaylist();
            // With no current playlist in the manager, this branch changes nothing, including the
            // seek bar.
            if (newPlaylist != null) {
                this.activity.playlist = newPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playOrder);
                // syncServicePlaylist is called after activity.playlist is replaced, so inside it
                // this.playlist and the argument are the same list.
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.bindListAdapter(this.activity.getListView());
                this.activity.updateShuffleIndicator(this.activity.getPlaylistMode());
                this.activity.updateRepeatIndicator(this.activity.getRepeatMode());
                // Only the loaded branch saves here; expandPlaylist asks the manager to save after
                // expanding, so the expanded branch skips this call.
                this.activity.savePlaylist();
                // When the earlier check held, the service is given the new list and refreshed
                // whatever syncServicePlaylist decided.
                if (currentlyPlaying) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
                // The seek bar is refreshed only after the service holds the new list, so
                // isPlayingPlaylist inside it sees the final state.
                this.activity.updateSeekBar();

                // A paused service starts the current time blinking.
                if (this.activity.audioService != null && this.activity.isPlayingPlaylist()) {
                    if (this.activity.audioService.getState() == PlayerState.Paused) {
                        if (this.activity.positionUpdater != null) {
                            this.activity.positionUpdater.start();
                        }
                    }
                }
            }
        } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // With nothing loaded, the list is rebuilt through an EXPAND request, which also
            // starts the refresh spinner.
            this.activity.expandPlaylist();
        } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // compare old and new
            currentlyPlaying = (this.activity.audioService != null) && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().matches(this.activity.playlist));

            // use repeat mode and play order preferred by user
            repeatMode = this.activity.getRepeatMode();
            playOrder = this.activity.getPlaylistMode();

            // set new playlist ready to be used or queried
            newPlaylist = Audio97292_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null) {
                this.activity.playlist = newPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playOrder);

                // synchronize audio service playlist with new playlist
                this.activity.syncServicePlaylist(this.activity.playlist);

                this.activity.bindListAdapter(this.activity.getListView());
                this.activity.updateShuffleIndicator(this.activity.getPlaylistMode());
                this.activity.updateRepeatIndicator(this.activity.getRepeatMode());

                // Same ordering rule as the loaded branch: currentlyPlaying was fixed before the
                // playlist was swapped.
                if (currentlyPlaying) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
            }

            // Runs whether or not a playlist was produced, so the spinner that expandPlaylist
            // started stops in both cases.
            this.activity.hideRefreshProgress();
        } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {

        } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.broadcast.ERROR".equals(action)) {

            String message = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.STATUS");
            if (message != null) {
                // valueOf throws for a name PlaylistStatus lacks; of the statuses, only
                // ERROR_EXPANDING has an effect here.
                PlaylistStatus status = PlaylistStatus.valueOf(message);
                switch (status) {
                    case ERROR_EXPANDING:
                        this.activity.hideRefreshProgress();
                        break;

                }
            }
        }
    }
}
