/*
 * Handles the results that the playlist manager service reports for this screen. A loaded or
 * expanded playlist is not carried in the intent. It is taken from the manager's static
 * getCurrentPlaylist and given the user's saved shuffle and repeat modes. It is then handed to the
 * audio service and shown in the list. A failed load starts an expansion, and the end of an
 * expansion, or a failed one, hides the refresh progress.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio97281$PlaylistManagerReceiver extends BroadcastReceiver {

    final Audio97281 activity;

    public Audio97281$PlaylistManagerReceiver(Audio97281 activity) {
        this.activity = activity;
    }

    /**
     * Process a broadcast message.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Playlist newPlaylist;
        boolean startPlayer;
        RepeatMode repeat;
        PlayOrder playOrder;

        String action = intent.getAction();
        if ("com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.broadcast.PLAYLIST_LOADED"
                .equals(action)) {
            // Computed before activity.playlist is replaced, so it compares the service's playlist
            // with the old one. It is true when the service has no playlist or plays the one being
            // replaced, and only then is the service forced onto the new playlist.
            startPlayer = activity.audioService != null
                    && (activity.audioService.getPlaylist() == null
                    || activity.audioService.getPlaylist().matches(activity.playlist));
            // Modes come from preferences, so the user's current choices override whatever the
            // loaded playlist held.
            repeat = activity.getRepeatMode();
            playOrder = activity.getPlaylistMode();

            newPlaylist = Audio97281_PlaylistManager.getCurrentPlaylist();
            // A null playlist leaves the screen unchanged.
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeat);
                activity.playlist.setPlayOrder(playOrder);
                activity.syncServicePlaylist(activity.playlist);
                activity.updateListAdapter(activity.getListView());
                activity.updateModeIndicators();
                // Only the load path saves here. Expansion asks the manager to save through the
                // extra that expandPlaylist sets.
                activity.savePlaylist();
                if (startPlayer) {
                    // This replaces the service playlist unconditionally, after
                    // syncServicePlaylist may have declined to.
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                activity.updateSeekBar();
                // The current time blinks when the service is paused on this playlist.
                if (activity.audioService != null && activity.isPlayingPlaylist()
                        && activity.audioService.getState() == PlayerState.Paused) {
                    if (activity.progressTickerHolder != null) {
                        activity.progressTickerHolder.start();
                    }
                }
            }
        } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // A failed load falls back to expansion, which later reports PLAYLIST_EXPANDED or an
            // error.
            activity.expandPlaylist();
        } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            startPlayer = activity.audioService != null
                    && (activity.audioService.getPlaylist() == null
                    || activity.audioService.getPlaylist().matches(activity.playlist));
            repeat = activity.getRepeatMode();
            playOrder = activity.getPlaylistMode();

            newPlaylist = Audio97281_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeat);
                activity.playlist.setPlayOrder(playOrder);
                activity.syncServicePlaylist(activity.playlist);
                activity.updateListAdapter(activity.getListView());
                activity.updateModeIndicators();
                if (startPlayer) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
            }
            // Runs even when no new playlist was available, so the progress indicator never stays
            // on after an expansion ends.
            activity.hideRefreshProgress();
        } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
        } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.broadcast.ERROR"
                .equals(action)) {
            String status = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.STATUS");
            if (status != null) {
                // The status extra must be a PlaylistStatus constant name; valueOf throws on any
                // other string.
                PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
                switch (playlistStatus) {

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
