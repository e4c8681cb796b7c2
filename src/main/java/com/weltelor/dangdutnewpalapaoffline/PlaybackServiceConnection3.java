/*
 * Ties an Audio97286 activity to the playback service when the bind completes. It stores the
 * service and refreshes the seek bar, and starts the time blink if playback is paused. It then
 * reconciles playlists: an empty service takes the activity's list, and a matching one is adopted
 * by the activity and its adapter. Finally the list view and indicators are refreshed. Disconnect
 * only clears serviceBound.
 */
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
        // The binder must be a ServiceBinder returning an AudioService, or the casts throw
        // ClassCastException.
        activity.audioService = (AudioService) ((ServiceBinder)iBinder).getService();
        activity.serviceBound = true;
        // serviceBound and audioService are set first so the seek bar update can read the service.
        activity.updateSeekBar();
        // A service that is paused when the connection comes up starts the current time blinking.
        if (activity.audioService.getState() == PlayerState.Paused) {
            activity.startTimeBlink();
        }
        if ((activity.playlist != null) && (activity.audioService != null)) {
            Playlist playlist = activity.audioService.getPlaylist();
            // A service with no playlist, or an empty one, is given the activity's playlist and
            // starts at the activity's current index.
            if ((playlist == null) || (playlist.size() == 0)) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.setStartIndex(activity.playlist.getCurrentIndex());
            }
            else if (activity.playlist.matches(playlist)) {
                activity.playlist = playlist;
                activity.audioService.refresh();
                activity.audioService.setStartIndex(activity.playlist.getCurrentIndex());
                PlaylistAdapter playlistAdapter = (PlaylistAdapter)activity.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(playlist);
                }
            }
            // needsListRefresh rebuilds the list adapter now that the service and playlist are
            // settled.
            if (activity.needsListRefresh) {
                activity.updateListAdapter(activity.getListView());
            }
        }

        // Runs even without a playlist, so indicators reflect the bound service.
        activity.updateIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentCompressed) {
        // Only the flag is cleared; audioService keeps its last reference.
        activity.serviceBound = false;
    }
}
