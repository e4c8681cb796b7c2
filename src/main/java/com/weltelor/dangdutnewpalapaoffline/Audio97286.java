/*
 * Shows one fixed playlist as a list with play, pause, previous and next buttons, a seek bar,
 * shuffle and repeat indicators, option and context menus, and a track info dialog. onCreate
 * either builds the playlist straight from resource arrays or, when Playlist.isExpandable says so,
 * asks the Audio97286_PlaylistManager service to load or expand it; the result arrives later
 * through Audio97286$PlaylistManagerReceiver. onStart binds AudioService and registers the three
 * receivers that call back into this activity, and onStop saves, unbinds and unregisters them.
 * Shuffle and repeat choices live in the shared preferences file named after AudioActivity and are
 * pushed into both this playlist and the service's playlist. Track info is fetched by a background
 * task whose result is posted back through uiHandler.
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
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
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

public class Audio97286 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * True when the track resources need expansion by the playlist manager; then onStop saves the
	 * playlist and onRestart reloads or re-expands it. Kept across recreation under
	 * "PlaylistIsExpandable".
	 */
	private boolean playlistExpandable;
	
	/**
	 * -1 until onCreate asks ActionBarHelper.getStyle, which happens once per instance; the value
	 * also styles the bar in onStart and supplies the title used as the share fallback.
	 */
	int themeId = -1;

	private PlayerType playerType = PlayerType.STREAM;

	private Toast toast = null;

	boolean
		serviceBound = false;

	/**
	 * bindRequested is set as soon as bindService is called, before any connection callback can
	 * set serviceBound, so onStart and playTrack don't bind twice. onStop unbinds when either flag
	 * is set and clears both. The five menu flags gate the matching context and option menu
	 * entries.
	 */
	private boolean bindRequested = false,
			ringtoneMenuEnabled = true, notificationMenuEnabled = true,
			alarmMenuEnabled = true, shareMenuEnabled = true,
			shareActionEnabled = true;

	boolean autoStarted;
	
	TextView
		currentTimeView;

	private TextView
		totalTimeView, 
		trackTitleView;
	
	private View
		trackInfoView;

	private ImageButton
		playButton,
		pauseButton;

	private static HomeUpHelper sThemeHelper = new HomeUpHelper();

	private ImageView
		frostingView;

	private static boolean sPlayerActive = true;

	/**
	 * The last text given to setTrackTitle, kept even when the title view is missing. The
	 * receivers compare it with the no_track string, and it is saved under "StatusText".
	 */
	String
		statusText;

	/**
	 * Held from onRestoreInstanceState until onResume applies it to the list once and clears it.
	 */
	private Parcelable listState;

	private CacheSyncTaskAlt metadataLoadTask;
	
	String
		trackInfoTitle,
		trackInfoAlbum,
		trackInfoArtist,
		trackInfoYear,
		trackInfoShoutcast,
		trackInfoDescription;
	
	SeekBar
		seekBar;

	private MenuItem refreshMenuItem;

	/**
	 * refreshInProgress remembers that the refresh spinner was asked for before the options menu
	 * existed, so onCreateOptionsMenu can show it then. needRefreshAction decides whether the
	 * refresh item stays in the menu at all.
	 */
	private boolean refreshInProgress, needRefreshAction;

	/**
	 * Scroll offset of the description area in the track info dialog, written by
	 * onSaveInstanceState and read back in onCreate.
	 */
	int trackInfoScrollY;
	
	/**
	 * Added to list positions to turn them into playlist indexes in onListItemClick,
	 * onCreateContextMenu and onContextItemSelected.
	 */
	private int
		listOffset;

	/**
	 * Started while playback is paused so the current time blinks, and stopped by stopTimeBlink in
	 * the other states.
	 */
	PositionUpdater timeTicker = new PositionUpdater(new BlinkRunnable3(this));

	/**
	 * Posted on the seek bar one second ahead by updateSeekBar whenever the service is playing.
	 */
	Runnable positionUpdater = new ProgressUpdateRunnable2(this);

	PendingTask listUpdater;
	
	private Audio97286$AudioServiceReceiver
		audioServiceReceiver;

	private Audio97286$SetRingtoneReceiver
		ringtoneReceiver;
	
	/**
	 * Item whose track info is being fetched; non-null means a fetch is pending. It survives
	 * recreation under "GettingTrackInfo" and is cleared by postTrackInfo, by an asset open
	 * failure and in onDestroy.
	 */
	AudioItem
		gettingTrackInfoItem;
	
	Playlist
		playlist;

	/**
	 * Managed dialog ids passed to showDialog; onCreateDialog builds each one once and
	 * onPrepareDialog fills it every time it is shown.
	 */
	private static final int DIALOG_ABOUT = 0,
			DIALOG_TRACK_INFO = 2, DIALOG_GET_TRACK_INFO = 3;

	/**
	 * Context menu group ids. Each menu item's id holds the adapter position of its row, so
	 * onContextItemSelected finds the action by group and the row by item id.
	 */
	private static final int
	GROUP_RINGTONE = 1, GROUP_NOTIFICATION_SOUND = 2, GROUP_ALARM_SOUND = 3,
			GROUP_SHARE = 4,
			GROUP_TRACK_INFO = 6,
			GROUP_DOWNLOAD_AND_PLAY = 11, GROUP_DOWNLOAD = 12,
			GROUP_STOP_DOWNLOADING = 13,
			GROUP_PLAY = 14, GROUP_RESUME = 15,
			GROUP_PAUSE = 16, GROUP_STOP = 17,
			GROUP_CANCEL_CACHING = 18,
			GROUP_DELETE_DOWNLOAD_FILE = 19;
	
	/**
	 * Checks run in this order: external storage mounted, a playlist present, a valid index with
	 * an item, not a live stream, and telephony when setting a ringtone. Each failure shows a long
	 * toast. Otherwise SetRingtoneService is started with the item, the playlist folder and the
	 * RingtoneManager type, and its result comes back to ringtoneReceiver. getSoundTypeLabel is
	 * called only on the failure paths and throws for a type other than ringtone, notification or
	 * alarm.
	 */
	private void setAsSound(int index, int soundType) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			AudioItem item = null;
			if (playlist != null)  {
				if (playlist.isValidIndex(index)) {
					item = playlist.getItem(index);
				}

				if (item != null) {
					if (item.getTrackType().isLiveStream()) {
						Toast.makeText(this,
							getString(R.string.unable_to_set_live_stream, getSoundTypeLabel(soundType)),
							Toast.LENGTH_LONG
						).show();
					} else if (!hasTelephony() && soundType == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this,
							R.string.unable_to_set_ringtone_on_wifi,
							Toast.LENGTH_LONG
						).show();
					} else {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_TYPE", soundType);
						startService(intent);
					}
				} else {
					Toast.makeText(this,
						R.string.error_could_not_get_selected_item,
						Toast.LENGTH_LONG
					).show();
				}
			} else {
				Toast.makeText(this,
					R.string.error_no_playlist,
					Toast.LENGTH_LONG
				).show();
			}
		} else {
			Toast.makeText(this,
				getString(R.string.unable_to_set_no_external_storage, getSoundTypeLabel(soundType)),
				Toast.LENGTH_LONG
			).show();
		}
	}
	
	/**
	 * The playlist travels through the static Audio97286_PlaylistManager.setCurrentPlaylist slot,
	 * set just before startService; the SAVE intent itself carries only the file name.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97286.PlaylistManager.action.SAVE", null, this, Audio97286_PlaylistManager.class);
		intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", "Audio97286_playlist.json");
		Audio97286_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}
	
	/**
	 * maxAge is in milliseconds and is passed through to the manager. onCreate sends 0 when a
	 * track info dialog was open and one day otherwise. The outcome arrives as PLAYLIST_LOADED or
	 * PLAYLIST_NOT_LOADED.
	 */
	private void loadPlaylist(long maxAge) {
		Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97286.PlaylistManager.action.LOAD", null, this, Audio97286_PlaylistManager.class);
		intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", "Audio97286_playlist.json");
		intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}
	
	/**
	 * A non-empty result is "listening_to" around the title plus details. Example: title "Song",
	 * album "A", no artist, year "2001" gives "Song (A, 2001)". With isWebLink the URI is appended
	 * after a space. An empty title falls back to the bare URI, or to "".
	 */
	private String describeTrack(AudioItem item) {
		String s = "";
		
		if (item != null) {
			s = item.getTitle();
			// With no title, the album, artist, year and web link are all skipped; only the URI,
			// if any, is used.
			if (s == null || s.length() <= 0) {
				s = item.getUri();
				
				if (s == null || s.length() <= 0) {
					s = ""; 
				} else {
					s = item.getUri();
				}
				
			} else {
				final String
					album = item.getAlbum(),
					artist = item.getArtist(),
					year = item.getYear();
				final boolean
					hasAlbum = (album != null && album.length() > 0),
					hasArtist = (artist != null && artist.length() > 0),
					hasYear = (year != null && year.length() > 0);
				if (hasAlbum || hasArtist || hasYear) {
					s += " (";
					if (hasAlbum) {
						s += album;
						if (hasArtist) {
							s += ", " + artist;
						}
						if (hasYear) {
							s += ", " + year;
						}
					} else if (hasArtist) {
						s += artist;
						if (hasYear) {
							s += ", " + year;
						}
					} else if (hasYear) {
						s += year;
					}
					s += ")";
				}
				
				if (item.isWebLink()) {
					if (s.length() > 0) {
						s += " ";
					}
					s += item.getUri();
				}
				
			}
		}
		// An empty result lets callers substitute the action bar title.
		return s.length() > 0 ? getString(R.string.listening_to, s) : "";
	}
	
	/**
	 * Creates the PlaylistAdapter on first use and afterwards only swaps its playlist, so the list
	 * keeps one adapter. Does nothing when listView is null.
	 */
	void updateListAdapter(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio97286));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			
			// listIndex and listTop come from saveListPosition. For example, index 12 with top -30
			// puts row 12 thirty pixels above the list's top edge. Both default to 0, the top of
			// the list.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}
			
			// needsListRefresh is true only on a fresh start and is cleared here, so track 0
			// autoplays at most once. It plays only if the service is unused or stopped on some other
			// playlist.
			if (needsListRefresh && playlist != null && audioService != null) {
				boolean inPlaylist = playlist.matches(audioService.getPlaylist());
				boolean first = 
						audioService.isIdle()
						||
						(
								audioService.isStopped() && !inPlaylist
						);
				if (first) {
					playTrack(0);
				}
				needsListRefresh = false;
			}
			
		}
	}

	/**
	 * item must be non-null. With a non-empty result, the title gains the stream's song title
	 * after a blank line. The SHOUTcast text becomes five lines: online if the status is non-zero
	 * and offline otherwise, then listeners, peak listeners, max listeners and bitrate. Artist,
	 * album and year are always cleared, so onPrepareDialog hides those sections after a fresh
	 * fetch.
	 */
	void setTrackInfo(AudioItem item, AudioResult result) {
		// Compared by reference with AudioResult.empty(), the value postTrackInfo receives when a
		// live stream's URL matches lastHtml.
		if (result != null && result != AudioResult.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (result.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + result.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}
			trackInfoShoutcast = new StringBuilder()
				.append(result.getStatus() != 0
					? getString(R.string.metadata_status_online)
					: getString(R.string.metadata_status_offline))
				.append(lineSeparator)
				.append(getString(R.string.metadata_current_listeners,
					Integer.valueOf(result.getCurrentListeners()), Integer.valueOf(result.getUniqueListeners())))
				.append(lineSeparator)
				.append(getString(R.string.metadata_peak_listeners,
					Integer.valueOf(result.getPeakListeners())))
				.append(lineSeparator)
				.append(getString(R.string.metadata_max_listeners,
					Integer.valueOf(result.getMaxListeners())))
				.append(lineSeparator)
				.append(getString(R.string.metadata_bitrate,
					Integer.valueOf(result.getBitrate())))
				.toString();
		} else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}
	
	/**
	 * Clears the pending-fetch state at once and leaves the dialog work to LoadTrackRunnable,
	 * posted on uiHandler.
	 */
	void postTrackInfo(final AudioItem item, final AudioResult result) {
		trackInfoTask = null;
		gettingTrackInfoItem = null;
		
		if (uiHandler != null) {
			uiHandler.post(
				new LoadTrackRunnable(this, item, result)
			);
		}
	}

	private void updateShuffleIndicator(PlayOrder mode) {
		ImageView imageView = (ImageView) findViewById(R.id.indicator_shuffle);
		if (imageView != null) {
			switch (mode) {
			case SHUFFLE:
				imageView.setImageDrawable(
						getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			case SEQUENTIAL:
				imageView.setImageDrawable(
						getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			default:
				imageView.setImageDrawable(
					getResources().getDrawable(R.drawable.ic_indicator_shuffle_off)
				);
				break;
			}
		}
	}
	
	/**
	 * The local playlist is shuffled whenever SHUFFLE is chosen. The service's playlist, which may
	 * be the same object, is shuffled only when its order then differs from the local one, so one
	 * shared list is never shuffled twice. The mode is stored as PLAYLIST_MODE for
	 * getPlaylistMode. A toast appears only when text is given: the indicator passes text and the
	 * menu passes null.
	 */
	private void setPlaylistMode(PlayOrder mode, String toastText) {
		if (playlist != null) {
			playlist.setPlayOrder(mode);
			if (mode == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}
		
		Playlist p = null;
		
		if (audioService != null) {
			p = audioService.getPlaylist();
		}
		
		if (p != null) {
			p.setPlayOrder(mode);
			if (mode == PlayOrder.SHUFFLE) {
				boolean shuffleList = playlist != null ? !p.hasSameOrder(playlist) : true;
				if (shuffleList) {
					p.shuffle();
				}
			}
		}
		
		updateShuffleIndicator(mode);
		SharedPreferences prefs = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		if (toastText != null && toastText.length() > 0) {
			showToast(toastText);
		}
	}
	
	private void updateRepeatIndicator(RepeatMode mode) {
		ImageView imageView = (ImageView) findViewById(R.id.indicator_repeat);
		if (imageView != null) {
			switch (mode) {
			case OFF:
				imageView.setImageDrawable(
						getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				imageView.setImageDrawable(
						getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				imageView.setImageDrawable(
						getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			default:
				imageView.setImageDrawable(
						getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	void updateIndicators() {
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}
	
	/**
	 * Pushes the mode into the service and the local playlist, updates the indicator and stores
	 * REPEAT_MODE for getRepeatMode. Toasts follow the same rule as in setPlaylistMode.
	 */
	private void setRepeatMode(RepeatMode mode, String toastText) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);			
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		updateRepeatIndicator(mode);
		SharedPreferences prefs = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (toastText != null && toastText.length() > 0) {
			showToast(toastText);
		}
	}
	
	/**
	 * The pause button shows only when showPause is true and the service is on this playlist;
	 * otherwise the play button shows. Both buttons are looked up lazily.
	 */
	void updatePlayPauseButtons(boolean showPause) {
		final boolean
		isPlayingThisPlaylist = (showPause && isPlayingThisPlaylist());
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (isPlayingThisPlaylist) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (isPlayingThisPlaylist) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
		
	}

	static boolean isConnected() {
		return true;
	}

	/**
	 * True only with a bound cache service, a non-empty URI and an existing file at the path the
	 * service gives for that URI.
	 */
	boolean isCachedFile(String uri) {
		return audioCacheService != null
				&& uri != null
				&& uri.length() > 0
				&& new File(audioCacheService.getFilePath(uri)).exists();
	}

	/**
	 * True for a non-null URL other than lastHtml; onPrepareDialog refetches a live stream's
	 * metadata only in that case.
	 */
	boolean isNewHtml(String url) {
		return url != null && !url.equals(lastHtml);
	}

	/**
	 * The local playlist's index is set before the other checks, so the cursor moves even without
	 * a service. The same intent both starts the service with TRACK_INDEX and, when not yet bound,
	 * binds it. getListAdapter must be non-null here.
	 */
	void playTrack(int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		if ((AudioItem) getListAdapter().getItem(index) != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setResume(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TRACK_INDEX", index);
			startService(intent);
			// Dropping the cached view makes the next updateSeekBar call set the title from the
			// service's now-playing text.
			trackTitleView = null;
			if (!serviceBound) {
				bindRequested = true;
				bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			} else {
				updateSeekBar();
			}
		}
	}

	/**
	 * Moves newPlaylist into the service while keeping the service's current track. If the
	 * service's playlist is neither equal to this screen's playlist nor a match for newPlaylist,
	 * nothing changes. Otherwise the service's index is kept when it still points at the service's
	 * current item; if not, that item is searched for in newPlaylist, first by item and then by
	 * URI. For example, index -1 with current item X found at position 5 selects 5. An invalid
	 * index leaves newPlaylist's own index. A service without a playlist gets newPlaylist
	 * directly.
	 */
	void syncServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.prepareCompare();
				if (!servicePlaylist.isEqualTo(playlist)) {
					if (!servicePlaylist.matches(newPlaylist)) {
						return;
					}
					int trackIndex = servicePlaylist.getCurrentIndex();
					if (trackIndex == -1
							|| !AudioItem.isSameItem(servicePlaylist.getItem(trackIndex), audioService.getCurrentItem())) {
						AudioItem serviceTrack = audioService.getCurrentItem();
						if (serviceTrack != null) {
							trackIndex = newPlaylist.indexOf(serviceTrack);
							if (trackIndex == -1) {
								trackIndex = newPlaylist.indexOfUri(serviceTrack.getUri());
							}
						} else {
							trackIndex = -1;
						}
					}
					if (newPlaylist.isValidIndex(trackIndex)) {
						newPlaylist.setCurrentIndex(trackIndex);
					}
				}
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}
	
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
	 * True only when onCreate ran without saved state; updateListAdapter clears it after its
	 * single autoplay check.
	 */
	boolean
		needsListRefresh;
	
	final void setCurrentTime(String timeString) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(timeString);
		}
	}

	/**
	 * Forces the time visible, so stopping the blink midway doesn't leave it hidden. Does nothing
	 * until currentTimeView has been looked up.
	 */
	void stopTimeBlink() {
		if (timeTicker != null && currentTimeView != null) {
			timeTicker.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	void startTimeBlink() {
		if (timeTicker != null) {
			timeTicker.start();
		}
	}

	void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTime("0:00");
	}
	
	/**
	 * Looks the seek bar up on every call because onStop nulls the field. The bar is disabled
	 * unless the service is on this playlist. A position or duration of -1 shows 0:00. A new
	 * ProgressSeekListener is installed on each call, and positionUpdater is posted only while
	 * playing.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService == null || !isPlayingThisPlaylist()) {
				seekBar.setEnabled(false);
			} else {
				seekBar.setEnabled(true);
				if (audioService.hasTrack()) {
					seekBar.setMax(audioService.getDuration());
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					int pos = audioService.getPosition();
					if (pos != -1) {
						seekBar.setProgress(pos);
						setCurrentTime(
							TimeFormat.format(pos)
						);
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");								
					}
					int duration = audioService.getDuration();
					if (duration != -1) {
						setTotalTime(
							TimeFormat.format(duration)
						);
					} else {
						setTotalTime("0:00");								
					}
					if (audioService.isPlaying()) {
						seekBar.postDelayed(positionUpdater, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}
				seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
				updatePlayPauseButtons(audioService.isPlaying());
			}
		}
	}
	
	/**
	 * Null until the service is bound and again after onDestroy; callers check it before use.
	 */
	AudioService
		audioService;

	AudioCacheService
		audioCacheService;
	
	private ServiceConnection
		serviceConnection = new PlaybackServiceConnection3(this);

	private ServiceConnection
		cacheServiceConnection = new CacheServiceConnection5(this);
	
	private Audio97286$PlaylistManagerReceiver
		playlistManagerReceiver;
	
	/**
	 * Compared by isNewHtml and saved under "LastBad7Html" across recreation.
	 */
	volatile String
		lastHtml;
	
	/**
	 * The running track info loader; cancelled and dropped in onDestroy, and cleared by
	 * postTrackInfo.
	 */
	PendingTask
		trackInfoTask;
	
	boolean
		metadataPending = false,
		showingTrackInfo;
	
	/**
	 * True between onRetainNonConfigurationInstance and the next onPause.
	 */
	private boolean configRetained;
	
	/**
	 * Created with the activity, so its posts run on the UI thread; loader results reach the
	 * dialogs through it.
	 */
	private final Handler
		uiHandler = new Handler();
	
	/**
	 * trackInfoView is kept so onPrepareDialog and onSaveInstanceState can reach the dialog's
	 * fields. The GET_TRACK_INFO progress dialog only waits: the fetch itself starts in
	 * onPrepareDialog, so each showing starts a new one.
	 */
	@Override
	protected Dialog onCreateDialog(int dialogID) {
		Dialog dialog = null;
		switch (dialogID) {
		case DIALOG_ABOUT:
			dialog = AboutDialogs.create2(this);
			break;
		case DIALOG_TRACK_INFO:
		{
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

			final String title = getString(R.string.track_info_dialog_title);
			dialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setView(trackInfoView)
				.setPositiveButton(android.R.string.ok,
						new DismissFlagClickListener(this))
				.setOnCancelListener(
						new DismissFlagCancelListener(this))
				.create();
			break;
		}
		case DIALOG_GET_TRACK_INFO:
		{
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			final String msg = getString(R.string.getting_track_info);
			progressDialog.setMessage(msg);
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(
					new CancelTaskDialogListener2(this));
			break;
		}
		default:
			dialog = super.onCreateDialog(dialogID);
			break;
		}

		return dialog;
	}
	
	/**
	 * Reuses one Toast, so repeated taps replace the text instead of queueing messages.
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
	
	private String getSoundTypeLabel(int type) {
		String s;
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			s = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			s = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			s = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return s;
	}
	
	private void setTotalTime(String time) {
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(time);
		}
	}
	
	/**
	 * Builds an empty shell playlist with the fixed id, the saved modes and this class as owner,
	 * and parks it in the manager's static slot. It then sends the resource array ids so the
	 * manager fills the playlist and saves it. The spinner stays until PLAYLIST_EXPANDED or an
	 * ERROR_EXPANDING status hides it. If the builder returns null, a toast is shown and the list
	 * is rebound to the current playlist.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97286.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio97286_PlaylistManager.class);
		
		PlaylistExpander expander =  new PlaylistExpander(this)
				.setId(
					"Audio97286/playlist_535545_568430_97286"
				).setSource(
						PlaylistSource.AUTOMATIC
				).setPlayOrder(
					getPlaylistMode()
				).setRepeatMode(
					getRepeatMode()
				).setOwner(
					getClass().getName()
				);
		
		Playlist expanded = expander.build();
		
		if (expanded != null) {
			Audio97286_PlaylistManager.setCurrentPlaylist(expanded);
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILES_RES_ID", R.array.Audio97286_track_files);
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio97286_track_titles);
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio97286_track_descriptions);
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio97286_track_types);
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", "Audio97286_playlist.json");
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		} else {
			Toast.makeText(this,
				R.string.unable_to_expand_playlist,
				Toast.LENGTH_LONG
			).show();
			updateListAdapter(getListView());
		}
	}
	
	final void setTrackTitle(String title) {
		statusText = title;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}
	
	/**
	 * The saved REPEAT_MODE wins and defaults to OFF when unset. Enum.valueOf never returns null,
	 * so the playlist, service and OFF fallbacks apply only when the preferences object is null.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		
		SharedPreferences prefs = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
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
	 * Same order as getRepeatMode, using PLAYLIST_MODE with a SEQUENTIAL default.
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder playlistMode = null;
		SharedPreferences prefs = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			playlistMode = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
		}
		if (playlistMode == null) {
			if (playlist != null) {
				playlistMode = playlist.getPlayOrder();
			} else if (audioService != null) {
				playlistMode = audioService.getPlayOrder();
			} else {
				playlistMode = PlayOrder.SEQUENTIAL;
			}
		}
		return playlistMode;
	}
	
	/**
	 * Stores the first visible row and its pixel top for updateListAdapter to restore. It also
	 * stores the playlist's player state and current track in the activity's own preferences.
	 */
	private void saveListPosition() {
		int index = getListView().getFirstVisiblePosition();
		// This is the offset first visible element in listView
		View v = getListView().getChildAt(0);
		// this is the top of first visible element
		int top = (v == null) ? 0 : v.getTop();

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}
	
	/**
	 * Uses Playlist.matches against the service's playlist. This check gates every receiver update
	 * and the prev and next buttons.
	 */
	final boolean isPlayingThisPlaylist() {
		return audioService != null
				&& playlist != null
				&& playlist.matches(audioService.getPlaylist());
	}

	/**
	 * A missing TelephonyManager counts as having telephony; only a phone type of NONE gives
	 * false.
	 */
	private boolean hasTelephony() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return telephonyManager == null
				|| telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}
	
	/**
	 * The text comes from the first source that yields any. First is the service's now-playing
	 * text, unless it is the no_track placeholder, plus a web link's URI. Next is describeTrack of
	 * the playlist's current item, used only when the service has no track. Last is listening_to
	 * with the action bar title.
	 */
	private Intent createShareIntent() {
		String playlistState = "";
		if (audioService != null && audioService.hasTrack()) {
			String trackTitle = audioService.getNowPlayingText();
			if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track))) {
				playlistState = getString(R.string.listening_to, trackTitle);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.isWebLink()) {
				if (playlistState.length() > 0) {
					playlistState += " ";
				}
				playlistState += item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			playlistState = describeTrack(playlist.getCurrentItem());
		}
		if (playlistState.length() == 0) {
			playlistState =
				getString(R.string.listening_to,
						ActionBarHelper.getTitle(Audio97286.this, themeId));
		}

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(
			Intent.EXTRA_TEXT,
			playlistState
		);
		return shareIntent;
	}
	
	
	/**
	 * When the menu item doesn't exist yet, only the flag is set, and onCreateOptionsMenu calls
	 * this again once the item exists.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshInProgress = false;
		} else {
			refreshInProgress = true;
		}
	}
	
	/**
	 * Clears the spinner and the pending flag together, so a later onCreateOptionsMenu won't bring
	 * the spinner back.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		} 
		refreshInProgress = false;
	}
	
	/**
	 * The item id is the adapter position set in onCreateContextMenu, shifted by listOffset into a
	 * playlist index; -1 and unknown groups go to the superclass. Download actions skip items that
	 * aren't cacheable or are live streams, and either call the bound cache service or start it
	 * with an intent. Pause and stop act only when the row is the current track of the playlist
	 * the service is playing.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean processed;
		AudioItem selItem;
		int index;
	
		int position = item.getItemId();
		if (position != -1) {
			index = position + listOffset;
			
			switch (item.getGroupId()) {
			case GROUP_RINGTONE:
				if (ringtoneMenuEnabled) {
					setAsSound(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case GROUP_NOTIFICATION_SOUND:
				if (notificationMenuEnabled) {
					setAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case GROUP_ALARM_SOUND:
				if (alarmMenuEnabled) {
					setAsSound(index, RingtoneManager.TYPE_ALARM);
				}
				break;
			case GROUP_SHARE:
				if (shareMenuEnabled) {
					Intent shareIntent = null;
					if (playlist != null) {
						selItem = playlist.getItem(index);
						if (selItem != null) {
							String playlistState = describeTrack(selItem);
							if (playlistState.length() == 0) {
								playlistState =
									getString(R.string.listening_to,
											ActionBarHelper.getTitle(Audio97286.this, themeId));
							}
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(
								Intent.EXTRA_TEXT,
								playlistState
							);
						} else {
							Toast.makeText(this,
								R.string.error_could_not_get_selected_item,
								Toast.LENGTH_LONG
							).show();
						}						
					} else {
						Toast.makeText(this,
							R.string.error_no_playlist,
							Toast.LENGTH_LONG
						).show();
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			case GROUP_TRACK_INFO:
				if (playlist != null) {
					selItem = playlist.getItem(index);
					if (selItem != null) {
						gettingTrackInfoItem = selItem;
						showDialog(DIALOG_GET_TRACK_INFO);
					}
				}
				break;
			case GROUP_DOWNLOAD_AND_PLAY:
				if (playlist != null) {
					selItem = playlist.getItem(index);
					if (selItem != null && selItem.isCacheable() && !selItem.getTrackType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.download(selItem.getUri(), false, true);
						} else {
							Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", selItem.getUri());
							intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", true);
							startService(intent);
						}
					} 
				}
				break;
			case GROUP_DOWNLOAD:
				if (playlist != null) {
					selItem = playlist.getItem(index);
					if (selItem != null && selItem.isCacheable() && !selItem.getTrackType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.download(selItem.getUri(), false, false);
						} else {
							Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", selItem.getUri());
							intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", false);
							startService(intent);
						}
					} 
				}
				break;
			case GROUP_STOP_DOWNLOADING:
				if (playlist != null && audioCacheService != null) {
					selItem = playlist.getItem(index);
					if (selItem != null) {
						audioCacheService.cancelDownload(selItem.getUri());
					}
				}
				break;
			case GROUP_PLAY:
				playTrack(index);
	            break;
			case GROUP_RESUME:
				playTrack(index);
	            break;
			case GROUP_PAUSE:
				if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist())
						&& playlist.isCurrentIndex(index)
				) {
					audioService.refresh();
					audioService.setResume(false);
					startService(
						new Intent(
							audioService.getPauseAction(),
							null,
							this,
							audioService.getClass()
						)
					);
				}
				break;
			case GROUP_STOP:
				if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist())
						&& playlist.isCurrentIndex(index)
				) {
					audioService.refresh();
					audioService.setResume(false);
					startService(
						new Intent(
							audioService.getStopAction(),
							null,
							this,
							audioService.getClass()
						)
					);
				}
				break;
			case GROUP_CANCEL_CACHING:
				// Resets the row's cache progress to 0. For the row that is currently playing, the
				// service is first moved to position 0. The list is redrawn when either case
				// applied.
				if (audioService != null && playlist != null) {
					boolean reloadView = (
						playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)
					);
					if (reloadView) {
						// stop the current playlist
						audioService.refresh();
						audioService.setResume(false);
						audioService.seekTo(0);
						
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemUri(index), 0);							
						}
					} else {
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemUri(index), 0);
							reloadView = true;
						}
					}
					
					if (reloadView) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case GROUP_DELETE_DOWNLOAD_FILE:
				if (playlist != null) {
					selItem = playlist.getItem(index);
					if (selItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCache(selItem.getUri());
						} else {
							Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", selItem.getUri());
							startService(intent);
						}
					}
        		}
        		break;
			default:
		        return super.onContextItemSelected(item);
			}
			processed = true;
		} else {
			processed = super.onContextItemSelected(item);
		}
		return processed;
	}
	
	/**
	 * Inflates the controls stub, wires the buttons and indicators to onClick, applies the theme,
	 * then restores dialog and title state from the bundle. The playlist comes from one of three
	 * places. When the tracks are expandable, the manager loads it; otherwise it is built
	 * synchronously from the resource arrays. If the manager is already loading or expanding, no
	 * new request is made and its later broadcast supplies the playlist.
	 */
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		setContentView(R.layout.audio_list);
		
		ViewStub musicControlsStub = (ViewStub) findViewById(R.id.music_controls);
		if (musicControlsStub != null) {
			musicControlsStub.setLayoutResource(R.layout.music_controls);
			musicControlsStub.setInflatedId(View.NO_ID);
			View controls = musicControlsStub.inflate();
			if (controls == null) {
				musicControlsStub.setVisibility(View.GONE);
			} else {
				TextView trackTitleTextView = (TextView) controls.findViewById(R.id.track_title);
				if (trackTitleTextView != null) {
					try {
						// A parse failure keeps the colour set by the layout.
						trackTitleTextView.setTextColor(ColorParser.parse("#bebebe"));
					} catch (IllegalArgumentException e) {
					}
				}
			}
		}
		
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		
		ImageButton button = (ImageButton) findViewById(R.id.prev);
		if (button != null) {
			button.setOnClickListener(this);
		}
		
		button = (ImageButton) findViewById(R.id.next);
		if (button != null) {
			button.setOnClickListener(this);
		}
		
		View indicatorBox = findViewById(R.id.indicator_shuffle_box);
		if (indicatorBox != null) {
			indicatorBox.setOnClickListener(this);
		}
		indicatorBox = findViewById(R.id.indicator_repeat_box);
		if (indicatorBox != null) {
			indicatorBox.setOnClickListener(this);
		}
		
		if (themeId == -1) {
			themeId = ActionBarHelper.getStyle(this);
		}

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setup(actionBar, false, sThemeHelper.shouldUseHomeAsUp(this, "list"));
			ActionBarHelper.applyStyle(this, actionBar, themeId);
		}
		
		final ListView listView = getListView();
		
		registerForContextMenu(listView);
		
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			frosting.setBackgroundColor(0x7f333333);
		}
		
		boolean showingUpdateMessage = false;
		
		if (state != null) {
			showingTrackInfo = state.getBoolean("ShowingTrackInfo");
			lastHtml = state.getString("LastBad7Html");
			String s = "got mLastBad7Html: " + lastHtml;
			gettingTrackInfoItem = state.getParcelable("GettingTrackInfo");
			
			// True when a track info fetch was pending or the dialog was showing; an expandable
			// playlist is then requested with maxAge 0.
			showingUpdateMessage = (gettingTrackInfoItem != null) ?
				true : showingTrackInfo;
			trackInfoTitle = state.getString("TrackInfoTitle");
			trackInfoAlbum = state.getString("TrackInfoAlbum");
			trackInfoArtist = state.getString("TrackInfoArtist");
			trackInfoYear = state.getString("TrackInfoYear");
			trackInfoShoutcast = state.getString("TrackInfoShoutcast");
			trackInfoDescription = state.getString("TrackInfoDescription");
			trackInfoScrollY = state.getInt("TrackInfoScrollY", 0);
			
			statusText = state.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);		
			}
			
			refreshInProgress  = state.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = state.getBoolean("NeedRefreshAction");
			playlistExpandable = state.getBoolean("PlaylistIsExpandable");
		}
		
		needsListRefresh = (state == null);


		if (!Audio97286_PlaylistManager.isLoadingOrExpanding(this)) {
			
			playlistExpandable = Playlist.isExpandable(
				this,
				R.array.Audio97286_track_types, 
				R.array.Audio97286_track_files
			);
			
			if (playlistExpandable) {
				needRefreshAction = true;
				// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
				long maxAge = (showingTrackInfo || showingUpdateMessage) ? 
					0 : (24 * 60 * 60 * 1000);
				loadPlaylist(maxAge);
			} else {
				playlist = new PlaylistExpander(this)
					.setId(
						"Audio97286/playlist_535545_568430_97286"
					).addTracks( 
						this, 
						R.array.Audio97286_track_files, 
						R.array.Audio97286_track_titles, 
						R.array.Audio97286_track_descriptions, 
						R.array.Audio97286_track_types
					).setSource(
						PlaylistSource.AUTOMATIC
					).setPlayOrder(
						getPlaylistMode()
					).setRepeatMode(
						getRepeatMode()
					).setOwner(
						getClass().getName()
					).build();
				updateListAdapter(listView);
			}
		} else {
			// With saved state the restored flags stand; only a fresh start recomputes them while
			// the manager is busy.
			if (state == null) {
				playlistExpandable = Playlist.isExpandable(
					this, R.array.Audio97286_track_types, 
					R.array.Audio97286_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Audio97286_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}
				
		setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
		
		{
			LinearLayout contentLayout = 
				(LinearLayout) findViewById(R.id.contentLayout);
			ActivityTracker.onCreate(this, contentLayout);
		}
		
		ThemeUtils.apply(this);
		
		WindowManager
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		if (display != null) {
			lastRotationValue = display.getRotation();
		}
		
	}
	
	/**
	 * Items carry the adapter position, not the playlist index, as their id. The ringtone entry
	 * needs telephony, and the track info entry needs a non-null item. An invalid index adds no
	 * entries.
	 */
	@Override
	public void onCreateContextMenu(
		ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo
	) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int index = adapterInfo.position + listOffset;
		boolean isValid = (playlist != null && playlist.isValidIndex(index));
		if (isValid) {
			AudioItem selItem = playlist.getItem(index);
			if (selItem != null) {
				menu.setHeaderTitle(selItem.getTitle());
				menu.add(GROUP_TRACK_INFO, adapterInfo.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
	
			if (ringtoneMenuEnabled && hasTelephony()) {
				menu.add(GROUP_RINGTONE, adapterInfo.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationMenuEnabled) {
				menu.add(GROUP_NOTIFICATION_SOUND, adapterInfo.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmMenuEnabled) {
				menu.add(GROUP_ALARM_SOUND, adapterInfo.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareMenuEnabled) {
				menu.add(GROUP_SHARE, adapterInfo.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * The share intent is computed once here, so it reflects the track at the time the menu is
	 * created. The refresh item stays only when needRefreshAction is set, and a spinner requested
	 * earlier is shown now.
	 */
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		
		if (shareActionEnabled) {
			com.actionbarsherlock.view.MenuItem shareItem =
				menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider
					shareActionProvider =
						(ShareActionProvider) shareItem.getActionProvider();
				if (shareActionProvider != null) {
					shareActionProvider.setShareHistoryFileName("share_history.xml");
					shareActionProvider.setShareIntent(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		
		inflater.inflate(R.menu.default_options_menu, menu);
		
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (refreshInProgress) {
				showRefreshProgress();	
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Cancels any track info fetch and drops the service and frosting references.
	 */
	@Override
	protected void onDestroy() {
		ActivityTracker.onDestroy(this);
		super.onDestroy();
		
		AudioService copy = audioService;
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		gettingTrackInfoItem = null;
		audioService = null;
		if (frostingView != null) {
			frostingView.setImageDrawable(null);
			frostingView.setBackgroundDrawable(null);
			frostingView = null;
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int index = position + listOffset;
		// Negative indexes are ignored.
		if (index >= 0) {
			playTrack(index);
		}
		super.onListItemClick(l, v, position, id);
	}
	
	/**
	 * The shuffle entries leave displayed false, so they are also offered to
	 * ActionBarHelper.handleOptionsItem and the superclass. The repeat entries act only when a
	 * playlist exists.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean displayed = false;
		switch (item.getItemId()) {
		case R.id.refresh:
			saveListPosition(); // store state in SharedPreferences
			expandPlaylist();
			displayed = true;
			break;
		case R.id.stop:
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
			displayed = true;
			break;
		case R.id.share:
			Intent shareIntent = createShareIntent();
			startActivity(shareIntent);
			displayed = true;
			break;
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlayOrder.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
			break;
		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(
					RepeatMode.OFF, 
					null
				);
				displayed = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				displayed = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				displayed = true;
			}
			break;
		case R.id.goto_current_track:
		{
			if (playlist != null) {
				AudioService service = audioService;
			}
			Toast.makeText(this,
				R.string.no_current_track,
				Toast.LENGTH_LONG
			).show();
			
			displayed = true;
			
			break;
		}
		}
		return displayed || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
		// Saved after super.onPause, so the scroll position can be restored when the list is next
		// rebound.
		saveListPosition();
		configRetained = false;
	}
	
	/**
	 * For the track info dialog, each of the artist, album, year, SHOUTcast and description
	 * sections has its heading, divider and text hidden when the text is empty, and shown
	 * otherwise. An empty title shows track_has_no_title. For the fetch dialog, the loader depends
	 * on the item. Assets open a file descriptor and other files stream from the URI. Live streams
	 * fetch metadata unless the URL equals lastHtml, and a missing item posts
	 * TrackInfoErrorRunnable2.
	 */
	@Override
	protected void onPrepareDialog(int dialogId, Dialog dialog) {
		super.onPrepareDialog(dialogId, dialog);
		 if (dialogId == DIALOG_TRACK_INFO) {
			if (showingTrackInfo) {
				if (trackInfoView != null) {
					TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
					if (titleText != null) {
						if (trackInfoTitle == null || trackInfoTitle.length() <= 0) {
							titleText.setText(getString(R.string.track_has_no_title));
						} else {
							titleText.setText(trackInfoTitle);
						}
					}

					View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
					View artistLine = trackInfoView.findViewById(R.id.artist_line);
					TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
					if (trackInfoArtist == null || trackInfoArtist.length() <= 0) {
						if (artistHeading != null) {
							artistHeading.setVisibility(View.GONE);
						}
						if (artistLine != null) {
							artistLine.setVisibility(View.GONE);
						}
						if (artistText != null) {
							artistText.setVisibility(View.GONE);
						}
					} else {
						if (artistHeading != null) {
							artistHeading.setVisibility(View.VISIBLE);
						}
						if (artistLine != null) {
							artistLine.setVisibility(View.VISIBLE);
						}
						if (artistText != null) {
							artistText.setText(trackInfoArtist);
							artistText.setVisibility(View.VISIBLE);
						}
					}
					
					View albumHeading = trackInfoView.findViewById(R.id.album_heading);
					View albumLine = trackInfoView.findViewById(R.id.album_line);
					TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
					if (trackInfoAlbum == null || trackInfoAlbum.length() <= 0) {
						if (albumHeading != null) {
							albumHeading.setVisibility(View.GONE);
						}
						if (albumLine != null) {
							albumLine.setVisibility(View.GONE);
						}
						if (albumText != null) {
							albumText.setVisibility(View.GONE);
						}
					} else {
						if (albumHeading != null) {
							albumHeading.setVisibility(View.VISIBLE);
						}
						if (albumLine != null) {
							albumLine.setVisibility(View.VISIBLE);
						}
						if (albumText != null) {
							albumText.setText(trackInfoAlbum);
							albumText.setVisibility(View.VISIBLE);
						}
					}
					
					View yearHeading = trackInfoView.findViewById(R.id.year_heading);
					View yearLine = trackInfoView.findViewById(R.id.year_line);
					TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
					if (trackInfoYear == null || trackInfoYear.length() <= 0) {
						if (yearHeading != null) {
							yearHeading.setVisibility(View.GONE);
						}
						if (yearLine != null) {
							yearLine.setVisibility(View.GONE);
						}
						if (yearText != null) {
							yearText.setVisibility(View.GONE);
						}
					} else {
						if (yearHeading != null) {
							yearHeading.setVisibility(View.VISIBLE);
						}
						if (yearLine != null) {
							yearLine.setVisibility(View.VISIBLE);
						}
						if (yearText != null) {
							yearText.setText(trackInfoYear);
							yearText.setVisibility(View.VISIBLE);
						}
					}
					 
					View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
					View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
					TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
					if (trackInfoShoutcast == null || trackInfoShoutcast.length() <= 0) {
						if (shoutcastHeading != null) {
							shoutcastHeading.setVisibility(View.GONE);
						}
						if (shoutcastLine != null) {
							shoutcastLine.setVisibility(View.GONE);
						}
						if (shoutcastText != null) {
							shoutcastText.setVisibility(View.GONE);
						}
					} else {
						if (shoutcastHeading != null) {
							shoutcastHeading.setVisibility(View.VISIBLE);
						}
						if (shoutcastLine != null) {
							shoutcastLine.setVisibility(View.VISIBLE);
						}
						if (shoutcastText != null) {
							shoutcastText.setText(trackInfoShoutcast);
							shoutcastText.setVisibility(View.VISIBLE);
						}
					}
					
					View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
					View descriptionLine = trackInfoView.findViewById(R.id.description_line);
					TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
					if (trackInfoDescription == null || trackInfoDescription.length() <= 0) {
						if (descriptionHeading != null) {
							descriptionHeading.setVisibility(View.GONE);
						}
						if (descriptionLine != null) {
							descriptionLine.setVisibility(View.GONE);
						}
						if (descriptionText != null) {
							descriptionText.setVisibility(View.GONE);
						}
					} else {
						if (descriptionHeading != null) {
							descriptionHeading.setVisibility(View.VISIBLE);
						}
						if (descriptionLine != null) {
							descriptionLine.setVisibility(View.VISIBLE);
						}
						if (descriptionText != null) {
							descriptionText.setText(trackInfoDescription);
							descriptionText.setVisibility(View.VISIBLE);
							final ScrollView scrollView =
								(ScrollView) trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null) {
								scrollView.post(new ScrollRunnable2(this, scrollView));
							}
						}
					}
				}
	
			}
		} else if (dialogId == DIALOG_GET_TRACK_INFO) {
			final AudioItem getTrackInfoItem = gettingTrackInfoItem;
			if (getTrackInfoItem != null) {
				if (!getTrackInfoItem.getTrackType().isLiveStream()) {
					gettingTrackInfoItem = getTrackInfoItem;
					TrackInfoCallback4 trackInfoCallback = new TrackInfoCallback4(
						this,
						getTrackInfoItem
					);
					
					if (getTrackInfoItem.isAsset()) {
						AssetLoadTask task = new AssetLoadTask(trackInfoCallback);
						trackInfoTask = task;
						try {
							String path = getTrackInfoItem.getUri();
							// A non-empty playlist folder prefixes the asset path: folder "tracks"
							// with URI "a.mp3" opens "tracks/a.mp3".
							String extra = (playlist != null) ? playlist.getFolder() : null;
							if (extra != null && !"".equals(extra)) {
								path = extra + "/" + path;
							}
							AssetFileDescriptor des = getAssets().openFd(path);
							task.execute(des);
						} catch (IOException e) {
							e.printStackTrace();
							trackInfoTask = null;
							gettingTrackInfoItem = null;
							
							if (uiHandler != null) {
								uiHandler.post(
									new ShowTrackInfoRunnable(this, getTrackInfoItem)
								);
							}
						}
					} else {
						StreamLoadTask task = new StreamLoadTask(trackInfoCallback);
						trackInfoTask = task;
						task.execute(getTrackInfoItem.getUri());
					}
				} else {
					if (isNewHtml(getTrackInfoItem.getUri())) {
						gettingTrackInfoItem = getTrackInfoItem;
						String url = getTrackInfoItem.getUri();
						AudioLoadListener trackInfoListener = new AudioLoadListener(this, getTrackInfoItem);
						
						MetadataFetchTask task = new MetadataFetchTask(trackInfoListener);
						trackInfoTask = task;
						task.execute(url);
					} else {
						postTrackInfo(getTrackInfoItem, AudioResult.empty());
					}
				}
			} else {
				if (uiHandler != null) {
					uiHandler.post(
						new TrackInfoErrorRunnable2(this)
					);
				}
			}
		}
	}
	
	/**
	 * Checks the radio items for the saved shuffle and repeat modes each time the menu is shown;
	 * any mode other than SEQUENTIAL checks shuffle on.
	 */
	@Override
	public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		
		MenuItem shuffleMenu = menu.findItem(R.id.shuffle_mode);
		if (shuffleMenu != null) {
			SubMenu subMenu = shuffleMenu.getSubMenu();
			if (subMenu != null) {
				MenuItem shuffleItem = subMenu.findItem(
					(getPlaylistMode() == PlayOrder.SEQUENTIAL) ?
						R.id.shuffle_mode_off : R.id.shuffle_mode_on
				);
				if (shuffleItem != null) {
					shuffleItem.setChecked(true);
				}
			}
		}
		
		MenuItem repeatMenu = menu.findItem(R.id.repeat_mode);
		if (repeatMenu != null) {
			SubMenu subMenu = repeatMenu.getSubMenu();
			if (subMenu != null) {
				RepeatMode repeatMode = getRepeatMode();
				MenuItem repeatItem;
				switch (repeatMode) {
				case OFF:
					repeatItem = subMenu.findItem(R.id.repeat_mode_off);
					break;
				case ONE_TRACK:
					repeatItem = subMenu.findItem(R.id.repeat_mode_single);
					break;
				case ALL_TRACKS:
					repeatItem = subMenu.findItem(R.id.repeat_mode_all);
					break;
				default:
					repeatItem = subMenu.findItem(R.id.repeat_mode_off);
					break;
				}
				if (repeatItem != null) {
					repeatItem.setChecked(true);
				}
			}	
		}	
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// EXPANDED runs expandPlaylist again and SAVED reloads with a one-day maxAge; other
		// statuses leave the playlist unchanged.
		if (playlistExpandable) {
			ActivityTracker.onRestart();
			// check whether the saved playlist has been expanded or saved in the meantime
			switch (Audio97286_PlaylistManager.readStatus(this)) {
				case EXPANDED:
					expandPlaylist();
					break;
				case SAVED:
					long maxAge = (24 * 60 * 60 * 1000); // 24 hours
					loadPlaylist(maxAge);
					break;
				default:
					break;
				}
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		listState = state.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Restores the list scroll once and then drops the state, so later resumes don't jump
		// back.
		if (listState != null) {
	        getListView().onRestoreInstanceState(listState);
	        listState = null;
			
		}
		ActivityTracker.onResume(this);
	}
	
	/**
	 * Marks that this instance is being recreated for a configuration change.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		configRetained = true;
		return super.onRetainNonConfigurationInstance();
	}
	
	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Also kept in listState, which onRestoreInstanceState hands to onResume.
		listState = getListView().onSaveInstanceState();
		state.putParcelable("listState", listState);
		
		if (gettingTrackInfoItem != null) {
			state.putParcelable("GettingTrackInfo", gettingTrackInfoItem);
		}
		
		state.putString("LastBad7Html", lastHtml);
		
		state.putBoolean("ShowingTrackInfo", showingTrackInfo);
		
		// The description's scroll offset is re-read only while the dialog shows; the other keys
		// mirror those read back in onCreate.
		if (showingTrackInfo) {
			if (trackInfoView != null) {
				final View scrollView = trackInfoView.findViewById(R.id.scrollview);
				if (scrollView != null) {
					trackInfoScrollY = scrollView.getScrollY();
					state.putInt("TrackInfoScrollY", trackInfoScrollY);
				}
			}
		}
		state.putString("TrackInfoTitle", trackInfoTitle);
		state.putString("TrackInfoAlbum", trackInfoAlbum);
		state.putString("TrackInfoArtist", trackInfoArtist);
		state.putString("TrackInfoYear", trackInfoYear);
		state.putString("TrackInfoShoutcast", trackInfoShoutcast);
		state.putString("TrackInfoDescription", trackInfoDescription);
		state.putBoolean("StartProgressWhenActionReady", refreshInProgress);
		state.putBoolean("NeedRefreshAction", needRefreshAction);
		state.putBoolean("PlaylistIsExpandable", playlistExpandable);
		
		state.putString("StatusText", statusText);
		
	}

	/**
	 * Binds AudioService with the START action and player type 0 unless a bind is already done or
	 * requested. The receivers are null after onStop, so each start registers them again. If
	 * binding hasn't completed, audioService is still null and updateSeekBar leaves the bar
	 * disabled.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.onStart(this);
		ActionBarHelper.updateStyle(getSupportActionBar(), themeId);
	
		playerType = PodcastPreferences.getPlayerType(this);
		
		if (!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.audio.action.START", null, this,
					AudioService.class);
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);
			
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}

		if (audioServiceReceiver == null) {
			IntentFilter receiverFilters = new IntentFilter("com.weltelor.dangdutnewpalapaoffline.broadcast.STATE_CHANGED");
			receiverFilters.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.NOW_PLAYING_TEXT_CHANGED");
			receiverFilters.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.POSITION_CHANGED");
			receiverFilters.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.TRACK_CHANGED");
			receiverFilters.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.ERROR");
			receiverFilters.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio97286$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, receiverFilters);
			}
		}
	
		if (ringtoneReceiver == null) {
			IntentFilter receiverFilters = new IntentFilter("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_SET");
			receiverFilters.addAction("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.ERROR");
			receiverFilters.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio97286$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, receiverFilters);
			}
		}

		if (playlistManagerReceiver == null) {
			IntentFilter receiverFilters = new IntentFilter("com.weltelor.dangdutnewpalapaoffline.Audio97286.PlaylistManager.broadcast.PLAYLIST_LOADED");
			receiverFilters.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97286.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			receiverFilters.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97286.PlaylistManager.broadcast.PLAYLIST_SAVED");
			receiverFilters.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97286.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			receiverFilters.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97286.PlaylistManager.broadcast.ERROR");
			receiverFilters.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio97286$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, receiverFilters);
			}
		}


		updateSeekBar();
		
	}
	
	/**
	 * Saves the playlist only when it is expandable and the manager is not already saving or
	 * expanding. Nulling trackTitleView and seekBar forces fresh lookups after a restart. The
	 * spinner is hidden because the receiver that would end it is unregistered here.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (playlistExpandable && !Audio97286_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (metadataLoadTask != null) {
			metadataLoadTask.cancel(true);
			metadataLoadTask = null;
		}

		// Unbinds even when only a bind request is outstanding, then clears both flags so the next
		// onStart binds again.
		if (serviceBound || bindRequested) {
			unbindService(serviceConnection);
			serviceBound = false;
			bindRequested = false;
		}
			
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
	
		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		trackTitleView = null;
		seekBar = null;
		
		hideRefreshProgress();
		ActivityTracker.onStop(this);
		
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService audioService = this.audioService;
	}
	
	private int
		lastRotationValue = -1;

	/**
	 * Play sends the service this playlist and its current index, or 0 without a playlist. Prev
	 * and next go to the service when it is on this playlist; otherwise only the local cursor
	 * moves and the rows are redrawn. The repeat indicator cycles OFF, ONE_TRACK, ALL_TRACKS and
	 * back to OFF. The shuffle indicator toggles between SEQUENTIAL and SHUFFLE.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();
				
			if (id == R.id.play) {
				AudioService currentService = audioService;
				if (currentService != null) {
					currentService.setPlaylist(playlist);
					currentService.refresh();
					Intent intent = new Intent(currentService.getPlayAction(), null, this, currentService.getClass());
					intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TRACK_INDEX", (playlist != null) ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
			} else if (id == R.id.pause) {
				AudioService currentService = audioService;
				if (currentService != null) {
					startService(
						new Intent(
							currentService.getPauseAction(),
							null,
							this,
							currentService.getClass()
						)
					);
				}
			} else if (id == R.id.stop) {
				AudioService currentService = audioService;
				if (currentService != null) {
					startService(
						new Intent(
							currentService.getStopAction(),
							null,
							this,
							currentService.getClass()
						)
					);
				}
			} else if (id == R.id.prev) {
				if (isPlayingThisPlaylist()) {
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter ba = (BaseAdapter) getListAdapter(); 
					if (ba != null) {
						ba.notifyDataSetChanged();
					}	
				} else {
					Toast.makeText(this,
						R.string.error_no_playlist,
						Toast.LENGTH_LONG
					).show();
				}
			} else if (id == R.id.next) {
				if (isPlayingThisPlaylist()) {
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.advance(AdvanceReason.MANUAL);
					BaseAdapter ba = (BaseAdapter) getListAdapter(); 
					if (ba != null) {
						ba.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this,
						R.string.error_no_playlist,
						Toast.LENGTH_LONG
					).show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(
						PlayOrder.SHUFFLE,
						getString(R.string.audio_shuffle_is_on)
					);
				} else {
					setPlaylistMode(
						PlayOrder.SEQUENTIAL,
						getString(R.string.audio_shuffle_is_off)
					);
				}
			} else if (id == R.id.indicator_repeat_box) {
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
				case OFF:
					setRepeatMode(
						RepeatMode.ONE_TRACK,
						getString(R.string.repeating_current_song)
					);
					break;
				case ONE_TRACK:
					setRepeatMode(
						RepeatMode.ALL_TRACKS,
						getString(R.string.repeating_all_songs)
					);
					break;
				case ALL_TRACKS:
					setRepeatMode(
						RepeatMode.OFF,
						getString(R.string.repeat_is_off)
					);
					break;
				default:
					break;
				}
			}
		}
	}
	
}
