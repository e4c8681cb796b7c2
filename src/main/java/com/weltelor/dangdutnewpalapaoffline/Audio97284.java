/*
 * Runs one playlist screen through its lifecycle. onCreate either builds the list straight from
 * the Audio97284 resource arrays or, for an expandable list, asks Audio97284_PlaylistManager to
 * load or expand it and waits for its broadcast. onStart binds AudioService and registers three
 * receivers, and onStop removes them again. User actions become intents started on the service
 * with its own action strings, or direct calls to the bound player and cache services. The
 * trackInfo fields carry the data fetched while dialog 3 shows over to dialog 2.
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

/**
 * List screen for one bundled playlist. It binds AudioService for playback and listens for
 * broadcasts from the player, the ringtone service and Audio97284_PlaylistManager. Shuffle and
 * repeat choices are kept in the shared preferences file "…AudioActivity", so every screen that
 * reads that file sees the same modes.
 */
public class Audio97284 extends SherlockListActivity implements View.OnClickListener {
	
	/**
	 * Bound player, also read by the receivers. onDestroy sets it to null, and methods here check
	 * it for null, directly or through isPlayingPlaylist, before use.
	 */
	AudioService audioService;
	/**
	 * serviceBound and serviceBinding together keep onStart from binding twice. onStop unbinds
	 * when either is set and clears both, and playTrack binds again while serviceBound is false.
	 */
	boolean serviceBound = false;
	private boolean serviceBinding = false;
	boolean serviceReady;
	/**
	 * When null, downloads and deletions are sent as AudioCacheService intents instead of direct
	 * calls, and cancelling a download or resetting cache progress for a non-current row is
	 * skipped.
	 */
	AudioCacheService cacheService;
	
	TextView timeCurrentView;
	private TextView timeTotalView;
	private TextView trackTitleView;
	private ImageView albumArtView;
	SeekBar seekBar;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private Toast toast = null;
	/**
	 * The list this screen shows. It can differ from the service's playlist, and isPlayingPlaylist
	 * compares the two with matches.
	 */
	Playlist playlist;
	
	private View trackInfoView;
	/**
	 * Vertical scroll of dialog 2's scroll view. It is captured in onSaveInstanceState only while
	 * the dialog shows and read back in onCreate with a default of 0.
	 */
	int trackInfoScrollY;
	/**
	 * The six trackInfo strings are written by setTrackInfoFromResult and shown by onPrepareDialog
	 * for dialog 2, where a null or empty value hides its section. All of them survive recreation
	 * through the saved bundle.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Item whose info dialog 3 is fetching. It is saved as GettingTrackInfo only when non-null,
	 * and it is cleared by applyTrackMetadata, by a failed asset open and by onDestroy.
	 */
	AudioItem pendingTrackInfoItem;
	/**
	 * Running fetch for the track info. onDestroy calls cancel(true) on it and drops it.
	 */
	PendingTask infoTask;
	/**
	 * URL for which hasNewHtml returns false, so a live stream with this URL skips the metadata
	 * fetch. It is volatile, so a write on one thread is visible to the others, and it is kept
	 * across recreation.
	 */
	volatile String lastBad7Html;
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * Last title passed to setTrackTitle, kept even when the title view is missing. It is saved as
	 * StatusText, and the service receiver compares it with the no_track string.
	 */
	String statusText;
	
	private Audio97284$AudioServiceReceiver audioServiceReceiver;
	private ServiceConnection playerConnection = new PlaybackServiceConnection(this);
	private Audio97284$SetRingtoneReceiver setRingtoneReceiver;
	private CacheStateUpdateTask loadTask;
	private Audio97284$PlaylistManagerReceiver playlistManagerReceiver;
	private ServiceConnection playlistConnection = new CacheServiceConnectionAlt2(this);
	
	/**
	 * Started and stopped by startTimeBlink and stopTimeBlink, which the service receiver calls on
	 * pause and play.
	 */
	PositionUpdater progressTicker = new PositionUpdater(new ActivityBlinkRunnable(this));
	/**
	 * Posted on the seek bar one second ahead by updateProgressBar whenever the service is
	 * playing.
	 */
	Runnable progressRunnable = new PlaybackSeekBarUpdater(this);
	
	/**
	 * Each flag gates one context menu entry in both onCreateContextMenu and
	 * onContextItemSelected, and shareMenuVisible decides whether the options menu keeps its share
	 * action. Nothing in this class changes them.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuVisible = true;
	boolean blinkVisible = false;
	
	private static HomeUpHelper themeHelper = new HomeUpHelper();
	/**
	 * -1 means the style has not been read yet. onCreate fills it once from
	 * ActionBarHelper.getStyle, and later calls pass it back to ActionBarHelper.
	 */
	int actionBarStyle = -1;
	
	private final Handler handler = new Handler();
	/**
	 * True only on a creation without saved state. bindList uses it to autoplay once and then
	 * clears it.
	 */
	boolean firstLoad;
	/**
	 * Added to adapter positions to get playlist indexes in onListItemClick, onCreateContextMenu
	 * and onContextItemSelected.
	 */
	private int listOffset;
	/**
	 * When set, onCreateOptionsMenu keeps the refresh item. It is set for expandable playlists and
	 * kept across recreation.
	 */
	private boolean needRefreshAction;
	private MenuItem refreshMenuItem;
	/**
	 * Records a spinner request made before the refresh item existed. onCreateOptionsMenu shows
	 * the spinner once it finds the item.
	 */
	private boolean progressPending;
	private boolean playlistIsExpandable;
	/**
	 * Set by onRetainNonConfigurationInstance and cleared again in onPause.
	 */
	private boolean configChanging;
	private int displayRotation = -1;
	/**
	 * Carries the list's scroll state from onRestoreInstanceState to onResume, where it is applied
	 * once and cleared.
	 */
	private Parcelable listState;
	
	/**
	 * Kept across recreation. onPrepareDialog fills dialog 2 only while it is set, and onCreate
	 * passes a max age of 0 to the playlist load when it or a pending fetch is set.
	 */
	boolean showingTrackInfo;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}
	
	/**
	 * Dispatches the control bar. With a bound service, play first hands this playlist to the
	 * service and then starts its play action at the current index, or at 0 with no playlist. Prev
	 * and next go through the service only while it plays this playlist; otherwise they move this
	 * list's own cursor and redraw the rows, or show a toast when there is no playlist.
	 */
	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.play) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.refresh();
				Intent intent = new Intent(audioService.getPlayAction(), null,
					this, audioService.getClass());
				int trackIndex = (playlist != null) ? playlist.getCurrentIndex() : 0;
				intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TRACK_INDEX", trackIndex);
				intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);
				startService(intent);
			}
		} else if (id == R.id.pause) {
			if (audioService != null) {
				startService(new Intent(audioService.getPauseAction(), null,
					this, audioService.getClass()));					
			}
		} else if (id == R.id.stop) {
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null,
					this, audioService.getClass()));					
			}
		} else if (id == R.id.prev) {
			if (isPlayingPlaylist()) {
				startService(new Intent(audioService.getPreviousAction(), null,
					this, audioService.getClass()));
			} else {
				if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = ((BaseAdapter) getListAdapter());
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
				}
			}
		} else if (id == R.id.next) {
			if (isPlayingPlaylist()) {
				startService(new Intent(audioService.getNextAction(), null,
					this, audioService.getClass()));
			} else {
				if (playlist != null) {
					playlist.advance(AdvanceReason.MANUAL);
					BaseAdapter adapter = ((BaseAdapter) getListAdapter());
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
				}
			}
		} else if (id == R.id.indicator_shuffle_box) {
			PlayOrder playlistMode = getPlaylistMode();
			// Any mode other than SEQUENTIAL counts as shuffle, so the toggle turns it sequential.
			if (playlistMode == PlayOrder.SEQUENTIAL) {
				setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
			} else {
				setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
			}
		} else if (id == R.id.indicator_repeat_box) {
			RepeatMode repeatMode = getRepeatMode();
			// Repeat cycles from OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast
			// naming each new mode.
			switch (repeatMode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				default:
					break;
			}			
		}
	}
	
	/**
	 * The menu item id is the row position and the group id picks the action, as set up in
	 * onCreateContextMenu. An id of -1 or an unknown group goes to the superclass. Every handled
	 * group returns true, even when its checks leave nothing done.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled;
        int itemId = item.getItemId();
        if (itemId != -1) {
			// For example, with listOffset 0 a long press on the fourth row gives item id 3 and
			// playlist position 3.
			int position = listOffset + itemId;
			int menuGroup = item.getGroupId();
			switch (menuGroup) {
				case 1: // ringtone
					if (ringtoneEnabled) {
						setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
					}
					break;
				case 2: // notification
					if (notificationEnabled) {
						setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
					}
					break;
				case 3: // alarm
					if (alarmEnabled) {
						setAsRingtone(position, RingtoneManager.TYPE_ALARM);
					}
					break;
				case 4: { // share
					if (shareEnabled) {
						Intent intent = null;
						if (playlist != null) {
							AudioItem audioItem = playlist.getItem(position);
							if (audioItem != null) {
								String shareText = formatItemTitle(audioItem);
								// formatItemTitle returns empty when the item has neither title
								// nor URI, and the share text then names the app instead.
								if (shareText.length() == 0) {
									String appName = ActionBarHelper.getTitle(this, actionBarStyle);
									shareText = getString(R.string.listening_to, appName);
								}
								intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, shareText);
							} else {
								Toast.makeText(this, R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();								
							}
						} else {
							Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
						}
						if (intent != null) {
							startActivity(intent);
						}
					}
					break;
				}
				case 6: { // track info
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							audioItem.getTrackType().isLiveStream();
							// The item is stored before showDialog(3), because onPrepareDialog for
							// that dialog reads pendingTrackInfoItem to start the fetch.
							pendingTrackInfoItem = audioItem;
							showDialog(3);
						}
					}
					break;
				}
				case 11: { // download & start playing
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						// Only cacheable items that are not live streams are downloaded. Groups 11
						// and 12 differ only in the last boolean given to download and in the
						// AUTOPLAY extra, true for 11 and false for 12. Without a bound cache
						// service the request is started as an intent.
						if (audioItem != null && audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
							if (cacheService != null) {
								cacheService.download(audioItem.getUri(), false, true);
							} else {
								Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", audioItem.getUri());
								intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", true);
								startService(intent);
							}
						}
					}
					break;
				}
				case 12: { // download
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null && audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
							if (cacheService != null) {
								cacheService.download(audioItem.getUri(), false, false);
							} else {
								Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", audioItem.getUri());
								intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", false);
								startService(intent);
							}
						}
					}
					break;
				}
				case 13: { // cancel download
					if (playlist != null && cacheService != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							cacheService.cancelDownload(audioItem.getUri());
						}
					}
					break;
				}
				case 14: { // play
					playTrack(position);
					break;
				}
				case 15: { // play
					playTrack(position);
					break;
				}
				case 16: { // pause
					// Pause, like stop below, acts only when this playlist is the service's and
					// the row is its current index. setResume(false) is called before the action
					// is sent.
					if (audioService != null && playlist != null &&
						playlist.matches(audioService.getPlaylist()) &&
						playlist.isCurrentIndex(position)) {
						audioService.refresh();
						audioService.setResume(false);
						startService(new Intent(audioService.getPauseAction(), null,
							this, audioService.getClass()));
					}
					break;
				}
				case 17: { // stop
					if (audioService != null && playlist != null &&
						playlist.matches(audioService.getPlaylist()) &&
						playlist.isCurrentIndex(position)) {
						audioService.refresh();
						audioService.setResume(false);
						startService(new Intent(audioService.getStopAction(), null,
							this, audioService.getClass()));
					}
					break;
				}
				case 18: { // reset cached status
					if (audioService != null && playlist != null) {
						boolean modified = false;
						// For the current track the service also seeks to 0, and cache progress is
						// zeroed when the cache service is bound. For any other row the reset
						// needs the cache service. Rows redraw only if something changed.
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
							audioService.refresh();
							audioService.setResume(false);
							audioService.seekTo(0);				
							if (cacheService != null) {
								cacheService.setProgress(playlist.getItemUri(position), 0);
							}
							modified = true;
						} else if (cacheService != null) {
							cacheService.setProgress(playlist.getItemUri(position), 0);
							modified = true;
						}
						if (modified) {
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
				}
				case 19: { // delete download
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							if (cacheService != null) {
								cacheService.deleteCache(audioItem.getUri());
							} else {
								Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DELETE",
									null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", audioItem.getUri());
								startService(intent);
							}
						}
					}
					break;
				}
				// Returning here skips the handled flag, so an unknown group gets the superclass
				// result.
				default: {
					return super.onContextItemSelected(item);
				}
			}
			handled = true;
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
    }
	
	/**
	 * Builds the screen, restores saved state and obtains the playlist. Saved state first refills
	 * the track info fields, the title and the menu flags. The playlist then comes either from the
	 * manager or straight from resources, depending on whether the manager is busy and whether the
	 * list is expandable.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		
		// Inflate the music controls into their stub
		ViewStub musicControlsView = ((ViewStub) findViewById(R.id.music_controls));
		if (musicControlsView != null) {
			musicControlsView.setLayoutResource(R.layout.music_controls);
			// -1 is View.NO_ID, so the inflated controls keep the id from their own layout.
			musicControlsView.setInflatedId(-1);
			View controls = musicControlsView.inflate();
			if (controls == null) {
				musicControlsView.setVisibility(View.GONE);
			} else {
				TextView trackTitleView = (TextView) controls.findViewById(R.id.track_title);
				if (trackTitleView != null) {
					// A rejected color string is ignored, and the title keeps its layout color.
					try {
						trackTitleView.setTextColor(ColorParser.parse("#bebebe"));
					} catch (IllegalArgumentException e) {
					}
				}
			}
		}		
        if (playButton == null) {
        	playButton = ((ImageButton) findViewById(R.id.play));
        }
        if (playButton != null) {
        	playButton.setOnClickListener(this);
        }
        if (pauseButton == null) {
        	pauseButton = ((ImageButton) findViewById(R.id.pause));
        }
        if (pauseButton != null) {
        	pauseButton.setOnClickListener(this);
        }
        ImageButton button = ((ImageButton) findViewById(R.id.prev));
        if (button != null) {
           	button.setOnClickListener(this);
        }
        button = ((ImageButton) findViewById(R.id.next));
        if (button != null) {
        	button.setOnClickListener(this);
        }
        View box = findViewById(R.id.indicator_shuffle_box);
        if (box != null) {
        	box.setOnClickListener(this);
        }
        box = findViewById(R.id.indicator_repeat_box);
        if (box != null) {
        	box.setOnClickListener(this);
        }
        if (actionBarStyle == -1) {
        	actionBarStyle = ActionBarHelper.getStyle(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	boolean useHomeUp = themeHelper.shouldUseHomeAsUp(this, "list");
        	ActionBarHelper.setup(actionBar, false, useHomeUp);
        	ActionBarHelper.applyStyle(this, actionBar, actionBarStyle);
        }
        ListView listView = getListView();
		registerForContextMenu(listView);
        View backgroundFrosting = findViewById(R.id.background_frosting);
        if (backgroundFrosting != null) {
        	backgroundFrosting.setBackgroundColor(0x7F333333);
        }
        boolean gettingTrackInfo;
        if (savedInstanceState != null) {
        	showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastBad7Html = savedInstanceState.getString("LastBad7Html");
			String message = "got mLastBad7Html: " + lastBad7Html;
			pendingTrackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			// A pending fetch and an open info dialog both count. Either one makes the load below
			// pass a max age of 0 instead of one day.
			gettingTrackInfo = (pendingTrackInfoItem != null) ? true : showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
        	gettingTrackInfo = false;
        }
        // Only a fresh creation can trigger bindList's autoplay. A recreated activity never does.
        firstLoad = (savedInstanceState == null);
        // With the manager idle, an expandable list is loaded from its JSON file and shown when
        // the LOADED broadcast arrives, while a fixed list is built from the four resource arrays
        // and bound at once. With the manager busy, a fresh start only records whether the list is
        // expandable, and either kind of start shows the spinner while an expansion runs.
        if (!Audio97284_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistIsExpandable = Playlist.isExpandable(this,
				R.array.Audio97284_track_types, R.array.Audio97284_track_files);
			if (playlistIsExpandable) {
				needRefreshAction = true;
				long maxAgeMilliSecs = (!showingTrackInfo && !gettingTrackInfo) ?
					DateUtils.DAY_IN_MILLIS : 0;
				loadPlaylist(maxAgeMilliSecs);
			} else {
				// The fixed list gets the same id and owner that expandPlaylist uses, with play
				// order and repeat mode taken from preferences.
				playlist = new PlaylistExpander(this).setId("Audio97284/playlist_535545_568430_97284")
					.addTracks(this, R.array.Audio97284_track_files,
					R.array.Audio97284_track_titles, R.array.Audio97284_track_descriptions,
					R.array.Audio97284_track_types).setSource(PlaylistSource.AUTOMATIC)
					.setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName())
					.build();
				bindList(listView);
			}
		} else if (savedInstanceState == null) {
			playlistIsExpandable = Playlist.isExpandable(this,
				R.array.Audio97284_track_types, R.array.Audio97284_track_files);
			needRefreshAction = playlistIsExpandable;
			if (Audio97284_PlaylistManager.isExpanding(this)) {
			    showProgressAction();
			}
		} else if (Audio97284_PlaylistManager.isExpanding(this)) {
			showProgressAction();
		}
		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		LinearLayout contentLayout =  (LinearLayout) findViewById(R.id.contentLayout);
		ActivityTracker.onCreate(this, contentLayout);
        ThemeUtils.apply(this);
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
    		displayRotation = display.getRotation();
	    }
	}
	
	/**
	 * Adds entries only for a valid playlist index. Each entry uses the raw row position as its
	 * item id, so onContextItemSelected adds listOffset again. The track info entry and the header
	 * title need a non-null item, and the ringtone entry also needs isNonPhoneDevice to return
	 * true.
	 */
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(position)) {
			AudioItem audioItem = playlist.getItem(position);
			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
		        menu.add(6, info.position, 0, 
					R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled && isNonPhoneDevice()) {
				menu.add(1, info.position, 0, 
					R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) {
				menu.add(2, info.position, 0, 
					R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(3, info.position, 0, 
					R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(4, info.position, 0, 
					R.string.audio_context_menu_share);
			}
		}
    }
	
	/**
	 * Managed dialogs: 0 is the about dialog, 3 is the indeterminate progress shown while track
	 * info is fetched, and 2 is the info view. The inflated view is kept in trackInfoView because
	 * onPrepareDialog and onSaveInstanceState look up its children.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
		case 0: // about
			dialog = AboutDialogs.create2(this);
			break;
		case 3: // getting track info
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new CancelTaskCancelListener(this));
			break;
		case 2: // track info
			LayoutInflater factory = LayoutInflater.from(this);
			trackInfoView = factory.inflate(R.layout.audio_track_info, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			dialog = builder.setTitle(R.string.track_info_dialog_title)
				.setView(trackInfoView)
				.setPositiveButton(android.R.string.ok, new ClearFlagClickListener(this))
				.setOnCancelListener(new CancelDialogListenerAlt(this))
				.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * The share action gets an intent built now, from the track at menu creation, while the share
	 * item in onOptionsItemSelected builds a fresh one. The refresh item is kept only when
	 * needRefreshAction is set, and a deferred spinner request is shown here once the item exists.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareMenuVisible) {
			MenuItem item = menu.findItem(R.id.share);
			if (item != null) {
				ShareActionProvider shareProvider = 
					(ShareActionProvider) item.getActionProvider();
				if (shareProvider != null) {
					shareProvider.setShareHistoryFileName("share_history.xml");
					Intent intent = createShareIntent();
					shareProvider.setShareIntent(intent);
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, menu);
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressPending) {
				showProgressAction();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Cancels the running info fetch, drops the service and pending item references and clears the
	 * album art drawables. The service is unbound in onStop, not here.
	 */
	@Override
    protected void onDestroy() {
		ActivityTracker.onDestroy(this);
		super.onDestroy();
		AudioService service = audioService;
		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}
		pendingTrackInfoItem = null;
		audioService = null;
		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		// listOffset maps the row to a playlist index. A negative result starts nothing, but the
		// superclass still gets the click.
		int adjustedPosition = listOffset + position;
		if (adjustedPosition >= 0) {
			playTrack(adjustedPosition);
		}
		super.onListItemClick(l, v, position, id);
	}
	
	/**
	 * handled is set for stop, refresh, share and goto_current_track, and for the repeat items
	 * when there is a playlist. The shuffle items, and the repeat items without a playlist, leave
	 * it 0, so ActionBarHelper and then the superclass get the item as well.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int handled = 0;
		switch(item.getItemId()) 
        {
        case R.id.stop:
        	if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
			handled = 1;
			break;
		case R.id.refresh:
			// The list position is saved before expansion so bindList can restore it when the
			// expanded list arrives.
			saveListPosition();
            expandPlaylist();
            handled = 1;
		    break;
		case R.id.share:
            startActivity(createShareIntent());
			handled = 1;
            break;
		case R.id.shuffle_mode_on:
            setPlaylistMode(PlayOrder.SHUFFLE, null);
			break;
        case R.id.shuffle_mode_off:
            setPlaylistMode(PlayOrder.SEQUENTIAL, null);
			break;
        case R.id.repeat_mode_off:
			if (playlist != null) {
            	setRepeatMode(RepeatMode.OFF, null);
				handled = 1;
			}
            break;
        case R.id.repeat_mode_single:
			if (playlist != null) {
            	setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = 1;
			}
            break;
        case R.id.repeat_mode_all:
			if (playlist != null) {
            	setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = 1;
			}
            break;
        case R.id.goto_current_track:
			if (playlist != null) {
				AudioService service = audioService;
			}
			Toast.makeText(this, R.string.no_current_track,
				Toast.LENGTH_LONG).show();
			handled = 1;
            break;
        default:
            break;
		}			
		return ((handled != 0) ? true :
			ActionBarHelper.handleOptionsItem(this, item)) ? true : 
			super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		// Saves the list position and current track on every pause, so bindList can restore the
		// scroll later.
		ActivityTracker.onPause(this);
		super.onPause();
		saveListPosition();
		configChanging = false;
	}
	
	/**
	 * Dialog 2 is filled from the trackInfo fields each time it shows. Dialog 3 starts the fetch
	 * for pendingTrackInfoItem: a metadata fetch for live streams, an asset read for bundled files
	 * and a stream read otherwise.
	 */
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 2) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleTextView = ((TextView) trackInfoView.findViewById(R.id.title_text));
				if (titleTextView != null) {
					// An empty title shows a placeholder string. Each other section is hidden
					// instead when its field is null or empty.
					if (trackInfoTitle == null || trackInfoTitle.length() <= 0) {
						titleTextView.setText(getString(R.string.track_has_no_title));
					} else {
						titleTextView.setText(trackInfoTitle);
					}
				}
				// The artist_* views show trackInfoArtist and the album_* views below show
				// trackInfoAlbum. Each section's heading, line and text are hidden or shown
				// together.
				View albumHeadingView = trackInfoView.findViewById(R.id.artist_heading);
				View albumTabsView = trackInfoView.findViewById(R.id.artist_line);
				TextView albumTextView = ((TextView) trackInfoView.findViewById(R.id.artist_text));
				if (trackInfoArtist == null || trackInfoArtist.length() <= 0) {
					if (albumHeadingView != null) {
						albumHeadingView.setVisibility(View.GONE);
					}
					if (albumTabsView != null) {
						albumTabsView.setVisibility(View.GONE);
					}
					if (albumTextView != null) {
						albumTextView.setVisibility(View.GONE);
					}
				} else {
					if (albumHeadingView != null) {
						albumHeadingView.setVisibility(View.VISIBLE);
					}
					if (albumTabsView != null) {
						albumTabsView.setVisibility(View.VISIBLE);
					}
					if (albumTextView != null) {
						albumTextView.setText(trackInfoArtist);
						albumTextView.setVisibility(View.VISIBLE);
					}
				}
				View artistHeadingView = trackInfoView.findViewById(R.id.album_heading);
				View artistTabsView = trackInfoView.findViewById(R.id.album_line);
				TextView artistTextView = ((TextView) trackInfoView.findViewById(R.id.album_text));
				if (trackInfoAlbum == null || trackInfoAlbum.length() <= 0) {
					if (artistHeadingView != null) {
						artistHeadingView.setVisibility(View.GONE);
					}
					if (artistTabsView != null) {
						artistTabsView.setVisibility(View.GONE);
					}
					if (artistTextView != null) {
						artistTextView.setVisibility(View.GONE);
					}
				} else {
					if (artistHeadingView != null) {
						artistHeadingView.setVisibility(View.VISIBLE);
					}
					if (artistTabsView != null) {
						artistTabsView.setVisibility(View.VISIBLE);
					}
					if (artistTextView != null) {
						artistTextView.setText(trackInfoAlbum);
						artistTextView.setVisibility(View.VISIBLE);
					}
				}
				View yearHeadingView = trackInfoView.findViewById(R.id.year_heading);
				View yearTabsView = trackInfoView.findViewById(R.id.year_line);
				TextView yearTextView = ((TextView) trackInfoView.findViewById(R.id.year_text));
				if (trackInfoYear == null || trackInfoYear.length() <= 0) {
					if (yearHeadingView != null) {
						yearHeadingView.setVisibility(View.GONE);
					}
					if (yearTabsView != null) {
						yearTabsView.setVisibility(View.GONE);
					}
					if (yearTextView != null) {
						yearTextView.setVisibility(View.GONE);
					}
				} else {
					if (yearHeadingView != null) {
						yearHeadingView.setVisibility(View.VISIBLE);
					}
					if (yearTabsView != null) {
						yearTabsView.setVisibility(View.VISIBLE);
					}
					if (yearTextView != null) {
						yearTextView.setText(trackInfoYear);
						yearTextView.setVisibility(View.VISIBLE);
					}
				}
				View shoutcastHeadingView = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastTabsView = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastTextView = ((TextView) trackInfoView.findViewById(R.id.shoutcast_text));
				if (trackInfoShoutcast == null || trackInfoShoutcast.length() <= 0) {
					if (shoutcastHeadingView != null) {
						shoutcastHeadingView.setVisibility(View.GONE);
					}
					if (shoutcastTabsView != null) {
						shoutcastTabsView.setVisibility(View.GONE);
					}
					if (shoutcastTextView != null) {
						shoutcastTextView.setVisibility(View.GONE);
					}
				} else {
					if (shoutcastHeadingView != null) {
						shoutcastHeadingView.setVisibility(View.VISIBLE);
					}
					if (shoutcastTabsView != null) {
						shoutcastTabsView.setVisibility(View.VISIBLE);
					}
					if (shoutcastTextView != null) {
						shoutcastTextView.setText(trackInfoShoutcast);
						shoutcastTextView.setVisibility(View.VISIBLE);
					}
				}
				View descHeadingView = trackInfoView.findViewById(R.id.description_heading);
				View descTabsView = trackInfoView.findViewById(R.id.description_line);
				TextView descTextView = ((TextView) trackInfoView.findViewById(R.id.description_text));
				if (trackInfoDescription == null || trackInfoDescription.length() <= 0) {
					if (descHeadingView != null) {
						descHeadingView.setVisibility(View.GONE);
					}
					if (descTabsView != null) {
						descTabsView.setVisibility(View.GONE);
					}
					if (descTextView != null) {
						descTextView.setVisibility(View.GONE);
					}
				} else {
					if (descHeadingView != null) {
						descHeadingView.setVisibility(View.VISIBLE);
					}
					if (descTabsView != null) {
						descTabsView.setVisibility(View.VISIBLE);
					}
					if (descTextView != null) {
						descTextView.setText(trackInfoDescription);
						descTextView.setVisibility(View.VISIBLE);
						// The saved scroll offset is restored through a posted runnable, so it
						// runs on a later turn of the UI thread, after the new text is set.
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							scrollView.post(new ScrollToPositionRunnable(this, scrollView));
						}
					}
				}
			}
		} else if (id == 3) {
			AudioItem audioItem = pendingTrackInfoItem;
			if (audioItem != null) {
				if (audioItem.getTrackType().isLiveStream()) {
					String url = audioItem.getUri();
					// A stream whose URL equals lastBad7Html is not fetched again. The empty
					// result goes through applyTrackMetadata at once, which clears the pending
					// state.
					if (hasNewHtml(url)) {
						pendingTrackInfoItem = audioItem;
						PlayerCallbackAlt taskCallback = new PlayerCallbackAlt(this, audioItem);
						MetadataFetchTask task = new MetadataFetchTask(taskCallback);
						infoTask = task;
						task.execute(new String[] { audioItem.getUri() });
					} else {
						applyTrackMetadata(this, audioItem, AudioResult.empty());
					}
				} else {
					pendingTrackInfoItem = audioItem;
					TrackInfoCallbackAlt taskCallback = new TrackInfoCallbackAlt(this, audioItem);
					if (audioItem.isAsset()) {
						AssetLoadTask task = new AssetLoadTask(taskCallback);
						infoTask = task;
						try {
							String filePath = audioItem.getUri();
							// Assets are opened relative to the playlist folder when one is set.
							// For example, folder music and URI a.mp3 give music/a.mp3; with no
							// folder the URI is used as it is.
							String assetFolder = (playlist != null) ? playlist.getFolder() : null;
							if (assetFolder != null && !"".equals(assetFolder)) {
								filePath = assetFolder + "/" + filePath;
							}
							task.execute(new AssetFileDescriptor[] { getAssets().openFd(filePath) });
						} catch (IOException e) {
							e.printStackTrace();
							infoTask = null;
							pendingTrackInfoItem = null;
							if (handler != null) {
								handler.post(new TrackInfoRunnableAlt(this, audioItem));
							}
						}
					} else {
						StreamLoadTask task = new StreamLoadTask(taskCallback);
						infoTask = task;
						task.execute(new String[] { audioItem.getUri() });
					}
				}
			} else {
				// Without a pending item no task starts, and TrackInfoErrorToastAlt is posted
				// instead.
				if (handler != null) {
					handler.post(new TrackInfoErrorToastAlt(this));
				}
			}
		}
	}
	
	/**
	 * Checks the submenu entries that match the stored modes. Any play order other than SEQUENTIAL
	 * checks shuffle on, and an unknown repeat mode checks off.
	 */
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			SubMenu submenu = item.getSubMenu();
			if (submenu != null) {
				int menuId = R.id.shuffle_mode_on;
				PlayOrder playlistMode = getPlaylistMode();
				if (playlistMode == PlayOrder.SEQUENTIAL) {
					menuId = R.id.shuffle_mode_off;
				}
				item = submenu.findItem(menuId);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			SubMenu submenu = item.getSubMenu();
			if (submenu != null) {
				int menuId = R.id.repeat_mode_off;
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
				case OFF:
					menuId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					menuId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					menuId = R.id.repeat_mode_all;
					break;
				default:
					menuId = R.id.repeat_mode_off;
					break;
				}
				item = submenu.findItem(menuId);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onRestart() {
		// Only an expandable list is refreshed on restart. Status EXPANDED runs a new expansion,
		// SAVED reloads the file with a one-day max age, and any other status leaves the list as
		// it is.
		super.onRestart();
		if (playlistIsExpandable) {
			ActivityTracker.onRestart();
			PlaylistStatus status = Audio97284_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(DateUtils.DAY_IN_MILLIS);
			}
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityTracker.onResume(this);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		listState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable("listState", listState);
		// Written only when non-null, so onCreate reads null for GettingTrackInfo when no fetch
		// was pending.
		if (pendingTrackInfoItem != null) {
			savedInstanceState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
		}
		savedInstanceState.putString("LastBad7Html", lastBad7Html);
		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
		savedInstanceState.putBoolean("StartProgressWhenActionReady", progressPending);
		savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
		savedInstanceState.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
		savedInstanceState.putString("StatusText", statusText);
	}
	
	@Override
    protected void onStart() {
		super.onStart();
		ActivityTracker.onStart(this);
		ActionBarHelper.updateStyle(getSupportActionBar(), actionBarStyle);
		playerType = PodcastPreferences.getPlayerType(this);
		if (!serviceBound && !serviceBinding) {
			serviceBinding = true;
			Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.audio.action.START",
				null, this, AudioService.class);
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);
			bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
		}
		
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.weltelor.dangdutnewpalapaoffline.broadcast.STATE_CHANGED");
			filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.POSITION_CHANGED");
			filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.TRACK_CHANGED");
			filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio97284$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		
		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio97284$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}

		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter("com.weltelor.dangdutnewpalapaoffline.Audio97284.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97284.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97284.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97284.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97284.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio97284$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}
		
		updateProgressBar();
	}
	
	/**
	 * An expandable playlist is saved only when the manager is idle, so a running load or
	 * expansion is not overwritten. A binding that is still pending is released as well, so the
	 * next onStart binds again.
	 */
	@Override
    protected void onStop() {
		super.onStop();

		if (playlistIsExpandable && !Audio97284_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		if (serviceBound || serviceBinding) {
			unbindService(playerConnection);
			serviceBound = false;
			serviceBinding = false;
		}
		
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// The cached title and seek bar views are dropped, so setTrackTitle and the seek bar code
		// look them up again after a restart.
		trackTitleView = null;
		seekBar = null;
		hideProgressAction();		

		ActivityTracker.onStop(this);
	}
	
	@Override
	protected void onUserLeaveHint() {
		AudioService service = audioService;
	}
	
	/**
	 * True only when the service and this playlist are both present and the service's playlist
	 * matches this one. The receivers check it before every update.
	 */
	final boolean isPlayingPlaylist() {
		return (audioService != null && playlist != null &&
			playlist.matches(audioService.getPlaylist()));
	}
	
	/**
	 * Returns true when there is no TelephonyManager, or when it reports a phone type other than
	 * PHONE_TYPE_NONE. The ringtone menu entry and the ringtone type in setAsRingtone depend on
	 * this result.
	 */
	private boolean isNonPhoneDevice() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return (telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}
	
	/**
	 * Asks the manager service to load the saved JSON file. Audio97284$PlaylistManagerReceiver
	 * handles the LOADED and NOT_LOADED broadcasts.
	 */
	private void loadPlaylist(long maxAgeMilliSecs) {
		Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97284.PlaylistManager.action.LOAD", null, this,
		    Audio97284_PlaylistManager.class);
		intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", "Audio97284_playlist.json");
		intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMilliSecs);
		startService(intent);
	}
	
	/**
	 * Creates the PlaylistAdapter on the first call and afterwards only swaps its playlist, then
	 * restores the scroll saved by saveListPosition. Autoplay runs once per fresh creation, and
	 * only with a bound service and a playlist: track 0 starts when the service is idle, or active
	 * on another playlist. Without the service firstLoad stays set, so a later call can still
	 * autoplay.
	 */
	void bindList(ListView lv) {
		if (lv != null) {
			if (getListAdapter() == null) {
				int itemLayout = R.layout.audio_list_row_audio97284;
				setListAdapter(new PlaylistAdapter(this, playlist, itemLayout));
			} else {
				PlaylistAdapter adapter = ((PlaylistAdapter) getListAdapter());
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			// restore saved list position
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			if (prefs != null) {
				int listIndex = prefs.getInt("listIndex", 0);
				int listTop = prefs.getInt("listTop", 0);
				// getPreferences is this activity's own file. With nothing saved, the list goes to
				// row 0 at offset 0.
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			if (firstLoad && playlist != null && audioService != null) {
				boolean isPlayingPlaylist = playlist.matches(audioService.getPlaylist());
				if (audioService.isIdle() ||
					(audioService.isActive() && !isPlayingPlaylist)) {
					playTrack(0);
				}
				firstLoad = false;
			}
		}
	}
	
	/**
	 * Fills the trackInfo fields from a metadata result. AudioResult.empty() is compared by
	 * identity and, like null, gives the item title alone and no stream section. A song title is
	 * added after a blank line, so item Radio with song Hello gives Radio, a blank line, then
	 * Hello. The stream section lists status, listeners, peak, maximum and bitrate on separate
	 * lines, reading online when the status is not 0. Artist, album and year are always blanked,
	 * and the description comes from the item.
	 */
	static void setTrackInfoFromResult(Audio97284 activity, AudioItem audioItem, AudioResult result) {
		if (result != null && result != AudioResult.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (result.getSongTitle().length() > 0) {
				activity.trackInfoTitle = audioItem.getTitle() + lineSeparator + lineSeparator + result.getSongTitle();
			} else {
				activity.trackInfoTitle = audioItem.getTitle();
			}
			activity.trackInfoShoutcast = new StringBuilder()
				.append(result.getStatus() != 0 ?
					activity.getString(R.string.metadata_status_online) :
					activity.getString(R.string.metadata_status_offline))
				.append(lineSeparator)
				.append(activity.getString(R.string.metadata_current_listeners,
					result.getCurrentListeners(), result.getUniqueListeners()))
				.append(lineSeparator)
				.append(activity.getString(R.string.metadata_peak_listeners, result.getPeakListeners()))
				.append(lineSeparator)
				.append(activity.getString(R.string.metadata_max_listeners, result.getMaxListeners()))
				.append(lineSeparator)
				.append(activity.getString(R.string.metadata_bitrate, result.getBitrate()))
				.toString();
		} else {
			activity.trackInfoTitle = audioItem.getTitle();
			activity.trackInfoShoutcast = "";
		}
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = audioItem.getDescription();
	}
	
	/**
	 * True only for a non-empty URL with a bound cache service whose file path for that URL exists
	 * on disk.
	 */
	boolean isCacheAllowed(String url) {
		return cacheService != null && url != null && url.length() > 0 &&
			new File(cacheService.getFilePath(url)).exists();
	}
	
	// Keeps the service's playlist in step with a freshly loaded one
	void syncServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist audioServicePlaylist = audioService.getPlaylist();
			if (audioServicePlaylist != null) {
				Playlist.prepareCompare();
				// If the service holds a list that differs from this screen's and does not match
				// the new one, the service is left untouched. Otherwise the current index is
				// carried over. It is the service list's own index when that index points at the
				// service's current item; else it is the new list's position of that item, found
				// by item and then by URI.
				if (!audioServicePlaylist.isEqualTo(playlist)) {
					if (!audioServicePlaylist.matches(newPlaylist)) {
						return;
					}
					// For example, if the service's index is 3 but its current item now sits at 5
					// in the new list, indexOf gives 5 and the new list is set to 5. An invalid
					// result such as -1 leaves the new list's index alone.
					int currentIndex = audioServicePlaylist.getCurrentIndex();
					if (currentIndex == -1 || !AudioItem.isSameItem(
						audioServicePlaylist.getItem(currentIndex), audioService.getCurrentItem())) {
						AudioItem audioItem = audioService.getCurrentItem();
						if (audioItem != null) {
							currentIndex = newPlaylist.indexOf(audioItem);
							if (currentIndex == -1) {
								currentIndex = newPlaylist.indexOfUri(audioItem.getUri());
							}
						} else {
							currentIndex = -1;
						}
					}
					if (newPlaylist.isValidIndex(currentIndex)) {
						newPlaylist.setCurrentIndex(currentIndex);
					}
				}
				// The service's state is copied even when the lists are equal. A service with no
				// playlist just receives the new one.
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}
	
	void updateModeIndicators() {
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}
	
	/**
	 * The label is set visible after the ticker stops, so it ends shown whatever the blink last
	 * did to it.
	 */
	void stopTimeBlink() {
		if (progressTicker != null && timeCurrentView != null) {
			progressTicker.stop();
			timeCurrentView.setVisibility(View.VISIBLE);
		}
	}
	
	void startTimeBlink() {
		if (progressTicker != null) {
			progressTicker.start();
		}
	}
	
	/**
	 * Looks the seek bar up again when onStop has dropped it, then zeroes it and the time label.
	 */
	void resetSeekBar() {
		if (seekBar == null) {
			seekBar = ((SeekBar) findViewById(R.id.seekbar));
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTime("0:00");
	}
	
	/**
	 * Builds "title (artist, album, year)" using only the parts present. For example, "Song", "A",
	 * "B" give "Song (A, B)". A visible URI is appended after a space. Without a title the URI is
	 * used, and empty when there is none. A non-empty result is wrapped in listening_to.
	 */
	private String formatItemTitle(AudioItem audioItem) {
		String title = "";
		if (audioItem != null) {
			title = audioItem.getTitle();
			if (title != null && title.length() > 0) {
				String artist = audioItem.getArtist();
				String album = audioItem.getAlbum();
				String year = audioItem.getYear();
				boolean hasArtist = (artist != null && artist.length() > 0);
				boolean hasAlbum = (album != null && album.length() > 0);
				boolean hasYear = (year != null && year.length() > 0);
				if (hasArtist || hasAlbum || hasYear) {
					title += " (";
					if (hasArtist) {
						title += artist;
						if (hasAlbum) {
							title += ", " + album;
						}
						if (hasYear) {
							title += ", " + year;
						}
					} else if (hasAlbum) {
						title += album;
						if (hasYear) {
							title += ", " + year;
						}
					} else if (hasYear) {
						title += year;
					}
					title += ")";
				}			
				if (audioItem.isWebLink()) {
					if (title.length() > 0) {
						title += " ";
					}
					title += audioItem.getUri();
				}
			} else {
				String url = audioItem.getUri();
				if (url != null && url.length() > 0) {
					title = audioItem.getUri();
				} else {
					title = "";
				}
			}
		}
		return title.length() > 0 ? getString(R.string.listening_to, title) : "";
	}
	
	/**
	 * The service's track wins when it has one: its now-playing text, unless that is the no_track
	 * string, plus the URI for a web link. Otherwise the playlist's current item is formatted. An
	 * empty result falls back to listening_to with the app's title.
	 */
	private Intent createShareIntent() {
		String title = "";
		if (audioService != null && audioService.hasTrack()) {
			String currentUrl = audioService.getNowPlayingText();
			if (currentUrl != null && currentUrl.length() > 0) {
			    if (!currentUrl.equals(getString(R.string.no_track))) {
					title = getString(R.string.listening_to, currentUrl);
				}
			}
			AudioItem audioItem = audioService.getCurrentItem();
			if (audioItem != null && audioItem.isWebLink()) {
				if (title.length() > 0) {
					title += " ";
				}
				title += audioItem.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			title = formatItemTitle(playlist.getCurrentItem());
		}
		String shareTitle = (title.length() == 0) ? getString(R.string.listening_to,
			ActionBarHelper.getTitle(this, actionBarStyle)) : title;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareTitle);
		return intent;
	}

	/**
	 * Without the refresh item, the request is remembered in progressPending and
	 * onCreateOptionsMenu shows the spinner later.
	 */
	private void showProgressAction() {
        if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
        } else {
			progressPending = true;
		}
	}
	
    /**
     * Also drops any deferred request, so a later menu creation shows no spinner.
     */
    final void hideProgressAction() {
        if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
        }
		progressPending = false;
	}

	/**
	 * Looks the seek bar up again on every call. It is enabled only while the service plays this
	 * playlist. With a track it gets the duration as its maximum, the position and both time
	 * labels, where a -1 from the service shows 0:00, and progressRunnable is posted one second
	 * ahead while playing. Otherwise it is disabled. Each enabled call also sets a new change
	 * listener and the play and pause buttons.
	 */
	final void updateProgressBar() {
		seekBar = ((SeekBar) findViewById(R.id.seekbar));
		if (seekBar != null) {
			if (audioService != null && isPlayingPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.hasTrack()) {
					seekBar.setMax(audioService.getDuration());
					// The title is taken from the service only when the cached title view was
					// dropped, as after playTrack or onStop.
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					int time = audioService.getPosition();
					if (time != -1) {
						seekBar.setProgress(time);
						setCurrentTime(TimeFormat.format(time));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					int duration = audioService.getDuration();
					if (duration != -1) {
						setTotalTime(TimeFormat.format(duration));
					} else {
						setTotalTime("0:00");
					}
					if (audioService.isPlaying()) {
						seekBar.postDelayed(progressRunnable, 1000);
					}					
				} else {
					seekBar.setProgress(0);
				}
				seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}
	
	/**
	 * The playlist is published through setCurrentPlaylist before the service starts, because the
	 * SAVE intent carries only the file name.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97284.PlaylistManager.action.SAVE", null, this,
		    Audio97284_PlaylistManager.class);
		intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", "Audio97284_playlist.json");
		Audio97284_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}
	
	/**
	 * Expansion starts from an empty list with this screen's id, owner and modes, published as the
	 * manager's current playlist. The intent carries the four resource array ids, the file name
	 * and a request to save afterwards. The spinner runs until the EXPANDED or ERROR broadcast
	 * hides it. A null build shows a toast and rebinds the existing list.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97284.PlaylistManager.action.EXPAND", null,
			getApplicationContext(), Audio97284_PlaylistManager.class);
		Playlist expandingPlaylist = new PlaylistExpander(this).setId("Audio97284/playlist_535545_568430_97284")
			.setSource(PlaylistSource.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode())
			.setOwner(getClass().getName())
			.build();
		if (expandingPlaylist != null) {
			Audio97284_PlaylistManager.setCurrentPlaylist(expandingPlaylist);
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILES_RES_ID",
				R.array.Audio97284_track_files);
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TITLES_RES_ID",
				R.array.Audio97284_track_titles);
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
				R.array.Audio97284_track_descriptions);
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TRACK_TYPES_RES_ID",
				R.array.Audio97284_track_types);
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", "Audio97284_playlist.json");
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showProgressAction();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist,
				Toast.LENGTH_LONG).show();
			bindList(getListView());
		}
	}
	
	final void setTrackTitle(String title) {
		// statusText is stored even when no title view is found, so the text still survives
		// recreation.
		statusText = title;
		if (trackTitleView == null) {
			trackTitleView = ((TextView) findViewById(R.id.track_title));
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}
	
	final void setCurrentTime(String time) {
		if (timeCurrentView == null) {
			timeCurrentView = ((TextView) findViewById(R.id.time_current));
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(time);
		}
	}
	
	private void setTotalTime(String time) {
		if (timeTotalView == null) {
			timeTotalView = ((TextView) findViewById(R.id.time_total));
		}
		if (timeTotalView != null) {
			timeTotalView.setText(time);
		}
	}
	
	/**
	 * Moves this list's cursor, then starts the service's play action on this playlist at that
	 * index, with setResume(false). The item comes from the list adapter, which must already be
	 * set, and with no item or no service nothing is sent. The cached title view is dropped so
	 * updateProgressBar reads the title from the service, and an unbound service is bound with the
	 * same intent.
	 */
	void playTrack(int trackIndex) {
		if (playlist != null) {
			playlist.setCurrentIndex(trackIndex);
		}
        AudioItem audioItem = (AudioItem) getListAdapter().getItem(trackIndex);
        if (audioItem != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
        	audioService.setResume(false);
			Intent intent = new Intent(audioService.getPlayAction(), null,
				this, audioService.getClass());
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TRACK_INDEX", trackIndex);
			startService(intent);
			trackTitleView = null;
			if (!serviceBound) {
				serviceBinding = true;
				bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
			} else {
				updateProgressBar();
			}
		}
	}
	
	void updatePlayPauseButtons(boolean isPlaying) {
		// Playing counts only for this playlist. When both buttons exist, exactly one shows: pause
		// while this list plays, play otherwise.
		boolean isPlayingThis = (isPlaying && isPlayingPlaylist());
		if (playButton == null) {
			playButton = ((ImageButton) findViewById(R.id.play));
		}
		if (playButton != null) {
			if (isPlayingThis) {
		        playButton.setVisibility(View.GONE);
			} else {
		        playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = ((ImageButton) findViewById(R.id.pause));
		}
		if (pauseButton != null) {
			if (isPlayingThis) {
		        pauseButton.setVisibility(View.VISIBLE);
			} else {
		        pauseButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Checks, in order, that external storage is mounted, that there is a playlist, that the index
	 * is valid, that the item is not a live stream, and, for the ringtone type, that
	 * isNonPhoneDevice returns true. Each failure shows its own toast. On success
	 * SetRingtoneService gets the item, the playlist folder and the type.
	 */
	private void setAsRingtone(int position, int ringtoneType) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem audioItem = null;
				if (playlist.isValidIndex(position)) {
					audioItem = playlist.getItem(position);
				}
				if (audioItem != null) {
					if (audioItem.getTrackType().isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
							getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
					} else if (isNonPhoneDevice() || ringtoneType != RingtoneManager.TYPE_RINGTONE) {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.AUDIO_ITEM", audioItem);
						intent.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(intent);
					} else {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
							Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item,
						Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist,
					Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
				getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Any type other than ringtone, notification or alarm throws IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int ringtoneType) {
		String name;
		switch (ringtoneType) {
			case RingtoneManager.TYPE_RINGTONE:
				name = getString(R.string.ringtone);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				name = getString(R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_ALARM:
				name = getString(R.string.alarm_sound);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return name;
	}
	
	/**
	 * The preference always wins, because valueOf either returns a constant or throws
	 * IllegalArgumentException for a stored name that is not one. The fallbacks below run only
	 * when getSharedPreferences returns null. With nothing stored the result is OFF.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		SharedPreferences prefs = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity",
			Context.MODE_PRIVATE);
		if (prefs != null) {
			String repeatModeString = prefs.getString("REPEAT_MODE",
				RepeatMode.OFF.name());
			repeatMode = RepeatMode.valueOf(repeatModeString);
		}
		if (repeatMode == null) {
			if (playlist != null) {
				repeatMode = playlist.getRepeatMode();
			} else if (audioService != null) {
				repeatMode = audioService.getRepeatMode();
			} else {
				repeatMode = RepeatMode.OFF;
			}
		}
		return repeatMode;
	}
	
	/**
	 * Works like getRepeatMode for the PLAYLIST_MODE key, with SEQUENTIAL as the default.
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder playOrder = null;
		SharedPreferences prefs = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity",
			Context.MODE_PRIVATE);
		if (prefs != null) {
			String playOrderString = prefs.getString("PLAYLIST_MODE",
				PlayOrder.SEQUENTIAL.name());
			playOrder = PlayOrder.valueOf(playOrderString);
		}
		if (playOrder == null) {
			if (playlist != null) {
				playOrder = playlist.getPlayOrder();
			} else if (audioService != null) {
				playOrder = audioService.getPlayOrder();			
			} else {
				playOrder = PlayOrder.SEQUENTIAL;
			}
		}
		return playOrder;
	}
	
	/**
	 * Stores the first visible row and its top offset. For example, row 12 scrolled 40 pixels
	 * above the top gives listIndex 12 and listTop -40, which bindList passes to
	 * setSelectionFromTop. With a playlist, the player state and current index are stored as well.
	 */
	private void saveListPosition() {
		int listIndex = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int listTop = (view == null) ? 0 : view.getTop();
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		if (prefs != null) {
	        SharedPreferences.Editor editor = prefs.edit();
	        if (editor != null) {       
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
	        }
		}
	}
	
	/**
	 * Applies the order to this list and to the service's list, then stores it under
	 * PLAYLIST_MODE. Shuffle always reshuffles this list, but it reshuffles the service's list
	 * only when that list lacks this one's order or this list is null. A non-empty message is
	 * shown as a toast.
	 */
	private void setPlaylistMode(PlayOrder playlistMode, String message) {
		if (playlist != null) {
			playlist.setPlayOrder(playlistMode);
			if (playlistMode == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}
		Playlist audioServicePlaylist = (audioService != null) ? audioService.getPlaylist() : null;
		if (audioServicePlaylist != null) {
			audioServicePlaylist.setPlayOrder(playlistMode);
			if (playlistMode == PlayOrder.SHUFFLE) {
				if (playlist == null || !audioServicePlaylist.hasSameOrder(playlist)) {
					audioServicePlaylist.shuffle();
				}
			}
		}		
		updateShuffleIndicator(playlistMode);
		SharedPreferences prefs = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity",
			Context.MODE_PRIVATE);
		if (prefs != null) {
	        SharedPreferences.Editor editor = prefs.edit();
	        if (editor != null) {       
				editor.putString("PLAYLIST_MODE", playlistMode.name());
				editor.commit();       
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}
	
	/**
	 * An unknown order shows the off icon.
	 */
	void updateShuffleIndicator(PlayOrder playlistMode) {
		ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null) {
		    switch (playlistMode) {
			case SEQUENTIAL:
				shuffleIndicator.setImageDrawable(
					getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffleIndicator.setImageDrawable(
					getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				shuffleIndicator.setImageDrawable(
					getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
		    }
		}
	}
	
	/**
	 * Pushes the mode to the service and to this list, updates the icon and stores the mode under
	 * REPEAT_MODE, so getRepeatMode returns it on any screen reading that file.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		updateRepeatIndicator(repeatMode);
		SharedPreferences prefs = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity",
			Context.MODE_PRIVATE);
		if (prefs != null) {
	        SharedPreferences.Editor editor = prefs.edit();
	        if (editor != null) {       
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();       
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null) {
		    switch (repeatMode) {
			case OFF:
				repeatIndicator.setImageDrawable(
					getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeatIndicator.setImageDrawable(
					getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeatIndicator.setImageDrawable(
					getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			default:
				repeatIndicator.setImageDrawable(
					getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
		    }
		}
	}

	/**
	 * Clears the running task and the pending item before posting PlayTrackRunnable2, so a state
	 * save in between records no fetch in progress.
	 */
	static void applyTrackMetadata(Audio97284 activity, AudioItem audioItem, AudioResult result) {
		activity.infoTask = null;
		activity.pendingTrackInfoItem = null;
		if (activity.handler != null) {
			activity.handler.post(new PlayTrackRunnable2(activity, audioItem, result));
		}
	}
	
	/**
	 * Reuses one Toast, created on first use, and changes its text for each message.
	 */
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	/**
	 * False for a null URL or for the last recorded bad one, true for any other.
	 */
	boolean hasNewHtml(String url) {
		return url != null && !url.equals(lastBad7Html);
	}
}
