package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to AudioService: stores the service and brings its playlist and this activity's in
 * line.
 */
final class AudioConnection implements ServiceConnection {
    final Audio97281 activity;

    AudioConnection(Audio97281 activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName className, IBinder service) {
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        // A paused service starts the current time blinking.
        if (activity.audioService.getState() == PlayerState.Paused) {
            if (activity.progressTickerHolder != null) {
                activity.progressTickerHolder.start();
            }
        }
        if (activity.playlist != null && activity.audioService != null) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // An empty service adopts this activity's playlist. A different non-empty service
            // playlist replaces the activity's own, and the adapter is pointed at it.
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
            // On a fresh create the list is updated again now that the service is here, so
            // updateListAdapter can run its autoplay check and clear firstCreate.
            if (activity.firstCreate) {
                activity.updateListAdapter(activity.getListView());
            }
        }
        activity.updateModeIndicators();
    }

    /**
     * Only the flag is cleared. audioService keeps its last reference.
     */
    public final void onServiceDisconnected(ComponentName className) {
        activity.serviceBound = false;
    }
}
