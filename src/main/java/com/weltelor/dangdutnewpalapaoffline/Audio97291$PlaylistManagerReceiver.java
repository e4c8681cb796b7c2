/*
 * Applies the playlist manager's broadcasts to the list activity, working directly on its fields.
 * A loaded or expanded playlist replaces the activity's playlist, takes the stored repeat mode and
 * play order, and is synced with the audio service before the list and the indicators are redrawn.
 * The loaded case also saves the playlist, rebuilds the player controls and can restart the
 * position updater. A failed load starts an expansion instead, and an expansion error hides the
 * refresh spinner.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio97291$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio97291 activity;

	public Audio97291$PlaylistManagerReceiver(Audio97291 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.weltelor.dangdutnewpalapaoffline.Audio97291.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before the playlist field is replaced: true when the service has no
			// playlist or holds one matching the old playlist, so that the new one is pushed to it
			// below.
			boolean playing = activity.audioService != null
					&& (activity.audioService.getPlaylist() == null
							|| activity.audioService.getPlaylist().matches(
									activity.playlist));
			RepeatMode repeat = activity.getRepeatMode();
			PlayOrder shuffle = activity.getPlaylistMode();

			// A null result from the manager's static hand-off leaves the playlist, the list and
			// the indicators as they were.
			Playlist p = Audio97291_PlaylistManager.getCurrentPlaylist();
			if (p != null) {
				activity.playlist = p;
				activity.playlist.setRepeatMode(repeat);
				activity.playlist.setPlayOrder(shuffle);

				// sync with audio service
				activity.syncServicePlaylist(activity.playlist);

				activity.updateListAdapter(activity.getListView());

				activity.updateShuffleIndicator(activity.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());

				activity.savePlaylist();

				if (playing) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}

				activity.initPlayerControls();

				// Once the service is paused on this playlist, the position updater is started
				// again.
				if (activity.audioService != null
						&& activity.isSeekable()) {
					PlayerState state = activity.audioService.getState();
					if (state == PlayerState.Paused) {
						if (activity.seekUpdater != null) {
							activity.seekUpdater.start();
						}
					}
				}
			}
		}

		else if ("com.weltelor.dangdutnewpalapaoffline.Audio97291.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// A failed load starts an expansion instead; the PLAYLIST_EXPANDED and ERROR_EXPANDING
			// branches below clear the spinner it shows.
			activity.expandPlaylist();
		}

		else if ("com.weltelor.dangdutnewpalapaoffline.Audio97291.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean playing = activity.audioService != null
					&& (activity.audioService.getPlaylist() == null
							|| activity.audioService.getPlaylist().matches(
									activity.playlist));
			RepeatMode repeat = activity.getRepeatMode();
			PlayOrder shuffle = activity.getPlaylistMode();

			Playlist p = Audio97291_PlaylistManager.getCurrentPlaylist();
			if (p != null) {
				activity.playlist = p;
				activity.playlist.setRepeatMode(repeat);
				activity.playlist.setPlayOrder(shuffle);

				// sync with audio service
				activity.syncServicePlaylist(activity.playlist);

				activity.updateListAdapter(activity.getListView());

				activity.updateShuffleIndicator(activity.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());

				if (playing) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}

			// Runs even when the manager returns no playlist, so the spinner is still cleared.
			activity.hideRefreshProgress();
		}

		else if ("com.weltelor.dangdutnewpalapaoffline.Audio97291.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		} else if ("com.weltelor.dangdutnewpalapaoffline.Audio97291.PlaylistManager.broadcast.ERROR".equals(action)) {
			String status = intent
					.getStringExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.STATUS");
			if (status != null) {
				// valueOf throws IllegalArgumentException for a status that names no
				// PlaylistStatus constant; only ERROR_EXPANDING is acted on.
				switch (PlaylistStatus.valueOf(status)) {
				case ERROR_EXPANDING:
					activity.hideRefreshProgress();
					break;
				}
			}
		}
	}
}
