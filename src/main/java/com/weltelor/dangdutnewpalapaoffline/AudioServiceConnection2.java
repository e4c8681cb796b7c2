package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// === AudioServiceConnection2 ===
// ServiceConnection for AudioService.
//
// onServiceConnected: takes the service from the binder, updates the seek bar,
//   and synchronizes the activity's playlist with the service's playlist.
//   If firstLoad is set, runs the first-load steps.
//
// onServiceDisconnected: sets serviceConnected = false
final class AudioServiceConnection2
	implements ServiceConnection {

	// Called when the audio service is connected
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Retrieve the audio service instance from the binder
		activity.audioService = (AudioService) ((ServiceBinder) service).getService();
		// Mark connection state as established
		activity.serviceConnected = true;
		// Initialize the seek bar to match playback state
		activity.updateSeekBar();

		// A service found paused starts the current time blinking.
		if (activity.audioService.getState() == PlayerState.Paused)
			activity.startPositionBlinking();

		// If we have a local playlist, synchronize with the service
		if (activity.playlist != null && activity.audioService != null) {
			// Get the playlist currently loaded in the service
			Playlist servicePlaylist = activity.audioService.getPlaylist();

			// A null or empty service playlist is replaced with the local one. A non-empty
			// playlist that does not match is left as is, and the activity keeps its own.
			if (servicePlaylist != null && servicePlaylist.size() != 0) {
				if (activity.playlist.matches(servicePlaylist)) {
					// Adopt the service's playlist
					activity.playlist = servicePlaylist;
					// After adoption, the activity, the service and the adapter below all hold the
					// same Playlist object.
					activity.audioService.refresh();
					activity.audioService.setStartIndex(activity.playlist.getCurrentIndex());
					// Refresh list display with the shared playlist
					PlaylistAdapter adapter = (PlaylistAdapter) activity
							.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(servicePlaylist);
					}
				}
			} else {
				// Service is empty; populate it with our playlist
				activity.audioService
						.setPlaylist(activity.playlist);
				activity.audioService.refresh();
				activity.audioService.setStartIndex(activity.playlist.getCurrentIndex());
			}
			// The first-load steps run only when a local playlist exists: the list is bound again now
			// that the service is here, so updateListAdapter runs its autoplay check and clears firstLoad.
			if (activity.firstLoad) {
				activity.updateListAdapter(activity.getListView());
			}
		}
		// Synchronize the shuffle and repeat indicators with the stored modes
		activity.updateModeIndicators();
	}

	// Called when the audio service is disconnected
	public void onServiceDisconnected(ComponentName name) {
		activity.serviceConnected = false;
	}

	// Holds the reference to the parent Audio97288 activity
	private final Audio97288 activity;

	// AudioServiceConnection2(Audio97288 activity)
	// Constructor; stores reference to the parent activity
	AudioServiceConnection2(Audio97288 activity) {
		this.activity = activity;
	}
}
