/*
 * Lists a fixed set of tracks and controls their playback through an AudioService, mostly by
 * starting the service with explicit action intents. The playlist is either built directly from
 * four resource arrays or, when the tracks need expanding, loaded or expanded by
 * Audio97278_PlaylistManager, whose broadcasts PlaylistManagerReceiver turns into a new playlist
 * here. onStart binds the service and registers three receivers; onStop saves the playlist,
 * unbinds, unregisters the receivers and drops cached views. Shuffle and repeat modes live in a
 * named shared-preferences file and are pushed into both this activity's playlist and the
 * service's. Row context menus add ringtone, share, cache and track-info actions.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class Audio97278 extends SherlockListActivity implements
	View.OnClickListener
{
	/**
	 * File name that the playlist manager loads from and saves to for this activity.
	 */
	private static final String PLAYLIST_FILENAME = "Audio97278_playlist.json";
	
	/**
	 * Stored through getPreferences in savePreferences, unlike the two mode keys, which use the
	 * named AudioActivity preferences file.
	 */
	private static final String PLAYER_STATE_KEY = "playerState";
	private static final String PLAYLIST_MODE_KEY = "PLAYLIST_MODE";
	private static final String REPEAT_MODE_KEY = "REPEAT_MODE";
	
	private static final String BASE_URL = "Audio97278/";
	/**
	 * Id given to every playlist this activity builds, both the resource list and the expansion
	 * shell.
	 */
	private static final String PLAYLIST_URI = BASE_URL + "playlist_535545_568430_97278";
	
	/**
	 * The four arrays travel together to addTracks and to the manager's EXPAND intent;
	 * isExpandable looks only at the types and files arrays.
	 */
	private static final int PLAYLIST_FILES_RESID = R.array.Audio97278_track_files;
	private static final int PLAYLIST_TITLES_RESID = R.array.Audio97278_track_titles;
	private static final int PLAYLIST_DESCRIPTIONS_RESID = R.array.Audio97278_track_descriptions;
	private static final int PLAYLIST_TYPES_RESID = R.array.Audio97278_track_types;
	
	@SuppressWarnings("unused")
	private static boolean enabled = true;
	
	/**
	 * Shared by all instances; onCreate asks it whether the action bar shows home-as-up.
	 */
	private static HomeUpHelper styler = new HomeUpHelper();
	
	/**
	 * Holds -1 until onCreate fetches the style from ActionBarHelper; it is used again for share
	 * titles and in onStart.
	 */
	int themeId = -1;
	
	/**
	 * Replaced wholesale by PlaylistManagerReceiver when a load or expansion finishes; for an
	 * expandable list it stays null until then.
	 */
	Playlist playlist;
	/**
	 * Refreshed from PodcastPreferences in each onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * Created once by showToast and reused, so a new message replaces the one on screen instead of
	 * queueing behind it.
	 */
	private Toast toast = null;
	
	/**
	 * Never assigned a non-null value in this class, and cleared in onDestroy. Most controls and
	 * handlers do nothing while it is null.
	 */
	AudioService audioService;
	boolean serviceBound = false;
	/**
	 * Set as soon as bindService is called, so onStart doesn't bind a second time while the
	 * connection is pending. Both flags are cleared after unbindService in onStop.
	 */
	private boolean bindRequested = false;
	
	/**
	 * These flags gate both the context-menu entries and their handlers; the ringtone entry also
	 * needs a cell radio.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;
	
	boolean autoPlay = false;
	
	/**
	 * Bound to the thread that constructs the activity; dialog results are posted through it.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Display rotation read at the end of onCreate; it stays -1 if no display is returned.
	 */
	private int rotation = -1;
	
	/**
	 * The same connection is used for bindService (in onStart and playTrackAt) and for
	 * unbindService (in onStop).
	 */
	private ServiceConnection playbackConnection = new PlayerServiceConnection( this );
	@SuppressWarnings("unused")
	private ServiceConnection cacheConnection = new CacheServiceConnection( this );
	
	// Used to update the current position
	// of the track while tracking
	// audio playback.
	PositionUpdater periodicUpdater = new PositionUpdater( new BlinkRunnable( this ) );
	
	/**
	 * When null, cache downloads and deletes are sent as intents to AudioCacheService instead,
	 * while cancels and progress resets are skipped.
	 */
	AudioCacheService audioCacheService;
	
	// For receiving messages about changes in audio playback state, etc.
	private Audio97278$AudioServiceReceiver audioServiceReceiver;
	
	// For receiving messages about changes to the playlist.
	private Audio97278$PlaylistManagerReceiver playlistReceiver;
	
	// For receiving messages about setting ringtones, etc.
	private Audio97278$SetRingtoneReceiver ringtoneReceiver;
	
	/**
	 * Held only when the refresh action is kept in the menu; showProgressAction needs it to attach
	 * the spinner.
	 */
	private MenuItem refreshMenuItem;
	
	/**
	 * Saved list scroll state; onRestoreInstanceState fills it and onResume applies it once, then
	 * clears it.
	 */
	private Parcelable listState;
	
	/**
	 * Added to list positions to get playlist indices. It stays 0 in this class, so row n maps to
	 * track n.
	 */
	private int listOffset;
	
	boolean serviceRunning = false;
	/**
	 * Scroll offset of the track-info description; it is saved only while that dialog is showing.
	 */
	int trackInfoScrollY;
	
	/**
	 * Inflated once in onCreateDialog for dialog 2 and filled in onPrepareDialog from the
	 * trackInfo strings below. fillTrackInfo sets those strings and the saved-state bundle
	 * preserves them.
	 */
	private View trackInfoView;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	
	/**
	 * Dialog 2 fills its views only while this is true; the flag is kept across recreation.
	 */
	boolean showingTrackInfo;
	/**
	 * The running metadata fetch for dialog 3; it is cancelled in onDestroy and cleared by
	 * showTrackMetadata.
	 */
	PendingTask metadataTask;
	/**
	 * Cancelled and dropped in onStop.
	 */
	private CacheRefreshTask trackInfoTask;
	/**
	 * Item whose info dialog was requested. It is saved as GettingTrackInfo so a recreated
	 * activity knows a fetch was pending.
	 */
	AudioItem pendingItem;
	
	/**
	 * Declared volatile so a write on any thread is visible to the others. isDifferentHtml
	 * compares stream URIs against it to decide whether to fetch again.
	 */
	volatile String lastHtml;
	
	PendingTask loadTask;
	
	/**
	 * True when the resource arrays need expanding by the playlist manager; then onStop saves the
	 * playlist and onRestart reloads or re-expands it.
	 */
	private boolean playlistExpandable;
	/**
	 * True only on a fresh start. updateListAdapter uses it once to start track 0 when the service
	 * is idle or busy with another list.
	 */
	boolean needsInitialSync;
	
	/**
	 * Set in onRetainNonConfigurationInstance and reset in every onPause.
	 */
	private boolean retainingConfig;
	
	// The title of the currently playing track or status text.
	String statusText;
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
	}
	
	/**
	 * ActivityTracker is told before the default handling finishes the activity.
	 */
	@Override
	public void onBackPressed()
	{
		ActivityTracker.onBackPressed( this );
		
		super.onBackPressed();
	}
	
	/**
	 * Dispatches on the view's id. Transport buttons talk to the service with explicit intents
	 * built from its own action strings and class. Prev and next only move the local cursor when
	 * the service is playing another list. Shuffle toggles, and repeat cycles through its three
	 * modes.
	 */
	@Override
	public void onClick( View v )
	{
		if ( v != null )
		{
			int id = v.getId();
			if ( id == R.id.play )
			{
				if ( this.audioService != null )
				{
					// The service gets this playlist before the play intent, so the TRACK_INDEX
					// below refers to it.
					this.audioService.setPlaylist( this.playlist );
					this.audioService.refresh();
					
					Intent intent = new Intent( this.audioService.getPlayAction() 
						, null 
						, this 
						, this.audioService.getClass() 
						);
					// Without a playlist the service is asked for index 0.
					intent.putExtra( "com.weltelor.dangdutnewpalapaoffline.extra.TRACK_INDEX" 
						, ( this.playlist != null ) ? this.playlist.getCurrentIndex() : 0 
						);
					intent.putExtra( "com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0 );
					startService( intent );
				}
			}
			else if ( id == R.id.pause )
			{
				if ( this.audioService != null )
				{
					Intent pauseIntent = new Intent( this.audioService.getPauseAction()
						, null 
						, this 
						, this.audioService.getClass() 
						);
					startService( pauseIntent );
				}
			}
			else if ( id == R.id.stop )
			{
				if ( this.audioService != null )
				{
					Intent stopIntent = new Intent( this.audioService.getStopAction() 
						, null 
						, this 
						, this.audioService.getClass() 
						);
					startService( stopIntent );
				}
			}
			else if ( id == R.id.prev )
			{
				// isPlayingThisPlaylist guarantees audioService is non-null here.
				if ( this.isPlayingThisPlaylist() )
				{
					Intent prevIntent = new Intent( this.audioService.getPreviousAction() 
						, null
						, this 
						, this.audioService.getClass() 
						);
					startService( prevIntent );
				}
				else if ( this.playlist != null )
				{
					// When the service isn't playing this list, only the highlighted track moves,
					// and the rows are redrawn to show it.
					this.playlist.previous();
					
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if ( adapter != null )
					{
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG )
						.show();
				}
			}
			else if ( id == R.id.next )
			{
				if ( this.isPlayingThisPlaylist() )
				{
					Intent nextIntent = new Intent( this.audioService.getNextAction() 
						, null 
						, this 
						, this.audioService.getClass() 
						);
					startService( nextIntent );
				}
				else if ( this.playlist != null )
				{
					this.playlist.advance( AdvanceReason.MANUAL );
					
					android.widget.BaseAdapter adapter = (android.widget.BaseAdapter) getListAdapter();
					if ( adapter != null )
					{
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
				}
			}
			else if ( id == R.id.indicator_shuffle_box )
			{
				// Any order other than SEQUENTIAL counts as shuffled, so a tap in that state turns
				// shuffle off.
				if ( getPlaylistMode() == PlayOrder.SEQUENTIAL )
				{
					setPlaylistMode( PlayOrder.SHUFFLE
						, this.getString( R.string.audio_shuffle_is_on ) 
						);
				}
				else
				{
					setPlaylistMode( PlayOrder.SEQUENTIAL 
						, this.getString( R.string.audio_shuffle_is_off ) 
						);
				}
			}
			else if ( id == R.id.indicator_repeat_box )
			{
				RepeatMode newRepeatMode;
				
				RepeatMode repeatMode = getRepeatMode();
				// Each tap advances OFF to ONE_TRACK to ALL_TRACKS and back to OFF, saving the new
				// mode and toasting its name.
				switch ( repeatMode )
				{
				case OFF:
					newRepeatMode = RepeatMode.ONE_TRACK;
					setRepeatMode( newRepeatMode 
						, getString( R.string.repeating_current_song ) 
						);
					break;
				case ONE_TRACK:
					newRepeatMode = RepeatMode.ALL_TRACKS;
					setRepeatMode( newRepeatMode 
						, getString( R.string.repeating_all_songs ) 
						);
					break;
				case ALL_TRACKS:
					newRepeatMode = RepeatMode.OFF;
					setRepeatMode( newRepeatMode, getString( R.string.repeat_is_off ) );
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * The item id is the list row (set in onCreateContextMenu) and the group id selects the
	 * action. Every listed group marks the event consumed, while unknown groups go straight to the
	 * superclass. Example: group 2 on row 3 sets track 3 as the notification sound.
	 */
	@Override
	public boolean onContextItemSelected( android.view.MenuItem item )
	{
		boolean consumed = false;
		
		int menuId = item.getItemId();
		
		// -1 marks an item without a row id; such items go to the superclass unchanged.
		if ( menuId != -1 )
		{
			int menuItemIndex = item.getItemId();
			// Account for the first ListView item being something other than track #1.
			menuItemIndex += this.listOffset;
			
			switch ( item.getGroupId() )
			{
			case 1:
				if ( this.ringtoneEnabled )
				{
					setRingtoneFromTrack( menuItemIndex, RingtoneManager.TYPE_RINGTONE );
				}
				
				break;
			case 2:
				if ( this.notificationEnabled )
				{
					setRingtoneFromTrack( menuItemIndex
						, RingtoneManager.TYPE_NOTIFICATION 
						);
				}
				
				break;
			case 3:
				if ( this.alarmEnabled )
				{
					setRingtoneFromTrack( menuItemIndex
						, RingtoneManager.TYPE_ALARM 
						);
				}
				
				break;
			case 4:
				if ( this.shareEnabled )
				{
					Intent shareIntent = null;
					
					if ( this.playlist != null )
					{
						AudioItem playItem = this.playlist.getItem( menuItemIndex );
						if ( playItem != null )
						{
							// Build share text
							String labelText = this.buildTrackLabel( playItem );
							// buildTrackLabel already wraps the label in listening_to. An empty
							// label falls back to listening_to with the action bar title.
							String shareText = ( labelText.length() == 0 ) ? 
								this.getString( R.string.listening_to
									, ActionBarHelper.getTitle( 
										this, this.themeId ) ) : labelText;
							
							shareIntent = new Intent( android.content.Intent.ACTION_SEND );
							shareIntent.setType( "text/plain" );
							shareIntent.putExtra( Intent.EXTRA_TEXT, shareText );
						}
						else
						{
							Toast.makeText( this
								, R.string.error_could_not_get_selected_item
								, Toast.LENGTH_LONG 
								).show();
						}
					}
					else
					{
						Toast.makeText( this
							, R.string.error_no_playlist
							, Toast.LENGTH_LONG 
							).show();
					}
					
					if ( shareIntent != null )
					{
						startActivity( shareIntent );
					}
				}
				
				break;
			// Groups 14 and 15 both start the row's track from the beginning.
			case 14:
				
				this.playTrackAt( menuItemIndex );
				
				break;
			case 15:
				
				this.playTrackAt( menuItemIndex );
				
				break;
			case 16:
				
				// Is track in the current playlist and currently playing?
				if ( this.audioService != null 
					&& this.playlist != null
					&& ( this.playlist.matches( audioService.getPlaylist() )
						&& this.playlist.isCurrentIndex( menuItemIndex )
						)
					)
				{
					// Acts only on the row that is the current track of the list the service is
					// playing; any other row does nothing.
					this.audioService.refresh();
					this.audioService.setResume( false );
					
					Intent intent = new Intent( this.audioService.getPauseAction() 
						, null 
						, this 
						, this.audioService.getClass() 
						);
					startService( intent );
				}
				
				break;
			case 17:
				
				// Is track in the current playlist and currently playing?
				if ( this.audioService != null 
					&& this.playlist != null
					&& ( this.playlist.matches( audioService.getPlaylist() ) 
						&& this.playlist.isCurrentIndex( 
							menuItemIndex ) )
						)
					{
						// Same guard as the pause case: only the current track of the playing list
						// is stopped.
						this.audioService.refresh();
						this.audioService.setResume( false );
						
						Intent stopIntent = new Intent( this.audioService.getStopAction() 
							, null
							, this 
							, this.audioService.getClass() 
							);
						startService( stopIntent );
					}
					
					break;
			case 18:
				
				// Resets a track's saved progress. The current track of the playing list is also
				// sought to 0 in the service. Other rows change only in the cache service, so
				// nothing happens for them while it is unbound.
				if ( this.audioService != null && this.playlist != null )
				{
					boolean modified = false;
					
					// Is track in the current playlist and currently playing?
					if ( this.playlist.matches( audioService.getPlaylist() ) 
						&& this.playlist.isCurrentIndex( menuItemIndex ) )
					{
						this.audioService.refresh();
						this.audioService.setResume( false );
						this.audioService.seekTo( 0 );
						
						if ( this.audioCacheService != null )
						{
							this.audioCacheService.setProgress( this.playlist
								.getItemUri( menuItemIndex ), 0 );
						}
						
						modified = true;
					}
					else if ( this.audioCacheService != null )
					{
						this.audioCacheService.setProgress( this.playlist
							.getItemUri( menuItemIndex ), 0 );
						
						modified = true;
					}
					
					// Rows are redrawn only when a progress value was actually reset.
					if ( modified )
					{
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if ( adapter != null )
						{
							adapter.notifyDataSetChanged();
						}
					}
				}
				
				break;
			case 11:
				
				// Cache this single item
				if ( this.playlist != null )
				{
					// Only cacheable items that are not live streams are downloaded. A bound cache
					// service is called directly; otherwise a DOWNLOAD intent starts it with the
					// URI and AUTOPLAY set to true.
					AudioItem cacheItem = this.playlist.getItem( menuItemIndex );
					if ( cacheItem != null && cacheItem.isCacheable() 
						&& !cacheItem.getTrackType().isLiveStream() )
					{
						if ( this.audioCacheService != null )
						{
							this.audioCacheService.download( cacheItem.getUri(),
								false, true );
						}
						else
						{
							Intent intent = new Intent(
								"com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DOWNLOAD",
								null, this.getApplicationContext()
								, AudioCacheService.class );
							intent.putExtra(
								"com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI",
								cacheItem.getUri() );
							intent.putExtra(
								"com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", true );
							this.startService( intent );
						}
					}
				}
				
				break;
			case 12:
				
				// Cache this single item
				if ( this.playlist != null )
				{
					// Same as group 11, except false replaces true both as download's last
					// argument and as the AUTOPLAY extra.
					AudioItem cacheItem = this.playlist.getItem( menuItemIndex );
					if ( cacheItem != null && cacheItem.isCacheable() 
						&& !cacheItem.getTrackType().isLiveStream() )
					{
						if ( this.audioCacheService != null )
						{
							this.audioCacheService.download( cacheItem.getUri(), false, false );
						}
						else
						{
							Intent intent = new Intent(
								"com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DOWNLOAD",
								null,
								this.getApplicationContext(),
								AudioCacheService.class );
							intent.putExtra( "com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI",
								cacheItem.getUri() );
							intent.putExtra( "com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", false );
							this.startService( intent );
						}
					}
				}
				
				break;
			case 13:
				
				// Cancelling needs the bound cache service; there is no intent fallback.
				if ( this.playlist != null && this.audioCacheService != null )
				{
					AudioItem removeItem = this.playlist.getItem( menuItemIndex );
					if ( removeItem != null )
					{
						this.audioCacheService.cancelDownload( removeItem.getUri() );
					}
				}
				
				break;
			case 19:
				
				if ( this.playlist != null )
				{
					// Deleting goes to the bound cache service, or otherwise to a DELETE intent
					// carrying the URI.
					AudioItem deleteItem = this.playlist.getItem( menuItemIndex );
					if ( deleteItem != null )
					{
						if ( this.audioCacheService != null )
						{
							this.audioCacheService.deleteCache( deleteItem
								.getUri() );
						}
						else
						{
							Intent intent = new Intent(
								"com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DELETE", null,
								this.getApplicationContext(),
								AudioCacheService.class );
							intent.putExtra( "com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI",
								deleteItem.getUri() );
							this.startService( intent );
						}
					}
				}
				
				break;
			case 6:
				
				if ( this.playlist != null )
				{
					AudioItem audioItem = this.playlist.getItem( menuItemIndex );
					if ( audioItem != null )
					{
						audioItem.getTrackType().isLiveStream();
						
						// onPrepareDialog for dialog 3 reads pendingItem to start the fetch, so it
						// must be set before showDialog.
						pendingItem = audioItem;
						
						showDialog( 3 );
					}
				}
				
				break;
			default:
				return super.onContextItemSelected( item );
			}
			
			// Only listed groups reach this line, since the default case has already returned.
			consumed = true;
		}
		
		if ( consumed )
		{
			return true;
		}
		else
		{
			return super.onContextItemSelected( item );
		}
	}
	
	/**
	 * Inflates the controls, wires their clicks to onClick, styles the action bar and restores
	 * saved dialog and title state. It then either asks the playlist manager for the list or
	 * builds the list from resources. If the manager is already running, the list arrives through
	 * its broadcasts, and a spinner shows while it expands.
	 */
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		this.setContentView( R.layout.audio_list );
		
		final ViewStub viewStub = (ViewStub) this.findViewById( R.id.music_controls );
		if ( viewStub != null )
		{
			viewStub.setLayoutResource( R.layout.music_controls );
			// -1 is View.NO_ID, so the inflated controls keep the id from their own layout.
			viewStub.setInflatedId( -1 );
			
			final View musicControls = viewStub.inflate();
			if ( musicControls == null )
			{
				viewStub.setVisibility( View.GONE );
			}
			else
			{
				TextView textView = (TextView) musicControls.findViewById( R.id.track_title );
				if ( textView != null )
				{
					// A colour that ColorParser rejects leaves the theme's colour in place.
					try
					{
						textView.setTextColor( ColorParser.parse( "#bebebe" ) );
					}
					catch ( IllegalArgumentException e )
					{
					}
				}
			}
		}
		
		// Now onClick(View) will receive these clicks...
		if ( this.playButton == null )
		{
			// Buttons are cached in fields; updatePlayPauseButtons looks them up the same lazy
			// way.
			this.playButton = (ImageButton) this.findViewById( R.id.play );
		}
		
		if ( this.playButton != null )
		{
			this.playButton.setOnClickListener( this );
		}
		
		if ( this.pauseButton == null )
		{
			this.pauseButton = (ImageButton) this.findViewById( R.id.pause );
		}
		
		if ( this.pauseButton != null )
		{
			this.pauseButton.setOnClickListener( this );
		}
		
		ImageButton imageButton = (ImageButton) this.findViewById( R.id.prev );
		if ( imageButton != null )
		{
			imageButton.setOnClickListener( this );
		}
		
		imageButton = (ImageButton) this.findViewById( R.id.next );
		if ( imageButton != null )
		{
			imageButton.setOnClickListener( this );
		}
		
		View box = this.findViewById( R.id.indicator_shuffle_box );
		if ( box != null  )
		{
			box.setOnClickListener( this );
		}
		
		box = this.findViewById( R.id.indicator_repeat_box );
		if ( box != null )
		{
			box.setOnClickListener( this );
		}
		
		// -1 means this instance has not looked up its style yet.
		if ( this.themeId == -1 )
		{
			this.themeId = ActionBarHelper.getStyle( this );
		}
		
		// Customize ActionBar theme
		final ActionBar actionBar = getSupportActionBar();
		if ( actionBar != null )
		{
			ActionBarHelper.setup( actionBar
				, false 
				, styler.shouldUseHomeAsUp( this, "list" ) 
				);
			ActionBarHelper.applyStyle( this, actionBar, this.themeId );
		}
		
		ListView listView = getListView();
		// A long press on a row builds the menu in onCreateContextMenu.
		registerForContextMenu( listView );
		
		// Semi-transparent frosting behind the list.
		View view = this.findViewById( R.id.background_frosting );
		if ( view != null )
		{
			view.setBackgroundColor( 0x7f333333 );
		}
		
		boolean rssTrackInfoBad = false;
		if ( savedInstanceState != null )
		{
			this.showingTrackInfo = savedInstanceState.getBoolean( "ShowingTrackInfo" );
			this.lastHtml = savedInstanceState.getString( "LastBad7Html" );
			String message = "got mLastBad7Html: " + this.lastHtml;
			
			this.pendingItem = (AudioItem) savedInstanceState.getParcelable( "GettingTrackInfo" );
			
			// True when a track-info fetch was pending or the info dialog was open; either one
			// keeps the reload's max age at zero below.
			rssTrackInfoBad = ( this.pendingItem != null ) ? true : this.showingTrackInfo;
			
			this.trackInfoTitle = savedInstanceState.getString( "TrackInfoTitle" );
			this.trackInfoAlbum = savedInstanceState.getString( "TrackInfoAlbum" );
			this.trackInfoArtist = savedInstanceState.getString( "TrackInfoArtist" );
			this.trackInfoYear = savedInstanceState.getString( "TrackInfoYear" );
			this.trackInfoShoutcast = savedInstanceState.getString( "TrackInfoShoutcast" );
			this.trackInfoDescription = savedInstanceState.getString( "TrackInfoDescription" );
			this.trackInfoScrollY = savedInstanceState.getInt( "TrackInfoScrollY", 0 );
			
			this.statusText = savedInstanceState.getString( "StatusText" );
			if ( this.statusText != null )
			{
				// The restored title is shown at once, before the service reports anything.
				this.setTrackTitle( statusText );
			}
		
			// A spinner that was pending at save time is shown again once onCreateOptionsMenu
			// creates the refresh item.
			this.progressVisible = savedInstanceState.getBoolean( "StartProgressWhenActionReady" );
			this.needRefreshAction = savedInstanceState.getBoolean( "NeedRefreshAction" );
			this.playlistExpandable = savedInstanceState.getBoolean( "PlaylistIsExpandable" );
		}
		
		// Only a fresh start auto-plays in updateListAdapter; a recreation leaves current playback
		// alone.
		this.needsInitialSync = (savedInstanceState == null);
		
		// When the manager service is not running, this activity decides how to get the list;
		// otherwise it waits for the manager's broadcasts to reach PlaylistManagerReceiver.
		if ( !Audio97278_PlaylistManager.isRunning( this ) )
		{
			this.playlistExpandable = Playlist.isExpandable( this, PLAYLIST_TYPES_RESID
				, PLAYLIST_FILES_RESID 
				);
			
			if ( this.playlistExpandable )
			{
				this.needRefreshAction = true;
				
				// maxAge stays 0 when a track-info fetch was pending or the dialog was open, and
				// is otherwise DAY_IN_MILLIS (86,400,000 ms). The manager receives it as
				// MAX_AGE_MILLISECS.
				long maxAge = 0L;
				if ( ( !showingTrackInfo ) && ( !rssTrackInfoBad ) )
				{
					maxAge = DateUtils.DAY_IN_MILLIS;
				}
				
				loadPlaylist( maxAge );
			}
			else
			{
				// Load the hard-coded playlist.
				this.playlist = new PlaylistExpander( this ).setId( PLAYLIST_URI )
					.addTracks( this 
						, PLAYLIST_FILES_RESID
						, PLAYLIST_TITLES_RESID
						, PLAYLIST_DESCRIPTIONS_RESID
						, PLAYLIST_TYPES_RESID 
					).setSource( PlaylistSource.AUTOMATIC )
					.setPlayOrder( getPlaylistMode() )
					.setRepeatMode( getRepeatMode() )
					.setOwner( this.getClass().getName() ).build();
				
				// The adapter is set now, since no manager request was made for a non-expandable
				// list.
				updateListAdapter( listView );
			}
		}
		else
		{
			// Only a fresh start recomputes these flags; after recreation the bundle has already
			// restored both.
			if ( savedInstanceState == null )
			{
				this.playlistExpandable = Playlist.isExpandable( this, PLAYLIST_TYPES_RESID
					, PLAYLIST_FILES_RESID 
					);
				this.needRefreshAction = this.playlistExpandable;
			}	
			
			if ( Audio97278_PlaylistManager.isExpanding( this ) )
			{
				showProgressAction();
			}
		}
		
		// Hardware volume keys then adjust music volume while this screen is in front.
		this.setVolumeControlStream( AudioManager.STREAM_MUSIC );
		
		ActivityTracker.onCreate( this, (LinearLayout) this.findViewById( R.id.contentLayout ) );
		
		ThemeUtils.apply( this );
		
		final Display display = ( (WindowManager) getSystemService( WINDOW_SERVICE ) ).getDefaultDisplay();
		if ( display != null ) {
			rotation = display.getRotation();
		}
	}
	
	/**
	 * Builds the row menu only for rows that map to a valid playlist index. Each entry uses the
	 * visible row as its item id, and onContextItemSelected adds listOffset again; the group id
	 * picks the action there.
	 */
	@Override
	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
	{
		super.onCreateContextMenu( menu, v, menuInfo );
		
		// The menu is registered only for the list view, so the info is an AdapterContextMenuInfo.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		
		int realPosition = info.position;
		int offsetPosition = realPosition + listOffset;
		
		// Context-menu should only display playable items.
		if ( this.playlist != null && this.playlist.isValidIndex( offsetPosition ) )
		{
			AudioItem item = this.playlist.getItem( offsetPosition );
			
			if ( item != null )
			{
				menu.setHeaderTitle( item.getTitle() );
				// Track info (group 6) is offered only when the row has an item.
				menu.add( 6
					, realPosition
					, android.view.Menu.NONE
					, R.string.audio_context_menu_track_info 
					);
			}
			else
			{
				menu.setHeaderTitle( R.string.audio_context_menu_title );
			}
			
			// Only display features when hardware supports them.
			if ( this.ringtoneEnabled && this.hasCellRadio() )
			{
				// A phone ringtone needs a cell radio; notification and alarm sounds do not.
				menu.add( 1
					, realPosition
					, android.view.Menu.NONE
					, R.string.audio_context_menu_ringtone 
					);
			}
			
			if ( this.notificationEnabled )
			{
				menu.add( 2
					, realPosition
					, android.view.Menu.NONE
					, R.string.audio_context_menu_notification_sound 
					);
			}
			
			if ( this.alarmEnabled )
			{
				menu.add( 3
					, realPosition
					, android.view.Menu.NONE
					, R.string.audio_context_menu_alarm_sound 
					);
			}
			
			if ( this.shareEnabled ) 
			{
				menu.add( 4
					, realPosition
					, android.view.Menu.NONE
					, R.string.audio_context_menu_share 
					);
			}
		}
	}
	
	/**
	 * Managed dialogs are created once per id and reused, and onPrepareDialog fills them each time
	 * they show. Id 3 is the spinner shown while track info loads, 2 is the info view and 0 is the
	 * about box.
	 */
	@Override
	protected Dialog onCreateDialog( int id )
	{	
		Dialog dialog;
		
		switch ( id )
		{
		case 3:
			
			ProgressDialog pd = new ProgressDialog( this );
			dialog = pd;
			pd.setMessage( this.getString( R.string.getting_track_info ) );
			pd.setIndeterminate( true ); 
			pd.setOnCancelListener( new CancelTaskOnCancelListener( this ) );
			
			break;
		case 2:
			
			LayoutInflater factory = LayoutInflater.from( this );
			// Kept in a field because onPrepareDialog fills it and onSaveInstanceState reads its
			// scroll position.
			this.trackInfoView = factory.inflate( R.layout.audio_track_info, null );
			
			AlertDialog.Builder builder = new AlertDialog.Builder( this )
				.setTitle( R.string.track_info_dialog_title )
				.setView( this.trackInfoView )
				.setPositiveButton( android.R.string.ok
					, new ClearFlagOnClickListener( this ) 
					)
				.setOnCancelListener( new ClearFlagOnCancelListener( this ) );
			dialog = builder.create();
			
			break;
		case 0:
			
			dialog = AboutDialogs.create2( this );
			
			break;
		default:
			dialog = super.onCreateDialog( id );
			break;
		}
	
		return dialog;
	}
	
	/**
	 * The share provider gets a fresh intent built from whatever is playing now. The refresh item
	 * stays only when needRefreshAction is set, and a spinner requested before the menu existed is
	 * attached here.
	 */
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		MenuInflater inflater = this.getSupportMenuInflater();
		inflater.inflate( R.menu.audio_list_options_menu, menu );
		
		if ( shareMenuEnabled )
		{
			MenuItem shareItem = menu.findItem( R.id.share );
			if ( shareItem != null )
			{
				ShareActionProvider shareAction = (ShareActionProvider) shareItem.getActionProvider();
				if ( shareAction != null )
				{
					shareAction.setShareHistoryFileName( "share_history.xml" );
					Intent shareIntent = createShareIntent();
					shareAction.setShareIntent( shareIntent );
				}
			}
		}
		else
		{
			menu.removeItem( R.id.share );
		}
		
		// default_options_menu is added after the list's own items.
		inflater.inflate( R.menu.default_options_menu, menu );
		
		if ( this.needRefreshAction )
		{
			this.refreshMenuItem = menu.findItem( R.id.refresh );
			if ( this.progressVisible )
			{
				showProgressAction();
			}
		}
		else
		{
			this.refreshMenuItem = null;
			menu.removeItem( R.id.refresh );
		}
		
		return super.onCreateOptionsMenu( menu );
	}
	
	/**
	 * Cancels any running metadata fetch, clears pendingItem and the service reference, and
	 * detaches the indicator image's drawables.
	 */
	@Override
	protected void onDestroy()
	{
		ActivityTracker.onDestroy( this );
		
		super.onDestroy();
		
		AudioService svc = this.audioService;
		
		if ( metadataTask != null )
		{
			metadataTask.cancel( true );
		}
		
		metadataTask = null;
		pendingItem = null;
		
		audioService = null;
		
		if ( indicatorImage != null )
		{
			indicatorImage.setImageDrawable( null );
			indicatorImage.setBackgroundDrawable( null );
			indicatorImage = null;
		}
	}
	
	@Override
	protected void onListItemClick( ListView l, View v, int position, long id )
	{
		// Example: with listOffset 0, tapping row 2 plays track 2; negative sums are ignored.
		int offsetPosition = position + listOffset;
		
		if ( offsetPosition >= 0 )
		{
			playTrackAt( offsetPosition );
		}
		
		super.onListItemClick( l, v, position, id );
	}
	
	/**
	 * Handles the stop, refresh, share, shuffle, repeat and go-to-current items. Shuffle items
	 * leave consumed false, so they are also offered to ActionBarHelper and the superclass. Repeat
	 * items count as consumed only when there is a playlist.
	 */
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		boolean consumed = false;
		
		switch ( item.getItemId() )
		{
		case R.id.stop:
			if ( this.audioService != null )
			{
				Intent stopIntent = new Intent( this.audioService.getStopAction() 
					, null 
					, this 
					, this.audioService.getClass() 
					);
				startService( stopIntent );
			}
			
			consumed = true;
			
			break;
		case R.id.refresh:
			// The list position is saved first, so updateListAdapter can restore it once the
			// expanded list arrives.
			savePreferences();
			
			expandPlaylist();
			
			consumed = true;
			
			break;			
		case R.id.share:
			Intent shareIntent = createShareIntent();
			startActivity( shareIntent );
			
			consumed = true;
			
			break;
		case R.id.shuffle_mode_on:
			setPlaylistMode( PlayOrder.SHUFFLE, null );
			
			break;
		case R.id.shuffle_mode_off:
			setPlaylistMode( PlayOrder.SEQUENTIAL, null );
			
			break;
		case R.id.repeat_mode_off:
			if ( this.playlist != null )
			{
				setRepeatMode( RepeatMode.OFF, null );
				
				consumed = true;
			}
			
			break;
		case R.id.repeat_mode_single:
			if ( this.playlist != null )
			{
				setRepeatMode( RepeatMode.ONE_TRACK, null );
				
				consumed = true;
			}
			
			break;
		case R.id.repeat_mode_all:
			if ( this.playlist != null )
			{
				setRepeatMode( RepeatMode.ALL_TRACKS, null );
				
				consumed = true;
			}
			
			break;
		// Only shows the no_current_track message.
		case R.id.goto_current_track:
			Toast.makeText( this, R.string.no_current_track, Toast.LENGTH_LONG )
				.show();
			
			consumed = true;
			
			break;
		}
		
		if ( consumed )
		{
			return true;
		}
		else
		{
			return ActionBarHelper.handleOptionsItem( this, item ) || super.onOptionsItemSelected( item );
		}
	}
	
	@Override
	protected void onPause()
	{
		ActivityTracker.onPause( this );
		
		super.onPause();
		
		// List position and player state are written on every pause.
		savePreferences();
		
		retainingConfig = false;
	}
	
	/**
	 * For dialog 2, copies the trackInfo strings into the inflated view and hides each heading,
	 * divider and text trio whose string is empty. For dialog 3, starts fetching info for
	 * pendingItem, choosing a stream-metadata, asset or stream task by the kind of track. Results
	 * return through callback objects that are given this activity and the item.
	 */
	@Override
	protected void onPrepareDialog( int id, Dialog dialog )
	{
		super.onPrepareDialog( id, dialog );
		
		if ( id == 2 )
		{
			// Views are filled only while the dialog is marked as showing and has been inflated.
			if ( this.showingTrackInfo && this.trackInfoView != null )
			{
				TextView textView = (TextView) this.trackInfoView
					.findViewById( R.id.title_text );
					if ( textView != null )
					{
						if ( this.trackInfoTitle != null 
								&& this.trackInfoTitle.length() > 0 )
						{
							textView.setText( this.trackInfoTitle );
						}
						else
						{
							// An untitled track shows the track_has_no_title string.
							textView.setText( this.getString(
								R.string.track_has_no_title ) );
						}
					}

					View view = (View) this.trackInfoView
						.findViewById( R.id.artist_heading );
					View view2 = (View) this.trackInfoView
						.findViewById( R.id.artist_line );
					textView = (TextView) this.trackInfoView
						.findViewById( R.id.artist_text );
					// Artist, album, year, stream status and description all follow one rule:
					// non-empty text shows its heading, divider and text; otherwise all three
					// become GONE.
					if ( this.trackInfoArtist != null 
							&& this.trackInfoArtist.length() > 0 )
					{
						if ( view != null )
						{
							view.setVisibility( View.VISIBLE );
						}

						if ( view2 != null )
						{
							view2.setVisibility( View.VISIBLE );
						}

						if ( textView != null )
						{
							textView.setText( this.trackInfoArtist );
							textView.setVisibility( View.VISIBLE );
						}
					}
					else
					{
						if ( view != null )
						{
							view.setVisibility( View.GONE );
						}

						if ( view2 != null )
						{
							view2.setVisibility( View.GONE );
						}

						if ( textView != null )
						{
							textView.setVisibility( View.GONE );
						}
					}

					view = (View) this.trackInfoView
						.findViewById( R.id.album_heading );
					view2 = (View) this.trackInfoView
						.findViewById( R.id.album_line );
					textView = (TextView) this.trackInfoView
						.findViewById( R.id.album_text );
					if ( this.trackInfoAlbum != null 
							&& this.trackInfoAlbum.length() > 0 )
					{
						if ( view != null )
						{
							view.setVisibility( View.VISIBLE );
						}

						if ( view2 != null )
						{
							view2.setVisibility( View.VISIBLE );
						}

						if ( textView != null )
						{
							textView.setText( this.trackInfoAlbum );
							textView.setVisibility( View.VISIBLE );
						}
					}
					else
					{
						if ( view != null )
						{
							view.setVisibility( View.GONE );
						}

						if ( view2 != null )
						{
							view2.setVisibility( View.GONE );
						}

						if ( textView != null )
						{
							textView.setVisibility( View.GONE );
						}
					}

					view = (View) this.trackInfoView
						.findViewById( R.id.year_heading );
					view2 = (View) this.trackInfoView.findViewById( R.id.year_line );
					textView = (TextView) this.trackInfoView
						.findViewById( R.id.year_text );
					if ( this.trackInfoYear != null 
							&& this.trackInfoYear.length() > 0 )
					{
						if ( view != null )
						{
							view.setVisibility( View.VISIBLE );
						}

						if ( view2 != null )
						{
							view2.setVisibility( View.VISIBLE );
						}

						if ( textView != null )
						{
							textView.setText( this.trackInfoYear );
							textView.setVisibility( View.VISIBLE );
						}
					}
					else
					{
						if ( view != null )
						{
							view.setVisibility( View.GONE );
						}

						if ( view2 != null )
						{
							view2.setVisibility( View.GONE );
						}

						if ( textView != null )
						{
							textView.setVisibility( View.GONE );
						}
					}

					view = (View) this.trackInfoView
						.findViewById( R.id.shoutcast_heading );
					view2 = (View) this.trackInfoView
						.findViewById( R.id.shoutcast_line );
					textView = (TextView) this.trackInfoView
						.findViewById( R.id.shoutcast_text );
					if ( this.trackInfoShoutcast != null 
							&& this.trackInfoShoutcast.length() > 0 )
					{
						if ( view != null )
						{
							view.setVisibility( View.VISIBLE );
						}

						if ( view2 != null )
						{
							view2.setVisibility( View.VISIBLE );
						}

						if ( textView != null )
						{
							textView.setText( this.trackInfoShoutcast );
							textView.setVisibility( View.VISIBLE );
						}
					}
					else
					{
						if ( view != null )
						{
							view.setVisibility( View.GONE );
						}

						if ( view2 != null )
						{
							view2.setVisibility( View.GONE );
						}

						if ( textView != null )
						{
							textView.setVisibility( View.GONE );
						}
					}

					final View description = (View) this.trackInfoView.findViewById( 
						R.id.description_heading );
					final View view4 = (View) this.trackInfoView.findViewById( 
						R.id.description_line );
					textView = (TextView) this.trackInfoView.findViewById( 
						R.id.description_text );
					if ( this.trackInfoDescription != null 
							&& this.trackInfoDescription.length() > 0 )
					{
						if ( description != null )
						{
							description.setVisibility( View.VISIBLE );
						}

						if ( view4 != null )
						{
							view4.setVisibility( View.VISIBLE );
						}

						if ( textView != null )
						{
							textView.setText( this.trackInfoDescription );
							textView.setVisibility( View.VISIBLE );
							
							final ScrollView scrollView = 
								(ScrollView) this.trackInfoView.findViewById( 
									R.id.scrollview );
							if ( scrollView != null )
							{
								// Posted so the scroll is applied after the view has been laid
								// out.
								scrollView.post( new ScrollToRunnable( this , scrollView ) );
							}
						}
					}
					else
					{
						if ( description != null )
						{
							description.setVisibility( View.GONE );
						}

						if ( view4 != null )
						{
							view4.setVisibility( View.GONE );
						}

						if ( textView != null )
						{
							textView.setVisibility( View.GONE );
						}
					}
				}
		}
		else if ( id == 3 )
		{
			AudioItem audioItem = this.pendingItem;
			
			if ( audioItem != null )
			{
				// Live streams use MetadataFetchTask, but only when the URI differs from lastHtml;
				// the same URI shows an empty result at once.
				if ( audioItem.getTrackType().isLiveStream() )
				{
					boolean differentHtml = this.isDifferentHtml( audioItem
						.getUri() );
					
					if ( differentHtml )
					{
						this.pendingItem = audioItem;
						
						TrackLoadCallback callback = new TrackLoadCallback( 
							this 
							, audioItem 
							);
						
						MetadataFetchTask fetchTask = new MetadataFetchTask( callback );
						this.metadataTask = fetchTask;
						fetchTask.execute( new String[] { audioItem.getUri() } );
					}
					else
					{
						// showTrackMetadata clears the task and pending item before posting the
						// update.
						this.showTrackMetadata( audioItem, AudioResult.empty() );
					}
				}
				else
				{
					this.pendingItem = audioItem;
					
					TrackInfoCallback callback = new TrackInfoCallback( 
						this 
						, audioItem 
						);
					
					// Bundled assets are read through a file descriptor; other tracks are read by
					// URI with StreamLoadTask.
					if ( audioItem.isAsset() )
					{
						AssetLoadTask assetTask = new AssetLoadTask( callback );
						this.metadataTask = assetTask;
						
						try {
							String filename = audioItem.getUri();
							String basePath = ( this.playlist != null ) ? this.playlist.getFolder() : null;
							
							if ( basePath != null && !"".equals( basePath ) )
							{
								// Example: folder music and URI a.mp3 open music/a.mp3; a null or
								// empty folder uses the URI alone.
								filename = basePath + "/" + filename;
							}
							
							AssetFileDescriptor fd = this.getAssets().openFd( filename );
							
							assetTask.execute( new AssetFileDescriptor[] { fd } );
						} catch (IOException e) {
							e.printStackTrace();
							
							// If the asset can't be opened, the fetch state is cleared and
							// ShowTrackRunnable is posted for the item.
							this.metadataTask = null;
							this.pendingItem = null;
							
							if (this.handler != null) {
								this.handler.post( new ShowTrackRunnable( this, audioItem ) );
							}
						}
					}
					else
					{
						StreamLoadTask streamTask = new StreamLoadTask( callback );
						this.metadataTask = streamTask;
						streamTask.execute( new String[] { audioItem.getUri() } );
					}
				}
			}
			else if ( this.handler != null )
			{
				// With no item to look up, TrackInfoErrorRunnable is posted instead.
				this.handler.post( new TrackInfoErrorRunnable( this ) );
			}
		}
	}
	
	/**
	 * Ticks the shuffle and repeat submenu entries that match the modes stored in preferences; any
	 * unlisted repeat mode ticks Off.
	 */
	@Override 
	public boolean onPrepareOptionsMenu( Menu menu )
	{
		MenuItem menuItem = 
			menu.findItem( R.id.shuffle_mode );
		if ( menuItem != null )
		{
			SubMenu subMenu = menuItem.getSubMenu();
			if ( subMenu != null )
			{
				PlayOrder playOrder = this.getPlaylistMode();
				
				int menuItemId = 
					( playOrder == PlayOrder.SEQUENTIAL ) ? 
						R.id.shuffle_mode_off : R.id.shuffle_mode_on;
			
				MenuItem subMenuItem = subMenu.findItem( menuItemId );
				if ( subMenuItem != null )
				{
					subMenuItem.setChecked( true );
				}
			}
		}

		if ( ( menuItem = menu.findItem( R.id.repeat_mode ) ) != null )
		{
			SubMenu subMenu = menuItem.getSubMenu();
			if ( subMenu != null )
			{
				RepeatMode repeatMode = getRepeatMode();
				
				int menuItemId = R.id.repeat_mode_off;
				
				switch ( repeatMode )
				{
				case OFF:
					menuItemId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					menuItemId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					menuItemId = R.id.repeat_mode_all;
					break;
				default:
					menuItemId = R.id.repeat_mode_off;
					break;
				}
				
				MenuItem subMenuItem = subMenu.findItem( menuItemId );
				if ( subMenuItem != null )
				{
					subMenuItem.setChecked( true );
				}
			}
		}
		
		return super.onPrepareOptionsMenu( menu );
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		// Non-expandable lists are built from resources and need no reload. An EXPANDED status
		// re-runs the expansion and a SAVED status reloads the file with a one-day max age; other
		// statuses do nothing.
		if ( this.playlistExpandable )
		{
			ActivityTracker.onRestart();
			
			PlaylistStatus status = Audio97278_PlaylistManager.getStatus( this );
			if ( status == PlaylistStatus.EXPANDED )
			{
				expandPlaylist();
			}
			else if ( status == PlaylistStatus.SAVED )
			{
				loadPlaylist( DateUtils.DAY_IN_MILLIS );
			}
		}
	}
	
	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState )
	{
		super.onRestoreInstanceState( savedInstanceState );
		
		// Applied in onResume, which runs after this.
		this.listState = savedInstanceState.getParcelable( "listState" );
	}
	
	@Override
	protected void onResume() 
	{		
		super.onResume();
		
		if ( listState != null )
		{
			ListView listView = getListView();
			// Applied once; clearing it stops later resumes from jumping back to this position.
			listView.onRestoreInstanceState( this.listState );
			listState = null;
		}
		
		ActivityTracker.onResume( this );
	}
	
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Marks that the activity is being recreated for a configuration change; onPause resets
		// the flag.
		this.retainingConfig = true;
		
		return super.onRetainNonConfigurationInstance();
	}
	
	/**
	 * Each key written here is read back in onCreate or onRestoreInstanceState.
	 */
	@Override
	public void onSaveInstanceState( Bundle outBundle )
	{
		super.onSaveInstanceState( outBundle );

		// Also kept in the field, so a resume without recreation reapplies this scroll state.
		this.listState = getListView().onSaveInstanceState();
		outBundle.putParcelable( "listState", this.listState );
		
		if ( this.pendingItem != null )
		{
			outBundle.putParcelable( "GettingTrackInfo"
				, this.pendingItem 
				);
		}
		
		outBundle.putString( "LastBad7Html", this.lastHtml );
		
		outBundle.putBoolean( "ShowingTrackInfo", this.showingTrackInfo );
		
		// The scroll offset is stored only while the info dialog shows; otherwise onCreate reads
		// the default 0.
		if ( this.showingTrackInfo && trackInfoView != null )
		{
			final View scrollView = trackInfoView.findViewById( R.id.scrollview );
			if ( scrollView != null )
			{
				this.trackInfoScrollY = scrollView.getScrollY();
				outBundle.putInt( "TrackInfoScrollY", this.trackInfoScrollY );
			}
		}
		
		outBundle.putString( "TrackInfoTitle", this.trackInfoTitle );
		outBundle.putString( "TrackInfoAlbum", this.trackInfoAlbum );
		outBundle.putString( "TrackInfoArtist", this.trackInfoArtist );
		outBundle.putString( "TrackInfoYear", this.trackInfoYear );
		outBundle.putString( "TrackInfoShoutcast", this.trackInfoShoutcast );
		outBundle.putString( "TrackInfoDescription", this.trackInfoDescription );
		
		// A pending spinner is carried across recreation and shown again when the menu is built.
		outBundle.putBoolean( "StartProgressWhenActionReady", this.progressVisible );
		outBundle.putBoolean( "NeedRefreshAction", this.needRefreshAction );
		outBundle.putBoolean( "PlaylistIsExpandable", this.playlistExpandable );
		
		outBundle.putString( "StatusText", this.statusText );
	}
	
	/**
	 * Binds the audio service and registers the service, ringtone and playlist receivers, each
	 * only if not already done. onStop undoes all of it, so each start begins from a clean set.
	 * The seek bar is synced last.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();

		ActivityTracker.onStart( this );
		ActionBarHelper.updateStyle( this.getSupportActionBar(), themeId );
		
		this.playerType = PodcastPreferences.getPlayerType( this );
		
		// Bind to the audio service unless already bound or binding.
		if ( !this.serviceBound && !this.bindRequested  )
		{
			// Marked before binding, so a second onStart or a playTrackAt call won't bind again
			// while the connection is pending.
			this.bindRequested = true;
			
			Intent intent = new Intent( "com.weltelor.dangdutnewpalapaoffline.audio.action.START"
				, null
				, this 
				, AudioService.class 
				);
			intent.putExtra( "com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0 );
			bindService( intent, this.playbackConnection, Context.BIND_AUTO_CREATE );
		}

		IntentFilter filter;
		if ( audioServiceReceiver == null )
		{
			filter = new IntentFilter( "com.weltelor.dangdutnewpalapaoffline.broadcast.STATE_CHANGED" );
			filter.addAction( "com.weltelor.dangdutnewpalapaoffline.broadcast.NOW_PLAYING_TEXT_CHANGED" );
			filter.addAction( "com.weltelor.dangdutnewpalapaoffline.broadcast.POSITION_CHANGED" );
			filter.addAction( "com.weltelor.dangdutnewpalapaoffline.broadcast.TRACK_CHANGED" );
			filter.addAction( "com.weltelor.dangdutnewpalapaoffline.broadcast.ERROR" );
			filter.addCategory( Intent.CATEGORY_DEFAULT );
			
			audioServiceReceiver = new Audio97278$AudioServiceReceiver( this );
			if ( audioServiceReceiver != null )
			{
				registerReceiver( audioServiceReceiver, filter );
			}
		}
		
		if ( ringtoneReceiver == null )
		{
			filter = new IntentFilter( "com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_SET" );
			filter.addAction( "com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.ERROR" );
			
			filter.addCategory( Intent.CATEGORY_DEFAULT );
			
			ringtoneReceiver = new Audio97278$SetRingtoneReceiver( this );
			if ( ringtoneReceiver != null )
			{
				registerReceiver( ringtoneReceiver, filter );
			}
		}
		
		if ( playlistReceiver == null )
		{
			filter = new IntentFilter( "com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.broadcast.PLAYLIST_LOADED" );
			filter.addAction( "com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED" );
			filter.addAction( "com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.broadcast.PLAYLIST_SAVED" );
			filter.addAction( "com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.broadcast.PLAYLIST_EXPANDED" );
			filter.addAction( "com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.broadcast.ERROR" );
			filter.addCategory( Intent.CATEGORY_DEFAULT );
			
			playlistReceiver = new Audio97278$PlaylistManagerReceiver( this );
			if ( playlistReceiver != null )
			{
				registerReceiver( playlistReceiver, filter );
			}
		}
		
		// Shows the current position and enables the seek bar if the service is already playing
		// this list.
		this.updateSeekBar();
	}
	
	/**
	 * Saves an expandable playlist unless the manager is already saving or expanding, then
	 * releases everything onStart acquired. trackTitle and seekBar are dropped so the next start
	 * looks them up again.
	 */
	@Override
	protected void onStop()
	{	
		super.onStop();
		
		if ( this.playlistExpandable )
		{
			if ( !Audio97278_PlaylistManager.isSavingOrExpanding( this ) )
			{
				savePlaylist();
			}
		}
		
		if ( trackInfoTask != null )
		{
			trackInfoTask.cancel( true );
			trackInfoTask = null;
		}
		
		if ( this.serviceBound || this.bindRequested )
		{
			// Unbinds even when only a request is pending, since bindService was already called
			// with this connection.
			unbindService( playbackConnection );
			serviceBound = false;
			bindRequested = false;
		}
		
		if ( this.audioServiceReceiver != null )
		{
			unregisterReceiver( this.audioServiceReceiver );
			audioServiceReceiver = null;
		}
		
		if ( this.ringtoneReceiver != null )
		{
			unregisterReceiver( this.ringtoneReceiver );
			ringtoneReceiver = null;
		}
		
		if ( this.playlistReceiver != null )
		{
			unregisterReceiver( this.playlistReceiver );
			playlistReceiver = null;
		}
		
		trackTitle = null;
		seekBar = null;
		
		// The spinner is hidden here because the playlist receiver is no longer registered to
		// clear it.
		this.hideProgressAction();
		
		ActivityTracker.onStop( this );
	}
	
	@Override
	protected void onUserLeaveHint()
	{
		if ( this.audioService == null )
		{
			return;
		}
	}
	
	/**
	 * Builds "Title (Album, Artist, Year)", leaving out missing parts. For example, artist and
	 * year only give "Title (Artist, Year)". Web links append their location. With no title the
	 * location is used alone. A non-empty result is wrapped in the listening_to string.
	 */
	private String buildTrackLabel( AudioItem item )
	{
		String label = "";
		
		if ( item != null )
		{
			// Combine the title, album, artist, year, etc.
			label = item.getTitle();
			
			if ( label != null && label.length() > 0 )
			{
				String album = item.getAlbum();
				String artist = item.getArtist();
				String year = item.getYear();
				
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				
				if ( hasAlbum || hasArtist || hasYear )
				{
					label += " (";
					
					if ( hasAlbum )
					{
						label += album;
						if ( hasArtist )
						{
							label += ", " + artist;
						}
						
						if ( hasYear )
						{
							label += ", " + year;
						}
					}
					else if ( hasArtist )
					{	
						label += artist;
						if ( hasYear )
						{
							label += ", " + year;
						}
					}
					else if ( hasYear ) {
						label += year;
					}
					
					label += ")";
				}
				
				// Web-link locations are appended only after a title; an untitled item already
				// uses its location as the whole label.
				if ( item.isWebLink() )
				{
					if ( label.length() > 0 )
					{
						label += " ";
					}
					label += item.getUri();
				}
			}
			else
			{
				label = item.getUri();
				// A null location becomes empty, so the final length check yields an empty string
				// instead of failing.
				if ( label == null || label.length() == 0 )
				{
					label = "";
				}
				else
				{
					label = item.getUri();
				}
			}
		}
		
		// Empty results stay empty so callers can choose their own fallback text.
		return label.length() > 0 ? this.getString( R.string.listening_to, label ) : "";
	}
	
	/**
	 * Sets a track as ringtone, notification or alarm sound by starting SetRingtoneService with
	 * the item, the playlist folder and the type. It refuses with a toast when external storage
	 * isn't mounted, the index is invalid, the track is a live stream, or a phone ringtone is
	 * requested on a device without a cell radio. ringtoneType must be one of the three
	 * RingtoneManager types, since the toasts name it through getRingtoneTypeName, which throws
	 * for any other value.
	 */
	private void setRingtoneFromTrack( int menuItemIndex, int ringtoneType )
	{
		String externalStorageState = Environment.getExternalStorageState();
		if ( Environment.MEDIA_MOUNTED.equals( externalStorageState ) )
		{
			// Set the selected item as a ringtone.
			if ( this.playlist != null )
			{
				AudioItem item = null;
				if ( this.playlist.isValidIndex( menuItemIndex ) )
				{
					item = this.playlist.getItem( menuItemIndex );
				}
				
				if ( item != null )
				{
					// Give user a reason for why they can't set their ringtone.
					if ( item.getTrackType().isLiveStream() )
					{
						Toast.makeText( this, this.getString( 
								R.string.unable_to_set_live_stream, 
								getRingtoneTypeName( ringtoneType ) ),
							Toast.LENGTH_LONG ).show();
					}
					else if ( !hasCellRadio() && ringtoneType 
							== RingtoneManager.TYPE_RINGTONE )
					{
						Toast.makeText( this, R.string.unable_to_set_ringtone_on_wifi, 
							Toast.LENGTH_LONG ).show();
					}
					else
					{
						Intent setRingtone = new Intent( this, SetRingtoneService.class );
						setRingtone.putExtra( "com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.AUDIO_ITEM", item );
						setRingtone.putExtra( "com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder() );
						setRingtone.putExtra( "com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_TYPE", ringtoneType );
						startService( setRingtone );
					}
				}
				else
				{
					Toast.makeText( this 
						, R.string.error_could_not_get_selected_item 
						, Toast.LENGTH_LONG 
						).show();
				}
			}
			else
			{
				Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
			}
		}
		else
		{
			Toast.makeText( this
				, this.getString( R.string.unable_to_set_no_external_storage
					, getRingtoneTypeName( ringtoneType ) 
					) 
				, Toast.LENGTH_LONG 
				).show();
		}
	}
	
	/**
	 * Asks the playlist manager to load the saved list file, passing maxAgeMillis through as
	 * MAX_AGE_MILLISECS. The outcome reaches PlaylistManagerReceiver as PLAYLIST_LOADED or
	 * PLAYLIST_NOT_LOADED, and the second starts an expansion.
	 */
	private void loadPlaylist( long maxAgeMillis )
	{
		Intent intent = new Intent( "com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.action.LOAD"
			, null 
			, this 
			, Audio97278_PlaylistManager.class 
			);
		intent.putExtra( "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME );
		intent.putExtra( "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis );
		startService( intent );
	}
	
	/**
	 * Shows the current playlist in the list: the first call creates a PlaylistAdapter and later
	 * calls swap its playlist. It then restores the scroll position that savePreferences stored,
	 * defaulting to row 0 at offset 0.
	 */
	void updateListAdapter( ListView listView )
	{
		if ( listView != null )
		{
			if ( getListAdapter() == null )
			{
				setListAdapter( new PlaylistAdapter( this
					, playlist
					, R.layout.audio_list_row_audio97278 
					) );
			}
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if ( adapter != null )
				{
					adapter.setPlaylist( playlist );
				}
			}
			
			SharedPreferences prefs = getPreferences( Context.MODE_PRIVATE );
			if ( prefs != null )
			{
				int index = prefs.getInt( "listIndex", 0 );
				int top = prefs.getInt( "listTop", 0 );
				
				getListView().setSelectionFromTop( index, top );
			}
			
			// Runs at most once per fresh start, and only once the service is available. An idle
			// service, or one active on a different list, starts track 0, while a service already
			// playing this list is left alone. While the service is null the flag stays set for a
			// later call.
			if ( this.needsInitialSync && this.playlist != null && this.audioService != null )
			{
				boolean inProgress = this.playlist.matches( audioService.getPlaylist() );
				if ( this.audioService.isIdle() || 
						( this.audioService.isActive() && !inProgress ) )
				{
					this.playTrackAt( 0 );
				}
				this.needsInitialSync = false;
			}
		}
	}
	
	/**
	 * Fills the strings that dialog 2 shows. With a non-empty stream result, the title gains the
	 * current song after a blank line, and the stream block lists online status, current and
	 * unique listeners, peak, max and bitrate, one per line. Artist, album and year are always
	 * cleared, and the description always comes from the item.
	 */
	void fillTrackInfo( AudioItem item, AudioResult result )
	{
		// result is compared by reference with AudioResult.empty(), so only that exact object
		// counts as empty.
		if ( result != null && result != AudioResult.empty() )
		{
			String lineSeparator = System.getProperty( "line.separator" );
			if ( result.getSongTitle().length() > 0 )
			{
				// Example: item Radio One and song Track A give Radio One, a blank line, then
				// Track A.
				this.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + result.getSongTitle();
			}
			else
			{
				this.trackInfoTitle = item.getTitle();
			}
			
			this.trackInfoShoutcast = new StringBuilder()
				.append( result.getStatus() != 0 
					? this.getString( R.string.metadata_status_online )
					: this.getString( R.string.metadata_status_offline ) )
				.append( lineSeparator )
				.append( this.getString( R.string.metadata_current_listeners
					, Integer.valueOf( result.getCurrentListeners() )
					, Integer.valueOf( result.getUniqueListeners() ) ) )
				.append( lineSeparator )
				.append( this.getString( R.string.metadata_peak_listeners
					, Integer.valueOf( result.getPeakListeners() ) ) )
				.append( lineSeparator )
				.append( this.getString( R.string.metadata_max_listeners
					, Integer.valueOf( result.getMaxListeners() ) ) )
				.append( lineSeparator )
				.append( this.getString( R.string.metadata_bitrate
					, Integer.valueOf( result.getBitrate() ) ) )
				.toString();
		}
		else
		{
			this.trackInfoTitle = item.getTitle();
			this.trackInfoShoutcast = "";
		}
		
		this.trackInfoArtist = "";
		this.trackInfoAlbum = "";
		this.trackInfoYear = "";
		this.trackInfoDescription = item.getDescription();
	}
	
	/**
	 * Ends a fetch. The task and pending item are cleared first, so any later state save records
	 * no pending fetch; then the dialog update is posted to the handler.
	 */
	void showTrackMetadata( AudioItem requestedItem, 
			AudioResult result )
	{
		this.metadataTask = null;
		this.pendingItem = null;
		
		if ( this.handler != null )
		{
			this.handler.post( new MetadataUpdater( this, requestedItem, result ) );
		}
	}
	
	/**
	 * Shows the on icon only for SHUFFLE; SEQUENTIAL and any other order show the off icon.
	 */
	void updateShuffleIndicator( PlayOrder shuffleMode ) {
		ImageView imageView = (ImageView) this.findViewById( R.id.indicator_shuffle );
		if ( imageView != null )
		{
			switch ( shuffleMode )
			{
			case SEQUENTIAL:
				imageView.setImageDrawable( getResources().getDrawable( 
						R.drawable.ic_indicator_shuffle_off ) );
				break;
			case SHUFFLE:
				imageView.setImageDrawable( getResources().getDrawable( 
						R.drawable.ic_indicator_shuffle_on ) );
				break;
			default:
				imageView.setImageDrawable( getResources().getDrawable( 
						R.drawable.ic_indicator_shuffle_off ) );
				break;
			}
		}
	}
	
	/**
	 * Applies a play order to this activity's playlist and to the service's, updates the
	 * indicator, stores the order's name in preferences and toasts a non-empty message. Choosing
	 * SHUFFLE reshuffles the local list every time.
	 */
	private void setPlaylistMode( PlayOrder shuffleMode, String toastMsg )
	{
		if ( playlist != null )
		{
			playlist.setPlayOrder( shuffleMode );
			if ( shuffleMode == PlayOrder.SHUFFLE )
			{
				playlist.shuffle();
			}
		}
		
		Playlist svcPlaylist = null;
		if ( this.audioService != null )
		{
			svcPlaylist = audioService.getPlaylist();
		}
		
		if ( svcPlaylist != null )
		{
			svcPlaylist.setPlayOrder( shuffleMode );
			if ( shuffleMode == PlayOrder.SHUFFLE )
			{
				// The service's list is reshuffled only when its order differs from the local one,
				// or when there is no local list; a service list that shares the local order keeps
				// it.
				if ( ( playlist != null ) ? 
					!svcPlaylist.hasSameOrder( playlist ) : true 
					)
				{
					svcPlaylist.shuffle();
				}
			}
		}

		this.updateShuffleIndicator( shuffleMode );
		
		SharedPreferences prefs = 
			this.getSharedPreferences( "com.weltelor.dangdutnewpalapaoffline.AudioActivity", MODE_PRIVATE );
		if ( prefs != null )
		{
			SharedPreferences.Editor editor = prefs.edit();
			if ( editor != null )
			{
				editor.putString( Audio97278.PLAYLIST_MODE_KEY, shuffleMode.name() );
				// commit updates the stored value before returning, so getPlaylistMode sees the
				// new order at once.
				editor.commit();
			}
		}
		
		if ( toastMsg != null && toastMsg.length() > 0 )
		{
			this.showToast( toastMsg );
		}
	}
	
	/**
	 * Any unlisted mode shows the off icon.
	 */
	void updateRepeatIndicator( RepeatMode repeatMode )
	{
		ImageView imageView = (ImageView) this.findViewById( R.id.indicator_repeat );
		if ( imageView != null )
		{
			switch ( repeatMode )
			{
			case OFF:
				imageView.setImageDrawable( getResources().getDrawable( 
						R.drawable.ic_indicator_repeat_off ) );
				break;
			case ONE_TRACK:
				imageView.setImageDrawable( getResources().getDrawable( 
						R.drawable.ic_indicator_repeat_one ) );
				break;
			case ALL_TRACKS:
				imageView.setImageDrawable( getResources().getDrawable( 
						R.drawable.ic_indicator_repeat_all ) );
				break;
			default:
				imageView.setImageDrawable( getResources().getDrawable( 
						R.drawable.ic_indicator_repeat_off ) );
				break;
			}
		}
	}
	
	/**
	 * Sets the repeat mode on the service and on this playlist, whichever exist, then updates the
	 * indicator, stores the mode's name and toasts a non-empty message.
	 */
	private void setRepeatMode( RepeatMode repeatMode, String toastMsg )
	{
		if ( audioService != null )
		{
			audioService.setRepeatMode( repeatMode );
		}
		
		if ( this.playlist != null )
		{
			this.playlist.setRepeatMode( repeatMode );
		}
		
		this.updateRepeatIndicator( repeatMode );
		
		SharedPreferences prefs = 
			this.getSharedPreferences( "com.weltelor.dangdutnewpalapaoffline.AudioActivity", MODE_PRIVATE );
		if ( prefs != null )
		{
			SharedPreferences.Editor editor = prefs.edit();
			if ( editor != null )
			{
				editor.putString( Audio97278.REPEAT_MODE_KEY, repeatMode.name() );
				editor.commit();
			}
		}
		
		if ( toastMsg != null && toastMsg.length() > 0 )
		{
			this.showToast( toastMsg );
		}
	}
	
	/**
	 * Shows pause and hides play only when isPlaying is true and the service holds this list; in
	 * every other case play shows and pause hides. The buttons are looked up lazily.
	 */
	void updatePlayPauseButtons( boolean isPlaying ) 
	{
		boolean isPlayingPlaylist = isPlaying && this.isPlayingThisPlaylist();
		
		if ( this.playButton == null )
		{
			this.playButton = (ImageButton) this.findViewById( R.id.play );
		}
		
		if ( this.playButton != null )
		{
			if ( isPlayingPlaylist )
			{
				this.playButton.setVisibility( View.GONE );
			}
			else
			{
				this.playButton.setVisibility( View.VISIBLE );
			}
		}
		
		if ( this.pauseButton == null )
		{
			this.pauseButton = (ImageButton) this.findViewById( R.id.pause );
		}
		
		if ( this.pauseButton != null )
		{
			if ( isPlayingPlaylist )
			{
				this.pauseButton.setVisibility( View.VISIBLE );
			}
			else
			{
				this.pauseButton.setVisibility( View.GONE );
			}
		}
	}
	
	/**
	 * True only when the cache service is bound, the URI is non-empty and the file at the
	 * service's path for that URI exists.
	 */
	boolean isCached( String uri )
	{
		return this.audioCacheService != null && uri != null && uri.length() > 0 
			&& new File( this.audioCacheService.getFilePath( uri ) ).exists();
	}
	
	/**
	 * A null URI counts as the same, so no fetch starts for it.
	 */
	boolean isDifferentHtml( String uri )
	{
		return uri != null && !uri.equals( this.lastHtml );
	}
	
	/**
	 * Starts a track from the beginning. The playlist cursor moves first and the item is checked
	 * through the list adapter at the same index. The service then receives the playlist and a
	 * play intent with TRACK_INDEX. Nothing is sent while audioService is null.
	 */
	void playTrackAt( int index )
	{
		if ( this.playlist != null )
		{
			this.playlist.setCurrentIndex( index );
		}
		
		AudioItem item = (AudioItem) getListAdapter().getItem( index );
		if ( item == null )
		{
			return;
		}
		
		if ( this.audioService != null )
		{
			// Starting fresh so reset track's progress to zero.
			this.audioService.setPlaylist( this.playlist );
			this.audioService.refresh();
			this.audioService.setResume( false );
			
			Intent intent = new Intent( this.audioService.getPlayAction() 
				, null
				, this 
				, this.audioService.getClass() 
				);
			intent.putExtra( "com.weltelor.dangdutnewpalapaoffline.extra.TRACK_INDEX", index );
			startService( intent );
			
			// Clearing the cached title view makes updateSeekBar set the title from the service
			// again.
			this.trackTitle = null;
			if ( !this.serviceBound )
			{
				this.bindRequested = true;
				// When the service isn't bound yet, the play intent also serves as the bind
				// intent.
				bindService( intent, playbackConnection, Context.BIND_AUTO_CREATE );
			}
			else
			{
				this.updateSeekBar();
			}
		}
	}
	
	/**
	 * Hands newPlaylist to the service while keeping the service's current track and player state.
	 * If the service's list differs from this activity's and doesn't match newPlaylist, nothing
	 * changes. Otherwise the current track comes from the service's index when that slot still
	 * holds the service's current item; if not, it is searched for in newPlaylist, first by item
	 * and then by URI.
	 */
	void syncServicePlaylist( Playlist newPlaylist )
	{
		if ( this.audioService == null || newPlaylist == null )
		{
			return;
		}
		
		Playlist svcPlaylist = this.audioService.getPlaylist();
		if ( svcPlaylist != null )
		{
			// Must run before isEqualTo.
			Playlist.prepareCompare();
			if ( !svcPlaylist.isEqualTo( this.playlist ) )
			{
				if ( !svcPlaylist.matches( newPlaylist ) )
				{
					return;
				}
				
				int trackNumber = svcPlaylist.getCurrentIndex();
				
				// Example: the service's index is 4 but slot 4 holds another item, and the current
				// item is found at 6 in newPlaylist, so 6 becomes its current index. If the item
				// is not found the result is -1, and newPlaylist's index is left untouched.
				if ( trackNumber == -1 || !AudioItem.isSameItem( 
					svcPlaylist.getItem( trackNumber ), this.audioService.getCurrentItem() ) )
				{
					AudioItem playedItem = this.audioService.getCurrentItem();
					if ( playedItem != null )
					{
						trackNumber = newPlaylist.indexOf( playedItem );
						
						// Try again, this time looking for the item's location.
						if ( trackNumber == -1 )
						{
							trackNumber = newPlaylist.indexOfUri( playedItem.getUri() );
						}
					}
					else
					{
						trackNumber = -1;
					}
				}
				
				if ( newPlaylist.isValidIndex( trackNumber ) )
				{
					newPlaylist.setCurrentIndex( trackNumber );
				}
			}
			
			// The player state is copied whenever the service had a list.
			newPlaylist.setPlayerState( this.audioService.getState() );
		}
		
		// When the service had no list, newPlaylist is handed over without index or state changes.
		this.audioService.setPlaylist( newPlaylist );
		this.audioService.refresh();
	}
	
	void stopTimeBlink()
	{
		// Nothing changes until the current-time label has been found.
		if ( this.periodicUpdater != null && this.timeCurrent != null )
		{
			this.periodicUpdater.stop();
			// The label is left visible whatever phase the blink was in.
			this.timeCurrent.setVisibility( View.VISIBLE );
		}
	}
	
	void resetSeekBar()
	{
		if ( this.seekBar == null )
		{
			// Looked up again here because onStop clears the field.
			this.seekBar = (SeekBar) this.findViewById( R.id.seekbar );
		}
		
		if ( this.seekBar != null )
		{
			this.seekBar.setProgress( 0 );
		}
		
		this.setCurrentTime( "0:00" );
	}
	
	void startTimeBlink()
	{
		// Unlike stopTimeBlink, this doesn't wait for the time label to be found.
		if ( this.periodicUpdater != null )
		{
			this.periodicUpdater.start();
		}
	}
	
	void updateIndicators()
	{
		// Both read the modes from preferences.
		this.updateShuffleIndicator( this.getPlaylistMode() );
		this.updateRepeatIndicator( this.getRepeatMode() );
	}
	
	private void showToast( String text )
	{
		if ( text != null && text.length() > 0 )
		{
			if ( this.toast == null )
			{
				this.toast = Toast.makeText( this, "", Toast.LENGTH_SHORT );
			}
			
			if ( this.toast != null )
			{
				this.toast.setText( text );
				this.toast.show();
			}
		}
	}
	
	void setTrackTitle( String trackTitle )
	{
		// statusText is updated even when there is no view, so the title is saved and restored
		// across recreation.
		this.statusText = trackTitle;
		
		if ( this.trackTitle == null )
		{
			this.trackTitle = (TextView) this.findViewById( R.id.track_title );
		}
		
		if ( this.trackTitle != null )
		{
			this.trackTitle.setText( trackTitle );
		}
	}
	
	void setCurrentTime( String text )
	{
		// Looked up on first use and then cached.
		if ( timeCurrent == null )
		{
			this.timeCurrent = (TextView) this.findViewById( R.id.time_current );
		}
		
		if ( timeCurrent != null )
		{
			timeCurrent.setText( text );
		}
	}
	
	private void setTotalTime( String text )
	{
		if ( this.timeTotal == null )
		{
			this.timeTotal = (TextView) this.findViewById( R.id.time_total );
		}
		
		if ( timeTotal != null )
		{
			timeTotal.setText( text );
		}
	}
	
	/**
	 * Names the type for toasts; any value other than the three RingtoneManager types throws
	 * IllegalArgumentException.
	 */
	private String getRingtoneTypeName( int type )
	{
		String ringtoneTypeName = "";
		
		switch( type )
		{
		case RingtoneManager.TYPE_RINGTONE:
			ringtoneTypeName = this.getString( R.string.ringtone );
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			ringtoneTypeName = this.getString( R.string.notification_sound );
			break;
		case RingtoneManager.TYPE_ALARM:
			ringtoneTypeName = this.getString( R.string.alarm_sound );
			break;
		default:
			throw new IllegalArgumentException( "Invalid type: " + type );
		}
		
		return ringtoneTypeName;
	}
	
	/**
	 * Builds an empty playlist shell with this activity's id, modes and owner and stores it in the
	 * manager's static slot. It then starts EXPAND with the four resource ids, the file name and
	 * SAVE_AFTER_EXPANDING. The refresh spinner shows until PlaylistManagerReceiver sees
	 * PLAYLIST_EXPANDED or an ERROR_EXPANDING status. If no shell is built, a toast appears and
	 * the list is redrawn with the current playlist.
	 */
	void expandPlaylist()
	{
		Intent intent = new Intent( "com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.action.EXPAND"
			, null 
			, this.getApplicationContext()
			, Audio97278_PlaylistManager.class 
			);
		
		Playlist playlist = new PlaylistExpander( this )
			.setId( PLAYLIST_URI )
			.setSource( PlaylistSource.AUTOMATIC )
			.setPlayOrder( this.getPlaylistMode() )
			.setRepeatMode( this.getRepeatMode() )
			.setOwner( this.getClass().getName() )
			.build();
		
		if ( playlist != null )
		{
			// The shell goes into the manager's static slot; the intent carries only resource ids,
			// the file name and a flag.
			Audio97278_PlaylistManager.setPlaylist( playlist );
			
			intent.putExtra( "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILES_RES_ID", PLAYLIST_FILES_RESID );
			intent.putExtra( "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TITLES_RES_ID", PLAYLIST_TITLES_RESID );
			intent.putExtra( "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", PLAYLIST_DESCRIPTIONS_RESID );
			intent.putExtra( "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TRACK_TYPES_RES_ID", PLAYLIST_TYPES_RESID );
			intent.putExtra( "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME );
			intent.putExtra( "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true );
			startService( intent );
			
			this.showProgressAction();
		}
		else
		{
			Toast.makeText( this
				, R.string.unable_to_expand_playlist
				, Toast.LENGTH_LONG 
				).show();
			
			this.updateListAdapter( this.getListView() );
		}
	}
	
	/**
	 * Puts the current playlist in the manager's static slot and asks the manager to save it to
	 * PLAYLIST_FILENAME; the playlist itself is not in the intent.
	 */
	void savePlaylist( )
	{
		Intent intent = new Intent( "com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.action.SAVE"
			, null 
			, this 
			, Audio97278_PlaylistManager.class 
			);
		intent.putExtra( "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME );
		
		Audio97278_PlaylistManager.setPlaylist( playlist );
		
		startService( intent );
	}
	
	/**
	 * Reads the stored repeat mode, defaulting to OFF when none is stored. The playlist, service
	 * and OFF fallbacks below are reached only if getSharedPreferences returns null. A stored name
	 * that is no RepeatMode makes valueOf throw.
	 */
	RepeatMode getRepeatMode() 
	{
		RepeatMode repeatMode = null;
		
		SharedPreferences prefs = 
			this.getSharedPreferences( "com.weltelor.dangdutnewpalapaoffline.AudioActivity", MODE_PRIVATE );
		if ( prefs != null )
		{
			String repeatModeName = 
				prefs.getString( Audio97278.REPEAT_MODE_KEY, RepeatMode.OFF.name() );
			repeatMode = RepeatMode.valueOf( repeatModeName );
		}
		
		if ( repeatMode == null )
		{
			if ( this.playlist != null )
			{
				repeatMode = this.playlist.getRepeatMode();
			}
			else if ( this.audioService != null )
			{
				repeatMode = this.audioService.getRepeatMode();
			}
			else
			{
				repeatMode = RepeatMode.OFF;
			}
		}
		
		return repeatMode;
	}
	
	/**
	 * Same pattern as getRepeatMode for the play order, defaulting to SEQUENTIAL.
	 */
	PlayOrder getPlaylistMode() 
	{
		PlayOrder shuffleMode = null;
		
		SharedPreferences prefs = 
			this.getSharedPreferences( "com.weltelor.dangdutnewpalapaoffline.AudioActivity", MODE_PRIVATE );
		if ( prefs != null )
		{
			String shuffleModeName = 
				prefs.getString( Audio97278.PLAYLIST_MODE_KEY, PlayOrder.SEQUENTIAL.name() );
			shuffleMode = PlayOrder.valueOf( shuffleModeName );
		}
		
		if ( shuffleMode == null )
		{
			if ( this.playlist != null )
			{
				shuffleMode = this.playlist.getPlayOrder();
			}
			else if ( this.audioService != null )
			{
				shuffleMode = this.audioService.getPlayOrder();
			}
			else
			{
				shuffleMode = PlayOrder.SEQUENTIAL;
			}
		}
		
		return shuffleMode;
	}
	
	/**
	 * Saves the list position as the first visible row and its top edge in pixels, plus the
	 * playlist's player state and current index. Example: row 5 scrolled 12 px above the top
	 * stores 5 and -12, which setSelectionFromTop in updateListAdapter restores.
	 */
	private void savePreferences() 
	{	
		int index = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt( 0 );
		int top = ( view == null ) ? 0 : (view.getTop());
		
		android.content.SharedPreferences prefs = getPreferences( Context.MODE_PRIVATE );
		if ( prefs != null )
		{
			android.content.SharedPreferences.Editor editor = prefs.edit();
			if ( editor != null )
			{
				editor.putInt( "listIndex", index );
				editor.putInt( "listTop", top );
				
				if ( playlist != null )
				{
					editor.putString( PLAYER_STATE_KEY, playlist.getPlayerState().name() );
					editor.putInt( "currentTrack", playlist.getCurrentIndex() );
				}
				
				editor.commit();
			}
		}
	}
	
	/**
	 * True when the service holds a list matching this one, whatever its play state; false while
	 * either is null.
	 */
	boolean isPlayingThisPlaylist() 
	{
		return ( this.audioService != null && 
			( this.playlist != null &&
				this.playlist.matches( this.audioService.getPlaylist() )
			) ) 
				;
	}
	
	/**
	 * A radio is assumed present when no TelephonyManager is returned; only PHONE_TYPE_NONE counts
	 * as no radio.
	 */
	private boolean hasCellRadio() 
	{
		boolean hasCellRadio = true;
		
		TelephonyManager manager = (TelephonyManager) this.getSystemService( 
			Context.TELEPHONY_SERVICE );
		if ( manager != null )
		{
			if ( manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE )
			{
				hasCellRadio = false;
			}
		}
		
		return hasCellRadio;
	}
	
	/**
	 * Builds a plain-text ACTION_SEND intent. When the service has a track, the text is
	 * listening_to around the now-playing text, unless that is the no_track string, plus the URI
	 * for web links. Otherwise it is the current playlist item's label. If both are empty, it is
	 * listening_to around the action bar title.
	 */
	private Intent createShareIntent()
	{
		String shareText = "";
		
		if ( this.audioService != null && this.audioService.hasTrack() )
		{
			String title = this.audioService.getNowPlayingText();
			
			if ( title != null && title.length() > 0 
					&& !title.equals( this.getString( R.string.no_track ) ) )
			{
				shareText = this.getString( R.string.listening_to, title );
			}
			
			AudioItem item = this.audioService.getCurrentItem();
			if ( item != null && item.isWebLink() )
			{
				if ( shareText.length() > 0 )
				{
					shareText += " ";
				}
				shareText += item.getUri();
			}
		}
		else if ( playlist != null && playlist.getCurrentIndex() != -1 )
		{
			shareText = buildTrackLabel( playlist.getCurrentItem() );
		}
		
		if ( shareText.length() == 0 )
		{
			shareText = this.getString( R.string.listening_to, 
				ActionBarHelper.getTitle( this, this.themeId ) );
		}
		
		Intent intent = new Intent( android.content.Intent.ACTION_SEND );
		intent.setType( "text/plain" );
		intent.putExtra( Intent.EXTRA_TEXT, shareText );
		return intent;
	}
	
	/**
	 * Keeps the refresh item in the options menu; it is set for expandable lists and saved across
	 * recreation.
	 */
	private boolean needRefreshAction;
	/**
	 * True while a spinner has been requested but the refresh item doesn't exist yet;
	 * onCreateOptionsMenu attaches the spinner then.
	 */
	private boolean progressVisible;
	
	/**
	 * Swaps the refresh item for an indeterminate progress view, or defers that until the menu is
	 * built.
	 */
	private void showProgressAction()
	{
		if ( this.refreshMenuItem != null )
		{
			this.refreshMenuItem.setActionView( R.layout.actionbar_indeterminate_progress );
			this.progressVisible = false;
		}
		else
		{
			// Must wait until onCreateOptionsMenu() is called.
			this.progressVisible = true;
		}
	}
	
	/**
	 * Also cancels a deferred request, so a later onCreateOptionsMenu shows no spinner.
	 */
	void hideProgressAction()
	{
		if ( this.refreshMenuItem != null )
		{
			this.refreshMenuItem.setActionView( null );
		}
		
		this.progressVisible = false;
	}
	
	/**
	 * View fields are looked up lazily; onStop clears seekBar and trackTitle so the next start
	 * finds them again.
	 */
	SeekBar seekBar;
	private ImageButton playButton;
	private ImageButton pauseButton;
	TextView timeCurrent;
	private TextView timeTotal;
	private TextView trackTitle;
	private ImageView indicatorImage;
	
	/**
	 * Posted on the seek bar one second after updateSeekBar runs during playback.
	 */
	Runnable progressRunnable = new ProgressUpdater( this );
	
	/**
	 * Syncs the seek bar, time labels and play/pause buttons
	 * with the audio service.
	 */
	void updateSeekBar() {
		
		// Looked up on every call, since onStop clears the field.
		this.seekBar = (SeekBar) this.findViewById( R.id.seekbar );
		if ( this.seekBar != null )
		{
			// The bar stays disabled unless the service is playing this activity's list.
			if ( ( audioService == null ) || !this.isPlayingThisPlaylist() ) 
			{
				this.seekBar.setEnabled( false );
			}
			else 
			{
				this.seekBar.setEnabled( true );
				
				if ( audioService.hasTrack() ) 
				{
					this.seekBar.setMax( audioService.getDuration() );
					
					if ( this.trackTitle == null ) 
					{
						this.setTrackTitle( audioService.getNowPlayingText() );
					}
					
					int position = audioService.getPosition();
					// -1 from the service means no position yet; both -1 cases show 0:00.
					if ( position != -1 ) 
					{
						this.seekBar.setProgress( position );
						this.setCurrentTime( TimeFormat.format( position ) );
					}
					else
					{
						this.seekBar.setProgress( 0 );
						this.setCurrentTime( "0:00" );
					}
					
					int duration = audioService.getDuration();
					if ( duration != -1 ) 
					{
						this.setTotalTime( TimeFormat.format( duration ) );
					}
					else
					{
						this.setTotalTime( "0:00" );
					}
					
					if ( audioService.isPlaying() )
					{
						// Start periodic progress updates.
						this.seekBar.postDelayed( this.progressRunnable, 1000 );
					}
				}
				else
				{
					this.seekBar.setProgress( 0 );
				}
				
				// A new PlaybackSeekListener replaces any earlier one on each call.
				this.seekBar.setOnSeekBarChangeListener( new PlaybackSeekListener( this ) );
				
				// The buttons follow the service's actual playing flag.
				updatePlayPauseButtons( audioService.isPlaying() );
			}
		}
	}
}
