/*
 * Connects Audio97280 to the AudioService once the bind completes. It stores the service, marks it
 * bound, refreshes the seek bar and starts seekUpdater when playback is paused. It then reconciles
 * playlists and finally refreshes the shuffle and repeat indicators, whether or not the activity
 * has a playlist. Disconnection only clears serviceBound, and audioService keeps its reference.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection
{

    AudioServiceConnection(Audio97280 audio97280)
    {
        player = audio97280;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // Any binder that is not a ServiceBinder, or whose service is not an AudioService, throws
        // ClassCastException here.
        player.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        player.serviceBound = true;
        player.updateSeekBar();
        PlayerState playerstate1 = player.audioService.getState();
        if(playerstate1 == PlayerState.Paused)
            player.seekUpdater.start();
        if(player.playlist != null && player.audioService != null)
        {
            Playlist playlist = player.audioService.getPlaylist();
            // An empty or null service playlist takes the activity's playlist and starts at the
            // activity's current index.
            if(playlist == null || playlist.size() == 0)
            {
                player.audioService.setPlaylist(player.playlist);
                player.audioService.refresh();
                AudioService audioservice = player.audioService;
                int i = player.playlist.getCurrentIndex();
                audioservice.setStartIndex(i);
            } else
            if(!player.playlist.matches(playlist))
            {
                // When the service holds a different non-empty playlist, the service's list wins.
                // It replaces the activity's playlist and the adapter's, and the start index comes
                // from it.
                player.playlist = playlist;
                player.audioService.refresh();
                AudioService audioservice1 = player.audioService;
                int j = player.playlist.getCurrentIndex();
                audioservice1.setStartIndex(j);
                PlaylistAdapter playlistadapter = (PlaylistAdapter)player.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            // On a fresh start the list is bound again now that the service is here, so
            // updateListAdapter runs its initial sync. Skipped when the activity has no playlist.
            if(player.needsInitialSync)
            {
                player.updateListAdapter(player.getListView());
            }
        }
        // These run even when the activity has no playlist.
        player.updateShuffleIndicator(player.getPlaylistMode());
        player.updateRepeatIndicator(player.getRepeatMode());
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        player.serviceBound = false;
    }

    Audio97280 player;
}
