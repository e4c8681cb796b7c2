/*
 * Connects the activity to the bound audio service and brings their state into line. On connect it
 * stores the service, marks it connected, refreshes the seek bar, and reconciles the two playlists
 * before redrawing the shuffle and repeat indicators. When the service holds no songs, the
 * activity's playlist is handed to it; when the two differ, the service's playlist wins.
 * Disconnect only clears the connected flag.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio97292ServiceConnection implements ServiceConnection {
    final Audio97292 activity;

    Audio97292ServiceConnection(Audio97292 activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName className, IBinder service) {
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceConnected = true;
        activity.updateSeekBar();
        // A paused service starts the current time blinking.
        if (activity.audioService.getState() == PlayerState.Paused) {
            activity.positionUpdater.start();
        }
        if (activity.playlist != null && activity.audioService != null) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // A null or empty service playlist gets the activity's list, and playback starts from
            // the activity's current index.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.setStartIndex(activity.playlist.getCurrentIndex());
            } else if (!activity.playlist.matches(servicePlaylist)) {
                activity.playlist = servicePlaylist;
                activity.audioService.refresh();
                activity.audioService.setStartIndex(activity.playlist.getCurrentIndex());
                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            // On a fresh start the list is bound again now that the service is here, so
            // bindListAdapter can run its auto-play check and clear initialSync.
            if (activity.initialSync) {
                activity.bindListAdapter(activity.getListView());
            }
        }
        // Runs whether or not the activity holds a playlist.
        activity.updateShuffleIndicator(activity.getPlaylistMode());
        activity.updateRepeatIndicator(activity.getRepeatMode());
    }

    public final void onServiceDisconnected(ComponentName className) {
        activity.serviceConnected = false;
    }
}
