/*
 * Applies playlist manager results to the Audio97287 screen. On loaded or expanded, it takes the
 * manager's current playlist and keeps the previous repeat mode and play order. It syncs the
 * playlist to the service, refreshes the list and indicators, and hands the playlist to the
 * service when the service was on the old one or had none. Only the loaded path also saves and
 * updates the seek bar. A not-loaded result calls expandPlaylist, and an ERROR_EXPANDING status
 * hides the refresh progress.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

    public class Audio97287$PlaylistManagerReceiver extends BroadcastReceiver {
		final Audio97287 audio;

		public Audio97287$PlaylistManagerReceiver(Audio97287 audio) {
			super();
			this.audio = audio;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.weltelor.dangdutnewpalapaoffline.Audio97287.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				// This is computed before audio.playlist is replaced, so it compares the service's
				// playlist with the old one.
				boolean playerSwitched = (
					audio.audioService != null
					&&
					(
						audio.audioService.getPlaylist() == null
						||
						audio.audioService.getPlaylist().matches(audio.playlist)
					)
				);
				// Both modes are read before the swap so they can be set again on the loaded
				// playlist.
				RepeatMode priorMode = audio.getRepeatMode();
				PlayOrder priorPlaylistMode = audio.getPlaylistMode();
				Playlist loadedPlaylist = Audio97287_PlaylistManager.getCurrentPlaylist();
				// A null current playlist leaves the screen and the service untouched.
				if (loadedPlaylist != null) {
					audio.playlist = loadedPlaylist;
					audio.playlist.setRepeatMode(priorMode);
					audio.playlist.setPlayOrder(priorPlaylistMode);
					
					audio.syncServicePlaylist(audio.playlist);
	
					audio.updateListAdapter(audio.getListView());
					audio.updateIndicators();
	
					// Only the loaded path persists the playlist.
					audio.savePlaylist();
	
					if (playerSwitched) {
						audio.audioService.setPlaylist(audio.playlist);
						audio.audioService.refresh();
					}
					audio.updateSeekBar();
	
					// The blink restarts after updateSeekBar when this playlist is paused.
					if (audio.audioService != null
							&& audio.isPlayingThisPlaylist()
							&& audio.audioService.getState() == PlayerState.Paused) {
						audio.startTimeBlink();
					}
	
				}
			} else if ("com.weltelor.dangdutnewpalapaoffline.Audio97287.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				// When loading fails, the playlist is expanded instead.
				audio.expandPlaylist();
			} else if ("com.weltelor.dangdutnewpalapaoffline.Audio97287.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				boolean playerSwitched = (
					audio.audioService != null
					&&
					(
						audio.audioService.getPlaylist() == null
						||
						audio.audioService.getPlaylist().matches(audio.playlist)
					)
				);
				RepeatMode priorMode = audio.getRepeatMode();
				PlayOrder priorPlaylistMode = audio.getPlaylistMode();
				Playlist loadedPlaylist = Audio97287_PlaylistManager.getCurrentPlaylist();
				if (loadedPlaylist != null) {
					audio.playlist = loadedPlaylist;
					audio.playlist.setRepeatMode(priorMode);
					audio.playlist.setPlayOrder(priorPlaylistMode);
					
					audio.syncServicePlaylist(audio.playlist);
	
					audio.updateListAdapter(audio.getListView());
					audio.updateIndicators();
	
					if (playerSwitched) {
						audio.audioService.setPlaylist(audio.playlist);
						audio.audioService.refresh();
					}
					
				}
				// This runs even when no current playlist was available.
				audio.hideRefreshProgress();
			} else if (!"com.weltelor.dangdutnewpalapaoffline.Audio97287.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
					&& "com.weltelor.dangdutnewpalapaoffline.Audio97287.PlaylistManager.broadcast.ERROR".equals(action)) {
				String errorStatus = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.STATUS");
				if (errorStatus != null) {
					// Enum.valueOf throws on an unknown status name, and only ERROR_EXPANDING is
					// acted on.
					PlaylistStatus status = PlaylistStatus.valueOf(errorStatus);
					switch (status) {
					case ERROR_EXPANDING:
						audio.hideRefreshProgress();
						break;
					default:
						break;
					}
				}
			}
		}
	}
