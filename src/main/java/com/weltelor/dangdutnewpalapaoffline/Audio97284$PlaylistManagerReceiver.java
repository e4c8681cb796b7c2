/*
 * Applies results from Audio97284_PlaylistManager to Audio97284. LOADED and EXPANDED both take the
 * manager's current playlist, reapply the repeat mode and play order read from preferences, hand
 * the list to the service and rebind the list view. LOADED also saves it and refreshes the seek
 * bar, while EXPANDED removes the refresh spinner. NOT_LOADED falls back to expanding the playlist
 * from resources, and an ERROR with status ERROR_EXPANDING only removes the spinner.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio97284$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio97284 activity;

	public Audio97284$PlaylistManagerReceiver(Audio97284 audio) {
		activity = audio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.weltelor.dangdutnewpalapaoffline.Audio97284.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before the playlist is replaced. Afterwards matches would compare the new
			// list with itself. A service with no playlist counts as playing this one.
			boolean isPlayingPlaylist = (activity.audioService != null &&
				(activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist)));
			// Modes come from preferences, so the user's saved shuffle and repeat choices replace
			// whatever the loaded list carried. A null current playlist leaves the screen
			// unchanged.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder shuffleMode = activity.getPlaylistMode();
			Playlist playlist2 = Audio97284_PlaylistManager.getCurrentPlaylist();
			if (playlist2 != null) {
				activity.playlist = playlist2;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(shuffleMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.bindList(activity.getListView());				
				activity.updateModeIndicators();
				activity.savePlaylist();
				if (isPlayingPlaylist) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity.updateProgressBar();
				// Blinking restarts only when the service is paused on this playlist, checked
				// again against the new list.
				if (activity.audioService != null && activity.isPlayingPlaylist() &&
					activity.audioService.getState() == PlayerState.Paused) {
					activity.startTimeBlink();
				}					
			}
		} else if ("com.weltelor.dangdutnewpalapaoffline.Audio97284.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			activity.expandPlaylist();
		} else if ("com.weltelor.dangdutnewpalapaoffline.Audio97284.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		} else if ("com.weltelor.dangdutnewpalapaoffline.Audio97284.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean isPlayingPlaylist = (activity.audioService != null &&
				(activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist)));
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder shuffleMode = activity.getPlaylistMode();
			Playlist playlist2 = Audio97284_PlaylistManager.getCurrentPlaylist();
			if (playlist2 != null) {
				activity.playlist = playlist2;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(shuffleMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.bindList(activity.getListView());				
				activity.updateModeIndicators();
				if (isPlayingPlaylist) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}
			// The spinner is hidden even when no playlist came back.
			activity.hideProgressAction();
		} else if ("com.weltelor.dangdutnewpalapaoffline.Audio97284.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusName = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.STATUS");
			PlaylistStatus status = null;
			if (statusName != null) {
				// valueOf throws for a status name that is not a PlaylistStatus constant. Any
				// status other than ERROR_EXPANDING is ignored.
				status = PlaylistStatus.valueOf(statusName);
				switch (status) {
				case ERROR_EXPANDING:
					activity.hideProgressAction();
					break;
				default:
					break;
				}
			}
		}
	}
}
