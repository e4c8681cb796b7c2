/*
 * Handles the playlist manager's broadcasts for Audio97278. A loaded or expanded playlist replaces
 * the activity's playlist and takes the play order and repeat mode stored in preferences. It is
 * then synced into the audio service and the list, and a loaded one is also saved back. A playlist
 * that could not be loaded triggers an expansion, and finished or failed expansions hide the
 * refresh spinner that expandPlaylist showed. The activity registers it in onStart and unregisters
 * it in onStop.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio97278$PlaylistManagerReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive( Context context, Intent intent )
	{
		String action = intent.getAction();
		
		if ( "com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.broadcast.PLAYLIST_LOADED".equals( action ) )
		{
			// Evaluated before the activity's playlist is replaced. It is true when the service
			// has no playlist yet or holds one matching the old list, and in that case the new
			// list is pushed to the service below.
			final boolean wasPlaying;
			if ( activity.audioService != null )
			{
				wasPlaying = ( activity.audioService.getPlaylist() == null ||
						activity.audioService.getPlaylist().matches( activity.playlist ) );
			}
			else
			{
				wasPlaying = false;
			}
			
			// Modes come from shared preferences, so the user's stored choices override whatever
			// the loaded playlist carried.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playMode = activity.getPlaylistMode();
			
			Playlist playlist = 
				Audio97278_PlaylistManager.getPlaylist();
			if ( playlist != null )
			{
				activity.playlist = playlist;
				activity.playlist.setRepeatMode( repeatMode );
				activity.playlist.setPlayOrder( playMode );
				
				// The playlist field already holds the new list here, and syncServicePlaylist
				// compares the service's copy against it.
				activity.syncServicePlaylist( activity.playlist );
				
				activity.updateListAdapter( activity.getListView() );
				
				activity.updateIndicators();
				
				// Writes the list back through the manager's SAVE action.
				activity.savePlaylist();
				
				// wasPlaying can only be true if audioService was non-null when it was checked.
				if ( wasPlaying )
				{
					activity.audioService.setPlaylist( activity.playlist );
					activity.audioService.refresh();
				}
				
				activity.updateSeekBar();
				// Restores the blinking clock when the service is paused on this playlist.
				if ( activity.audioService != null && activity.isPlayingThisPlaylist() )
				{
					if ( activity.audioService.getState() == PlayerState.Paused )
					{
						activity.startTimeBlink();
					}
				}
			}
		}
		else if ( "com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals( action ) )
		{
			// There is nothing saved to load, so the tracks are built fresh; expandPlaylist shows
			// the spinner until EXPANDED or ERROR arrives.
			this.activity.expandPlaylist();
		}
		else if ( "com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals( action ) )
		{
			// Same sequence as PLAYLIST_LOADED, except the list is not saved here because
			// expandPlaylist asks the manager to save after expanding.
			final boolean wasPlaying;
			if ( activity.audioService != null )
			{
				wasPlaying = 
					( activity.audioService.getPlaylist() == null ||
						activity.audioService.getPlaylist().matches( activity.playlist )
					);
			}
			else
			{
				wasPlaying = false;
			}
			
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playMode = activity.getPlaylistMode();
			
			Playlist playlist = 
				Audio97278_PlaylistManager.getPlaylist();
			if ( playlist != null )
			{
				activity.playlist = playlist;
				activity.playlist.setRepeatMode( repeatMode );
				activity.playlist.setPlayOrder( playMode );
				
				activity.syncServicePlaylist( activity.playlist );
				
				activity.updateListAdapter( activity.getListView() );
				
				activity.updateIndicators();
				
				if ( wasPlaying )
				{
					activity.audioService.setPlaylist( activity.playlist );
					activity.audioService.refresh();
				}
			}
			
			// Runs even when no playlist came back, so the spinner is cleared whenever an
			// expansion reports.
			activity.hideProgressAction();
		}
		else if ( "com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.broadcast.ERROR".equals( action ) )
		{
			final String message = intent.getStringExtra( "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.STATUS" );
			
			if ( message != null )
			{
				// valueOf throws on a STATUS string that names no PlaylistStatus; only
				// ERROR_EXPANDING gets a response.
				PlaylistStatus status = PlaylistStatus.valueOf( message );
				switch ( status )
				{
				case ERROR_EXPANDING:
					
					this.activity.hideProgressAction();
					
					break;
				default:
					break;
				}
			}
		}
	}
	
	final Audio97278 activity;
	
	public Audio97278$PlaylistManagerReceiver( Audio97278 activity )
	{
		this.activity = activity;
	}
}
