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

  PlaybackServiceConnection22(Audio97290 player)
  {
    this.player = player;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    this.player.audioService = ((AudioService)((ServiceBinder)service).getService());
    this.player.serviceConnected = true;
    this.player.updateSeekBar();
    if (this.player.audioService.getState() == PlayerState.Paused)
      this.player.startTimeBlink();
    // With no screen playlist, reconciliation is skipped, but the indicators are still updated.
    if ((this.player.playlist != null) && (this.player.audioService != null))
    {
      Playlist servicePlaylist = this.player.audioService.getPlaylist();
      // A missing or empty service playlist is filled from the screen's playlist. The selection
      // is the screen playlist's current index.
      if ((servicePlaylist == null) || (servicePlaylist.size() == 0))
      {
        this.player.audioService.setPlaylist(this.player.playlist);
        this.player.audioService.refresh();
        this.player.audioService.setStartIndex(this.player.playlist.getCurrentIndex());
      }
      else if (!this.player.playlist.matches(servicePlaylist))
      {
        // Reverse direction: a differing, non-empty service playlist replaces the screen's
        // playlist and the adapter data.
        this.player.playlist = servicePlaylist;
        this.player.audioService.refresh();
        this.player.audioService.setStartIndex(this.player.playlist.getCurrentIndex());
        PlaylistAdapter adapter = (PlaylistAdapter)this.player.getListAdapter();
        if (adapter != null)
          adapter.setPlaylist(servicePlaylist);
      }
      // On a fresh launch the list is bound again now that the service is here, so setupList
      // runs its playback sync.
      if (this.player.needsPlaybackSync)
      {
        this.player.setupList(this.player.getListView());
      }
    }
    this.player.updateIndicators();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    // Only the flag is cleared. audioService keeps its last reference.
    this.player.serviceConnected = false;
  }
}
