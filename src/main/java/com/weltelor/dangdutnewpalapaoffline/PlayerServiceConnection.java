/*
 * On binding to the playback service, this stores the service, refreshes the seek bar and starts
 * the time blink if playback is paused. It then makes the activity and the service share one
 * playlist: a missing or empty service playlist takes the activity's, while a different non-empty
 * one replaces the activity's and its adapter's. The list adapter is updated at the end.
 * Disconnect only clears serviceBound.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * ServiceConnection implementation for the playback service.
 */
final class PlayerServiceConnection implements ServiceConnection {
    final Audio97278 activity;
    PlayerServiceConnection(Audio97278 a) { activity = a; }

    @Override public final void onServiceDisconnected(final ComponentName name) {
        activity.serviceBound = false;
    }

    @Override
    public final void onServiceConnected(final ComponentName name,
                                         final IBinder service) {
        ServiceBinder binder = (ServiceBinder) service;
        activity.audioService = (AudioService) binder.getService();
        activity.serviceBound = true;
        activity.updateSeekBar();

        // A paused service starts the current time blinking.
        if (activity.audioService.getState() == PlayerState.Paused) {
            activity.startTimeBlink();
        }

        // See if the playlist in the service is different from ours
        if (activity.playlist != null && activity.audioService != null) {
            Playlist audioServicePlaylist = activity.audioService.getPlaylist();
            // For example, a service holding a playlist of size 0 receives the activity's list and
            // is told to start at the activity's current index.
            if (audioServicePlaylist == null || audioServicePlaylist.size() == 0) {
                // The service isn't playing anything
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.setStartIndex(activity.playlist.getCurrentIndex());
            } else {
                if (!activity.playlist.matches(audioServicePlaylist)) {
                    // Make sure we both have the same playlist
                    activity.playlist = audioServicePlaylist;
                    activity.audioService.refresh();
                    activity.audioService.setStartIndex(activity.playlist.getCurrentIndex());

                    // Update the list adapter
                    PlaylistAdapter pa = (PlaylistAdapter) activity.getListAdapter();
                    if (pa != null) {
                        pa.setPlaylist(audioServicePlaylist);
                    }
                }
            }

            // Play/pause buttons and indicators are synced only when needsInitialSync is set, and
            // only when the activity has a playlist.
            if (activity.needsInitialSync) {
                activity.updatePlayPauseButtons(activity.audioService.isPlaying());
                activity.updateIndicators();
            }
        }

        // Runs whether or not the activity has a playlist.
        activity.updateListAdapter(activity.getListView());
    }
}
