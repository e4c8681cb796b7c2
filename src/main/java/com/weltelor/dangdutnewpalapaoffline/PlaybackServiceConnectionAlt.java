/*
 * Ties an Audio97287 activity to the playback service once bound. The service is stored, the seek
 * bar refreshed, and a paused state starts the time blink. The playlists are then reconciled: an
 * empty service receives the activity's playlist, while a matching service playlist becomes the
 * one the activity and its adapter use. The list adapter is rebuilt if flagged, and indicators are
 * updated. On disconnect only serviceBound is cleared.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnectionAlt implements ServiceConnection{
    final Audio97287 activity;

    PlaybackServiceConnectionAlt(Audio97287 audio97287) {
        this.activity = audio97287;
    }

    @Override
    public final void onServiceConnected(ComponentName componentCompressed, IBinder iBinder) {
        // A binder that is not a ServiceBinder yielding an AudioService throws ClassCastException
        // here.
        this.activity.audioService = (AudioService) ((ServiceBinder)iBinder).getService();
        this.activity.serviceBound = true;
        // The field and flag are assigned before updateSeekBar so that call sees the bound
        // service.
        this.activity.updateSeekBar();
        // A service that is paused when the connection comes up starts the current time blinking.
        if (this.activity.audioService.getState() == PlayerState.Paused) {
            this.activity.startTimeBlink();
        }
        if ((this.activity.playlist != null) && (this.activity.audioService != null)) {
            Playlist playlist = this.activity.audioService.getPlaylist();
            // A null or zero-size service playlist is replaced by the activity's, and the start
            // index is taken from the activity's current index.
            if ((playlist == null) || (playlist.size() == 0)) {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.refresh();
                this.activity.audioService.setStartIndex(this.activity.playlist.getCurrentIndex());
            }
            else if (this.activity.playlist.matches(playlist)) {
                this.activity.playlist = playlist;
                this.activity.audioService.refresh();
                this.activity.audioService.setStartIndex(this.activity.playlist.getCurrentIndex());
                PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.activity.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(playlist);
                }
            }
            // The deferred list rebuild happens here, once the playlist instance is final.
            if (this.activity.needsListRefresh) {
                this.activity.updateListAdapter(this.activity.getListView());
            }
        }

        // Reached with or without a playlist, so indicators always update after a connect.
        this.activity.updateIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentCompressed) {
        // The service reference is kept; only serviceBound becomes false.
        this.activity.serviceBound = false;
    }
}
