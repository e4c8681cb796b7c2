package com.weltelor.dangdutnewpalapaoffline;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays the tracks of the playlist a screen hands over with setPlaylist. Screens bind to it with
 * the START action and send the play, pause, stop, previous and next actions of its getters with
 * startService. Every change of state, position, track and now-playing text is broadcast.
 */
public class AudioService extends Service
	implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	private static final String ACTION_PLAY = "com.weltelor.dangdutnewpalapaoffline.audio.action.PLAY";
	private static final String ACTION_PAUSE = "com.weltelor.dangdutnewpalapaoffline.audio.action.PAUSE";
	private static final String ACTION_STOP = "com.weltelor.dangdutnewpalapaoffline.audio.action.STOP";
	private static final String ACTION_PREVIOUS = "com.weltelor.dangdutnewpalapaoffline.audio.action.PREVIOUS";
	private static final String ACTION_NEXT = "com.weltelor.dangdutnewpalapaoffline.audio.action.NEXT";
	
	private static final String EXTRA_TRACK_INDEX = "com.weltelor.dangdutnewpalapaoffline.extra.TRACK_INDEX";
	private static final String EXTRA_PLAYER_TYPE = "com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE";
	
	private MediaPlayer player;
	private Playlist playlist;
	private AudioItem currentItem;
	private PlayerState state = PlayerState.Stopped;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private int playerType;
	private boolean resume = true;
	
	
	@Override
	public IBinder onBind( Intent intent )
	{
		return new ServiceBinder( this );
	}
	
	@Override
	public int onStartCommand( Intent intent, int flags, int startId )
	{
		String action = ( intent != null ) ? intent.getAction() : null;
		
		if ( ACTION_PLAY.equals( action ) )
		{
			this.playerType = intent.getIntExtra( EXTRA_PLAYER_TYPE, 0 );
			this.play( intent.getIntExtra( EXTRA_TRACK_INDEX
				, ( this.playlist != null && this.playlist.getCurrentIndex() != -1 ) ? this.playlist.getCurrentIndex() : 0 ) );
		}
		else if ( ACTION_PAUSE.equals( action ) )
		{
			this.pause();
		}
		else if ( ACTION_STOP.equals( action ) )
		{
			this.stop();
		}
		else if ( ACTION_PREVIOUS.equals( action ) )
		{
			if ( this.playlist != null && this.playlist.size() > 0 )
			{
				this.playlist.previous();
				this.playTrack( this.playlist.getCurrentIndex() );
			}
		}
		else if ( ACTION_NEXT.equals( action ) )
		{
			if ( this.playlist != null && this.playlist.advance( AdvanceReason.MANUAL ) )
			{
				this.playTrack( this.playlist.getCurrentIndex() );
			}
		}
		
		return START_NOT_STICKY;
	}
	
	@Override
	public void onDestroy()
	{
		if ( this.player != null )
		{
			this.player.release();
			this.player = null;
		}
		
		super.onDestroy();
	}
	
	public String getPlayAction()
	{
		return ACTION_PLAY;
	}
	
	public String getPauseAction()
	{
		return ACTION_PAUSE;
	}
	
	public String getStopAction()
	{
		return ACTION_STOP;
	}
	
	public String getPreviousAction()
	{
		return ACTION_PREVIOUS;
	}
	
	public String getNextAction()
	{
		return ACTION_NEXT;
	}
	
	public Playlist getPlaylist()
	{
		return this.playlist;
	}
	
	public void setPlaylist( Playlist playlist )
	{
		this.playlist = playlist;
	}
	
	/**
	 * Applies the playlist just handed over: the state and now-playing text are sent again, so
	 * every screen showing that playlist catches up.
	 */
	public void refresh()
	{
		this.broadcastState();
		this.broadcastNowPlayingText();
	}
	
	/**
	 * With false, the next play starts its track from the beginning, even the paused current one.
	 * Every play sets it back to true.
	 */
	public void setResume( boolean resume )
	{
		this.resume = resume;
	}
	
	/**
	 * While no track is loaded, moves the playlist's cursor to index (when valid).
	 */
	public void setStartIndex( int index )
	{
		if ( !this.isActive() && this.playlist != null && this.playlist.isValidIndex( index ) )
		{
			this.playlist.setCurrentIndex( index );
		}
	}
	
	public void seekTo( int position )
	{
		if ( this.hasTrack() )
		{
			this.player.seekTo( position );
			this.broadcastPosition( position );
		}
	}
	
	public PlayerState getState()
	{
		return this.state;
	}
	
	public boolean isPlaying()
	{
		return this.state == PlayerState.Playing;
	}
	
	public boolean isPaused()
	{
		return this.state == PlayerState.Paused;
	}
	
	public boolean isStopped()
	{
		return this.state == PlayerState.Stopped;
	}
	
	public boolean isPreparing()
	{
		return this.state == PlayerState.Preparing;
	}
	
	/**
	 * Nothing has been played since the service started.
	 */
	public boolean isIdle()
	{
		return this.state == PlayerState.Stopped && this.currentItem == null;
	}
	
	/**
	 * Preparing, playing or paused.
	 */
	public boolean isActive()
	{
		return this.state != PlayerState.Stopped;
	}
	
	/**
	 * A track is loaded in the player, so its position and duration can be read.
	 */
	public boolean hasTrack()
	{
		return this.state == PlayerState.Playing || this.state == PlayerState.Paused;
	}
	
	/**
	 * The track last started; it stays after a stop.
	 */
	public AudioItem getCurrentItem()
	{
		return this.currentItem;
	}
	
	public String getNowPlayingText()
	{
		return ( this.currentItem != null ) ? this.currentItem.getTitle() : "";
	}
	
	/**
	 * Milliseconds, -1 when no track is loaded.
	 */
	public int getPosition()
	{
		return this.hasTrack() ? this.player.getCurrentPosition() : -1;
	}
	
	/**
	 * Milliseconds, -1 when no track is loaded.
	 */
	public int getDuration()
	{
		return this.hasTrack() ? this.player.getDuration() : -1;
	}
	
	/**
	 * The loaded track plays from a remote location rather than from the assets.
	 */
	public boolean isStreaming()
	{
		return this.isActive() && this.currentItem != null && !this.currentItem.isAsset();
	}
	
	/**
	 * Set on the playlist too, whose mode rules at a track's end.
	 */
	public void setRepeatMode( RepeatMode repeatMode )
	{
		this.repeatMode = repeatMode;
		if ( this.playlist != null )
		{
			this.playlist.setRepeatMode( repeatMode );
		}
	}
	
	public RepeatMode getRepeatMode()
	{
		return ( this.playlist != null ) ? this.playlist.getRepeatMode() : this.repeatMode;
	}
	
	public PlayOrder getPlayOrder()
	{
		return ( this.playlist != null ) ? this.playlist.getPlayOrder() : PlayOrder.SEQUENTIAL;
	}
	
	/**
	 * The paused or playing current track goes on when resume is on; any other track starts fresh.
	 */
	private void play( int index )
	{
		boolean resumeTrack = this.resume;
		this.resume = true;
		
		AudioItem item = ( this.playlist != null ) ? this.playlist.getItem( index ) : null;
		if ( resumeTrack && this.hasTrack() && item != null && AudioItem.isSameItem( item, this.currentItem ) )
		{
			this.playlist.setCurrentIndex( index );
			if ( this.state == PlayerState.Paused )
			{
				this.player.start();
				this.setState( PlayerState.Playing );
			}
			return;
		}
		
		this.playTrack( index );
	}
	
	private void pause()
	{
		if ( this.state == PlayerState.Playing )
		{
			this.player.pause();
			this.setState( PlayerState.Paused );
		}
	}
	
	private void stop()
	{
		if ( this.player != null )
		{
			this.player.reset();
		}
		
		this.setState( PlayerState.Stopped );
	}
	
	/**
	 * Loads the track at index: an asset under the playlist's folder, or a remote uri.
	 */
	private void playTrack( int index )
	{
		AudioItem item = ( this.playlist != null ) ? this.playlist.getItem( index ) : null;
		if ( item == null )
		{
			this.stop();
			this.broadcastError( getString( R.string.no_current_track ) );
			return;
		}
		
		this.playlist.setCurrentIndex( index );
		this.currentItem = item;
		
		if ( this.player == null )
		{
			this.player = new MediaPlayer();
			this.player.setOnPreparedListener( this );
			this.player.setOnCompletionListener( this );
			this.player.setOnErrorListener( this );
		}
		else
		{
			this.player.reset();
		}
		
		try
		{
			if ( item.isAsset() )
			{
				AssetFileDescriptor afd = getAssets().openFd( this.playlist.getFolder() + "/" + item.getUri() );
				this.player.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
				afd.close();
			}
			else
			{
				this.player.setDataSource( item.getUri() );
			}
			this.player.setAudioStreamType( AudioManager.STREAM_MUSIC );
			
			this.setState( PlayerState.Preparing );
			this.sendBroadcast( newBroadcast( "com.weltelor.dangdutnewpalapaoffline.broadcast.TRACK_CHANGED" ) );
			this.broadcastNowPlayingText();
			this.broadcastPosition( 0 );
			
			this.player.prepareAsync();
		}
		catch ( IOException e )
		{
			this.failTrack();
		}
		catch ( RuntimeException e )
		{
			this.failTrack();
		}
	}
	
	private void failTrack()
	{
		this.stop();
		this.broadcastError( getString( R.string.error_playing_track, this.getNowPlayingText() ) );
	}
	
	@Override
	public void onPrepared( MediaPlayer mp )
	{
		mp.start();
		this.setState( PlayerState.Playing );
	}
	
	/**
	 * Moves on by the playlist's repeat mode and play order, or stops after the last track.
	 */
	@Override
	public void onCompletion( MediaPlayer mp )
	{
		if ( this.playlist != null && this.playlist.advance( AdvanceReason.COMPLETED ) )
		{
			this.playTrack( this.playlist.getCurrentIndex() );
		}
		else
		{
			this.stop();
		}
	}
	
	@Override
	public boolean onError( MediaPlayer mp, int what, int extra )
	{
		this.failTrack();
		return true;
	}
	
	private void setState( PlayerState state )
	{
		this.state = state;
		this.broadcastState();
	}
	
	private void broadcastState()
	{
		Intent intent = newBroadcast( "com.weltelor.dangdutnewpalapaoffline.broadcast.STATE_CHANGED" );
		intent.putExtra( "com.weltelor.dangdutnewpalapaoffline.extra.STATE", this.state.name() );
		intent.putExtra( EXTRA_PLAYER_TYPE, this.playerType );
		this.sendBroadcast( intent );
	}
	
	private void broadcastNowPlayingText()
	{
		Intent intent = newBroadcast( "com.weltelor.dangdutnewpalapaoffline.broadcast.NOW_PLAYING_TEXT_CHANGED" );
		intent.putExtra( "com.weltelor.dangdutnewpalapaoffline.extra.NOW_PLAYING_TEXT", this.getNowPlayingText() );
		this.sendBroadcast( intent );
	}
	
	private void broadcastPosition( int position )
	{
		Intent intent = newBroadcast( "com.weltelor.dangdutnewpalapaoffline.broadcast.POSITION_CHANGED" );
		intent.putExtra( "com.weltelor.dangdutnewpalapaoffline.extra.SEEK_POSITION", position );
		this.sendBroadcast( intent );
	}
	
	private void broadcastError( String message )
	{
		Intent intent = newBroadcast( "com.weltelor.dangdutnewpalapaoffline.broadcast.ERROR" );
		intent.putExtra( "com.weltelor.dangdutnewpalapaoffline.extra.ERROR_MESSAGE", message );
		this.sendBroadcast( intent );
	}
	
	private static Intent newBroadcast( String action )
	{
		Intent intent = new Intent( action );
		intent.addCategory( Intent.CATEGORY_DEFAULT );
		return intent;
	}
}
