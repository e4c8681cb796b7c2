package com.weltelor.dangdutnewpalapaoffline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects the activity to the audio service.
 */
final class PlayerServiceConnection2 implements ServiceConnection
{
	PlayerServiceConnection2(Audio97291 player)
	{
		this.player = player;
	}

	/**
	 * Gives the service the activity's playlist if the service has none, or takes over the
	 * service's playlist when it is the same playlist.
	 */
	@Override
	public final void onServiceConnected(ComponentName className, IBinder boundService)
	{
		// The binder must be a ServiceBinder whose service is an AudioService, or these casts
		// throw ClassCastException.
		player.audioService = (AudioService) ((ServiceBinder) boundService).getService();
		player.audioServiceBound = true;

		player.initPlayerControls();
		
		if (player.audioService.getState() == PlayerState.Paused)
		{
			player.seekUpdater.start();
		}
		
		// If the service already has another playlist, neither playlist changes and no start index
		// is set here.
		if ((player.playlist != null) && (player.audioService != null))
		{
			Playlist temp = player.audioService.getPlaylist();
			
			if ((temp == null) || (temp.size() == 0))
			{
				// The service has no playlist, so hand it ours
				player.audioService.setPlaylist(player.playlist);
				
				player.audioService.refresh();
				player.audioService.setStartIndex(player.playlist.getCurrentIndex());
			}
			else if (player.playlist.matches(temp))
			{
				player.playlist = temp;

				player.audioService.refresh();
				player.audioService.setStartIndex(player.playlist.getCurrentIndex());
				
				PlaylistAdapter adapter = (PlaylistAdapter) player.getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(temp);
				}
			}
			
			// restoreOnConnect is only honoured when the activity has a playlist.
			if (player.restoreOnConnect)
			{
				player.updateListAdapter(player.getListView());
			}
		}

		// Controls are updated on every connect, whatever happened to the playlists.
		player.updateShuffleIndicator(player.getPlaylistMode());
		player.updateRepeatIndicator(player.getRepeatMode());

	}

	@Override
	public final void onServiceDisconnected(ComponentName arg0)
	{
		player.audioServiceBound = false;
	}
	
	private final Audio97291 player;
}
