package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the playback service.
 */
final class PlaybackServiceConnection2 implements ServiceConnection {
    /**
     * The activity to configure.
     */
    Audio97285 owner;

    /**
     * Create an instance for an activity.
     *
     * @param audioActivity The activity to initiate.
     */
    PlaybackServiceConnection2(final Audio97285 audioActivity) {
        owner = audioActivity;
    }

    /**
     * Checks state and binds correct list adapter.
     *
     * {@inheritDoc}
     */
    @Override
    public void onServiceConnected(final ComponentName name,
                                   final IBinder service) {
        // Get local binder.
        final ServiceBinder binder = (ServiceBinder) service;

        // Get service instance.
        owner.audioService = (AudioService) binder.getService();
        // Set before the playlist steps so later checks see the service as connected.
        owner.serviceBound = true;
        owner.updateSeekBar();

        // If the audio service is paused, start the current time blinking.
        if (owner.audioService.getState() == PlayerState.Paused) {
            // Only a Paused state starts the blinking; other states leave it alone.
            owner.seekUpdater.start();
        }

        // Ensure playlist is initialized.
        if ((owner.playlist != null) && (owner.audioService != null)) {
            // Get playlist from service.
            final Playlist temp = owner.audioService.getPlaylist();

            // If playlist exists
            if ((temp != null) && (temp.size() != 0)) {
                // If playlist is different than current.
                if (!owner.playlist.matches(temp)) {
                    // Set playlist to service.
                    owner.playlist = temp;
                    // Prepare for playback.
                    owner.audioService.refresh();
                    // Set the start index on the service.
                    owner.audioService.setStartIndex(owner.playlist.getCurrentIndex());

                    // A non-empty service playlist that differs wins: the activity and its adapter
                    // adopt it. An empty or null one is replaced by the activity's playlist
                    // instead.
                    final PlaylistAdapter listAdapter =
                            (PlaylistAdapter) owner.getListAdapter();
                    // The adapter may be unset; the playlist is still adopted.
                    if (listAdapter != null) {
                        listAdapter.setPlaylist(temp);
                    }
                }
            } else {
                // Set playlist to service.
                owner.audioService.setPlaylist(owner.playlist);
                // Prepare for playback.
                owner.audioService.refresh();
                // Set the start index on the service.
                owner.audioService.setStartIndex(owner.playlist.getCurrentIndex());
            }

            // If starting up.
            if (owner.initialLoad) {
                // Bind the list again now that the service is here, so updateListAdapter runs
                // its initial sync.
                owner.updateListAdapter(owner.getListView());
            }
        }

        // Runs whether or not a playlist exists; with a null playlist the service playlist is
        // untouched and the list is not bound again.
        owner.updateShuffleIndicator(owner.getPlaylistMode());
        owner.updateRepeatIndicator(owner.getRepeatMode());
    }

    /**
     * Sets the service to not bound if the service is disconnected.
     *
     * {@inheritDoc}
     */
    @Override
    public void onServiceDisconnected(final ComponentName name) {
        // audioService is not cleared here, so serviceBound, not a null check, tells whether the
        // service is connected.
        owner.serviceBound = false;
    }
}
