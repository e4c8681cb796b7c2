package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection3 implements ServiceConnection{
    final Audio97286 activity;

    PlaybackServiceConnection3(Audio97286 audio97286) {
        this.activity = audio97286;
    }

    @Override
    public final void onServiceConnected(ComponentName componentCompressed, IBinder iBinder) {
        // The binder must be a ServiceBinder holding an AudioService; any other type throws
        // ClassCastException here.
        activity.audioService = (AudioService) ((ServiceBinder)iBinder).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        activity.refreshPlaybackUi();
        // A service that is paused when the connection comes up is resumed.
        if (activity.audioService.getState() == PlayerState.Paused) {
            activity.resumePlayback();
        }
        if ((activity.playlist != null) && (activity.audioService != null)) {
            Playlist playlist = activity.audioService.getPlaylist();
            // An absent or empty service playlist is replaced by this activity's playlist. One
            // from the same source is adopted instead, so the activity, service and adapter share
            // one object. Any other playlist is left alone.
            if ((playlist == null) || (playlist.size() == 0)) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.restorePosition(activity.getPendingPosition());
            }
            else if (activity.playlist.isSameSource(playlist)) {
                activity.playlist = playlist;
                activity.audioService.refresh();
                activity.audioService.restorePosition(activity.getPendingPosition());
                activity.getPendingPosition();
                PlaylistAdapter playlistAdapter = (PlaylistAdapter)activity.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(playlist);
                }
            }
            activity.getPendingPosition();
            if (activity.needsListRefresh) {
                activity.restoreListState();
                activity.restorePlaybackState();
            }
        }

        // Runs on every connect, whichever branch above was taken.
        activity.onServiceReady();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentCompressed) {
        // Only the bound flag is cleared; audioService keeps its last reference.
        activity.serviceBound = false;
    }
}
