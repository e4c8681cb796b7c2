package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On connect, the service playlist and the screen playlist are reconciled, and the screen state is
 * refreshed.
 */
final class PlaybackServiceConnection22
  implements ServiceConnection
{
  final Audio97290 player;

  PlaybackServiceConnection22(Audio97290 paramAudio97290)
  {
    this.player = paramAudio97290;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    this.player.audioService = ((AudioService)((ServiceBinder)paramIBinder).getService());
    this.player.serviceConnected = true;
    this.player.updateSeekBar();
    Audio97290.refreshState();
    if (this.player.audioService.getState() == PlayerState.Paused)
      Audio97290.syncPausedState(this.player);
    // With no screen playlist, reconciliation is skipped, but finishConnect still runs.
    if ((this.player.playlist != null) && (this.player.audioService != null))
    {
      Playlist localPlaylist = this.player.audioService.getPlaylist();
      // A missing or empty service playlist is filled from the screen's playlist. The selection
      // comes from getPlaylistPosition.
      if ((localPlaylist == null) || (localPlaylist.size() == 0))
      {
        this.player.audioService.setPlaylist(this.player.playlist);
        this.player.audioService.reload();
        AudioService localAudioService2 = this.player.audioService;
        localAudioService2.selectItem(Audio97290.getPlaylistPosition());
      }
      else if (this.player.playlist.isDifferent(localPlaylist))
      {
        // Reverse direction: a differing, non-empty service playlist replaces the screen's
        // playlist and the adapter data.
        this.player.playlist = localPlaylist;
        this.player.audioService.reload();
        AudioService localAudioService1 = this.player.audioService;
        localAudioService1.selectItem(Audio97290.getPlaylistPosition());
        Audio97290.getPlaylistPosition();
        PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter)this.player.getListAdapter();
        if (localPlaylistAdapter != null)
          localPlaylistAdapter.setPlaylist(localPlaylist);
      }
      Audio97290.getPlaylistPosition();
      if (this.player.needsPlaybackSync)
      {
        Audio97290.syncPlaybackState(this.player);
        Audio97290.refreshTrackInfo(this.player);
      }
    }
    Audio97290.finishConnect(this.player);
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    // Only the flag is cleared. audioService keeps its last reference.
    this.player.serviceConnected = false;
  }
}
