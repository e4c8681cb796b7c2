/*
 * Wires Audio97284 to the playback service once it is bound: it stores the service, refreshes
 * progress and mode indicators, and reconciles the activity's playlist with the service's. An
 * empty service playlist is filled from the activity; a different non-empty one replaces the
 * activity's copy and the adapter's. Disconnect only clears serviceBound.
 */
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
        activity.audioService = (AudioService) ((ServiceBinder)service).getService();
        activity.serviceBound = true;
        activity.updateProgressBar();
        // A paused service starts the time blink right after binding.
        if (activity.audioService.getState() == PlayerState.Paused) {
            activity.startTimeBlink();
        }
        if (activity.playlist != null && activity.audioService != null) 
        {
            Playlist svcPlaylist = activity.audioService.getPlaylist();
            if (svcPlaylist == null || svcPlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.setStartIndex(activity.playlist.getCurrentIndex());
            } else if (!activity.playlist.matches(svcPlaylist)){
                activity.playlist = svcPlaylist;
                activity.audioService.refresh();
                activity.audioService.setStartIndex(activity.playlist.getCurrentIndex());
                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(activity.playlist);
                }
            }
            
            // On first load the list is bound only after the playlist is settled, so it reflects
            // the reconciled playlist.
            if (activity.firstLoad) {
                activity.bindList(activity.getListView());
            }
        }
        
        activity.updateModeIndicators();
    }
    
    public final void onServiceDisconnected(ComponentName className) {
        activity.serviceBound = false;
    }
}
