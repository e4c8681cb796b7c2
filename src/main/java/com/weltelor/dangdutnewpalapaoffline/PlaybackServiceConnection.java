package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {
    final Audio97284 activity;
    
    PlaybackServiceConnection(Audio97284 activity) {
        this.activity = activity;
    }
    
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The service is stored and flagged first, since everything below works through
        // activity.audioService.
        activity.audioService = (AudioService) ((ServiceBinder)service).getService();
        activity.serviceBound = true;
        activity.updateProgressBar();
        Audio97284.initSeekBar();
        if (activity.audioService.getState() == PlayerState.Paused) {
            Audio97284.updatePausedState(activity);
        }
        if (activity.playlist != null && activity.audioService != null) 
        {
            Playlist svcPlaylist = activity.audioService.getPlaylist();
            // An empty service adopts this activity's playlist. A different non-empty service
            // playlist replaces the activity's own, and the adapter is pointed at it.
            if (svcPlaylist == null || svcPlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.setCallback(Audio97284.getPlaybackCallback());
            } else if (activity.playlist.isDifferentFrom(svcPlaylist)){
                activity.playlist = svcPlaylist;
                activity.audioService.refresh();
                activity.audioService.setCallback(Audio97284.getPlaybackCallback());
                Audio97284.getPlaybackCallback();
                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(activity.playlist);
                }
            }
            
            Audio97284.getPlaybackCallback();
            // The first-load steps run only when the activity has a playlist.
            if (activity.firstLoad) {
                Audio97284.loadInitialTrack(activity);
                Audio97284.loadInitialList(activity);
            }
        }
        
        // Runs whether or not a playlist was present.
        Audio97284.onServiceReady(activity);
    }
    
    /**
     * Only the flag is cleared. audioService keeps its last reference.
     */
    public final void onServiceDisconnected(ComponentName className) {
        activity.serviceBound = false;
    }
}
