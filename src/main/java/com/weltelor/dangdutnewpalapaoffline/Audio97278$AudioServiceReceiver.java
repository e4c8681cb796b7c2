/*
 * Receives playback broadcasts from the audio service and mirrors them in the Audio97278 screen.
 * Player state changes drive the title, the play/pause buttons, the time blink, the seek bar and
 * the list rows. Position changes move the seek bar and time label, and now-playing text or error
 * messages replace the title. Every action is ignored unless the activity's service holds the
 * activity's own playlist. The activity registers it in onStart and unregisters it in onStop, so
 * it only runs while the activity is started.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio97278$AudioServiceReceiver extends BroadcastReceiver
{	
	@Override
	public void onReceive( Context context, Intent i )
	{
		String action = i.getAction();
		
		// isPlayingThisPlaylist is false while the activity has no service or no playlist, so
		// broadcasts that arrive before binding change nothing.
		if ( activity.isPlayingThisPlaylist() )
		{
			if ( "com.weltelor.dangdutnewpalapaoffline.broadcast.STATE_CHANGED".equals( action ) )
			{
				final String playerStateStr = 
					i.getStringExtra( "com.weltelor.dangdutnewpalapaoffline.extra.STATE" );
				int playerType = i.getIntExtra( 
					"com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0 );
				
				// Enum valueOf throws if the STATE extra is absent or names no PlayerState
				// constant, so senders must always include it.
				final PlayerState playerState = 
					PlayerState.valueOf( playerStateStr );
				
				switch ( playerState )
				{
				case Preparing:
					// Show the preparing track's title while preparing.
					if ( activity.audioService != null )
					{
						String nowPlayingTxt
							= activity.audioService.getNowPlayingText();
						activity.setTrackTitle( nowPlayingTxt );
					}
					
					// Preparing counts as playing for the buttons, and the seek bar and clock
					// restart at zero for the new track.
					activity.updatePlayPauseButtons( true );
					activity.stopTimeBlink();
					
					if ( activity.seekBar != null )
					{
						activity.seekBar.setProgress( 0 );
					}
					activity.setCurrentTime( "0:00" );
					
					break;
				case Paused:
					// Update the play/pause buttons to match the current
					// playing state.
					activity.updatePlayPauseButtons( false );
					// Paused starts the time label blinking; Preparing, Playing and Stopped all
					// stop it.
					activity.startTimeBlink();
					
					break;
				case Playing:
					// updateSeekBar re-reads duration and position from the service and schedules
					// progress updates while it plays.
					activity.updateSeekBar();

					// Update the play/pause buttons to match the current
					// playing state.
					activity.updatePlayPauseButtons( true );
					activity.stopTimeBlink();
					
					break;
				case Stopped:
					// resetSeekBar looks the seek bar up again if onStop cleared it, whereas the
					// Preparing branch skips a null one.
					activity.resetSeekBar();
					
					activity.updatePlayPauseButtons( false );
					activity.stopTimeBlink();
					
					// Show blank status text.
					if ( activity.statusText != null 
							&& !activity.statusText.equals( activity.getString( R.string.no_track ) ) )
					{
						// The no_track message is kept; any other title, such as the name of the
						// track that just ended, is cleared.
						activity.setTrackTitle( "" );
					}
					
					break;
				default:
					
					break;
				}
				
				// Rows are redrawn after every state change so the list reflects the new state.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if ( adapter != null )
				{
					adapter.notifyDataSetChanged();
				}
			}
			else if ( "com.weltelor.dangdutnewpalapaoffline.broadcast.POSITION_CHANGED".equals( action ) )
			{
				if ( activity.seekBar != null )
				{
					// The extra is in the seek bar's units and TimeFormat turns it into clock
					// text; an absent extra reads as 0.
					int position = i.getIntExtra( "com.weltelor.dangdutnewpalapaoffline.extra.SEEK_POSITION", 0 );
					activity.seekBar.setProgress( position );
					activity.setCurrentTime( TimeFormat.format( position ) );
				}
			}
			else if ( "com.weltelor.dangdutnewpalapaoffline.broadcast.NOW_PLAYING_TEXT_CHANGED".equals( action ) )
			{
				String nowPlayingTxt
					= i.getStringExtra( "com.weltelor.dangdutnewpalapaoffline.extra.NOW_PLAYING_TEXT" );
				// Empty or missing text shows the no_track string. While the service is stopped,
				// new text is replaced by an empty title unless the title currently reads
				// no_track, in which case the new text is shown.
				if ( nowPlayingTxt == null || nowPlayingTxt.length() == 0 )
				{
					nowPlayingTxt = activity.getString( R.string.no_track );
				}
				else if ( activity.audioService != null && 
					activity.audioService.getState() == PlayerState.Stopped )
				{
					if ( activity.statusText != null 
							&& !activity.statusText.equals( activity.getString( R.string.no_track ) ) )
					{
						nowPlayingTxt = "";
					}
				}
				
				activity.setTrackTitle( nowPlayingTxt );
			}
			else if ( !"com.weltelor.dangdutnewpalapaoffline.broadcast.TRACK_CHANGED".equals( action )
					&& "com.weltelor.dangdutnewpalapaoffline.broadcast.ERROR".equals( action ) )
			{
				// Only ERROR reaches here; a broadcast without a message leaves the title
				// unchanged.
				String errorMessage = 
					i.getStringExtra( 
						"com.weltelor.dangdutnewpalapaoffline.extra.ERROR_MESSAGE" );
				if ( errorMessage != null )
				{
					activity.setTrackTitle( errorMessage );
				}
			}
		}
	}
	
	/**
	 * Set at construction; the receiver reads and drives the activity's package-private fields
	 * directly.
	 */
	final Audio97278 activity;
	
	public Audio97278$AudioServiceReceiver( Audio97278 activity )
	{
		this.activity = activity;
	}
}
