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
        final LocalBinder binder = (LocalBinder) service;

        // Get service instance.
        owner.audioService = (AudioService) binder.getService();
        // Set before the playlist steps so later checks see the service as connected.
        owner.serviceBound = true;
        owner.updateSeekBar();
        Audio97285.clearUIState();

        // If the audio service is paused, increment the playlist tracker.
        if (owner.audioService.getState() == PlayerState.Paused) {
            // Only a Paused state bumps the tracker; other states leave it alone.
            owner.incrementPlaylistTracker();
        }

        // Ensure playlist is initialized.
        if ((owner.playlist != null) && (owner.audioService != null)) {
            // Get playlist from service.
            final Playlist temp = owner.audioService.getPlaylist();

            // If playlist exists
            if ((temp != null) && (temp.getItemCount() != 0)) {
                // If playlist is different than current.
                if (owner.playlist.differsFrom(temp)) {
                    // Set playlist to service.
                    owner.playlist = temp;
                    // Prepare for playback.
                    owner.audioService.prepare();
                    // Set profile and skip count to service.
                    owner.audioService.setProfile(Audio97285.getCurrentProfile());
                    Audio97285.getCurrentProfile();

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
                owner.audioService.prepare();
                // Set profile and skip count to service.
                owner.audioService.setProfile(Audio97285.getCurrentProfile());
            }

            Audio97285.getCurrentProfile();
            // If starting up.
            if (owner.initialLoad) {
                // Load saved information.
                owner.loadSettings();

                // Skip to last position.
                owner.skipToSongs();
            }
        }

        // Runs whether or not a playlist exists; with a null playlist the service playlist is
        // untouched and no settings are loaded.
        owner.updateTrackSkown();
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
