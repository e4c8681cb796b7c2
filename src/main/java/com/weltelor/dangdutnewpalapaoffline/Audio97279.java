/*
 * One list screen for a fixed playlist defined by resource arrays, with playback controls, shuffle
 * and repeat indicators, a context menu per track (ringtone, share, info, download, cache) and a
 * track-info dialog. In onCreate it either builds the playlist directly from the arrays or, when
 * they mark it expandable, asks Audio97279_PlaylistManager to load a saved copy;
 * Audio97279$PlaylistManagerReceiver then writes the result into this activity's fields, and
 * expands the playlist when nothing could be loaded. Playback goes through a bound AudioService:
 * onStart binds it and registers three receivers, and onStop unbinds, unregisters them and, for an
 * expandable playlist, sends a save. Shuffle and repeat live in the shared "AudioActivity"
 * preferences; list scroll position and playback state live in this activity's own preferences.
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
import android.media.AudioManager;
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

public class Audio97279 extends SherlockListActivity implements View.OnClickListener {
	boolean autoPlay = false;

	/**
	 * Created on the main thread, so every runnable posted to it runs there.
	 */
	private final Handler handler = new Handler();

	/**
	 * Display rotation read at the end of onCreate; -1 until then.
	 */
	private int rotation = -1;

	/**
	 * Used as the id in both onCreate and expandPlaylist, so the directly built playlist and the
	 * shell sent for expansion carry the same id.
	 */
	private static final String PLAYLIST_ID = "Audio97279/playlist_535545_568430_97279";

	private static final int PLAYLIST_ARRAYS_RES_ID = R.array.Audio97279_track_files;

	private static final int PLAYLIST_TITLES_RES_ID = R.array.Audio97279_track_titles;

	private static final int PLAYLIST_DESCRIPTIONS_RES_ID = R.array.Audio97279_track_descriptions;

	PendingTask loader;

	private ServiceConnection playerConnection = new PlayerServiceConnectionAlt(this);

	private ServiceConnection cacheConnection = new CacheServiceConnectionAlt(this);

	/**
	 * Started by the playlist receiver when this screen's playlist is loaded while playback is
	 * paused.
	 */
	PositionUpdater seekUpdater = new PositionUpdater(new BlinkRunnableAlt(this));
	SeekBar seekBar;
	TextView timeCurrent;

	/**
	 * Posted with a 1000 ms delay by updateSeekBar on each call while the service is playing.
	 */
	Runnable progressRunnable = new ProgressUpdaterAlt(this);

	/**
	 * The screen's title string id from ActionBarHelper.getStyle, resolved once in onCreate; -1
	 * means not yet resolved, and 0 makes ActionBarHelper.getTitle fall back to the activity
	 * title.
	 */
	int themeIndex = -1;

	private PlayerType playerType = PlayerType.STREAM;

	private Toast toast = null;

	/**
	 * Cleared in onStop together with bindRequested after unbindService.
	 */
	boolean serviceBound = false;

	/**
	 * Set whenever bindService is called, so onStart does not bind a second time while an earlier
	 * bind has not completed.
	 */
	private boolean bindRequested = false;

	private TextView totalTimeView;

	private boolean ringtoneAllowed = true;

	private boolean notificationAllowed = true;

	private boolean alarmAllowed = true;

	private boolean shareAllowed = true;

	private boolean shareMenuEnabled = true;

	private static boolean sFlag = true;

	/**
	 * Static, so one helper is shared by every instance of this screen.
	 */
	private static HomeUpHelper sHelper = new HomeUpHelper();

	/**
	 * Last text passed to setTrackTitle; kept in the instance state and shown again in onCreate.
	 */
	String statusText;

	int trackInfoScrollY;

	String trackInfoTitle;

	String trackInfoAlbum;

	String trackInfoArtist;

	String trackInfoYear;

	String trackInfoShoutcast;

	String trackInfoDescription;

	/**
	 * Kept across recreation; onPrepareDialog fills the info dialog only while it is true, and
	 * onCreate then loads the stored playlist with a max age of 0 instead of one day.
	 */
	boolean showingTrackInfo;

	/**
	 * The track whose info is being fetched. It is set before dialog 3 is shown, read by
	 * onPrepareDialog and kept in the instance state so a recreated screen can continue.
	 */
	AudioItem pendingItem;

	/**
	 * The fetch started for dialog 3; handleResolvedResult clears it and onDestroy cancels it.
	 */
	PendingTask pendingTask;

	private View trackInfoView;

	/**
	 * hasNewHtml treats an item URI equal to this value as not worth fetching again; it is kept in
	 * the instance state under "LastBad7Html".
	 */
	volatile String lastBadHtml;

	AudioService audioService;

	AudioCacheService cacheService;

	private PendingTask infoTask;

	/**
	 * Never assigned here, so it stays 0 and list positions equal playlist indices.
	 */
	private int playlistOffset;

	Playlist playlist;

	/**
	 * List state saved by onSaveInstanceState and restored in onRestoreInstanceState, then applied
	 * once in onResume and dropped.
	 */
	private Parcelable listState;

	/**
	 * Set in onRetainNonConfigurationInstance and cleared in each onPause.
	 */
	private boolean retainingConfig;

	private boolean playlistExpandable;

	/**
	 * The refresh menu item; null until the menu is built, or when needRefreshAction is false and
	 * the item has been removed.
	 */
	private MenuItem refreshItem;

	/**
	 * True only for a fresh launch with no saved state, and cleared after the first adapter update
	 * that has both a playlist and a bound service.
	 */
	boolean needsInitialSync;

	private TextView titleView;

	private ImageView albumArtView;

	private ImageButton playButton;

	private ImageButton pauseButton;

	/**
	 * Records that the spinner was requested before the refresh item existed; onCreateOptionsMenu
	 * starts it then, and the flag is kept in the instance state.
	 */
	private boolean refreshSpinning;

	/**
	 * Whether the refresh item stays in the options menu; true for expandable playlists.
	 */
	private boolean needRefreshAction;

	private Audio97279$AudioServiceReceiver audioReceiver;

	private Audio97279$SetRingtoneReceiver ringtoneReceiver;

	private Audio97279$PlaylistManagerReceiver playlistReceiver;

	boolean serviceRunning;

	/**
	 * Builds "title (artist, album, year)", leaving out empty parts: title "A", artist "B", year
	 * "2000" give "A (B, 2000)". With a file name the URL is appended after a space. With no
	 * title, only the URL is used. A non-empty result is wrapped in the listening_to string.
	 */
	private String describeItem(AudioItem item) {
		String s = "";

		if (item != null) {
			String title = item.getTitle();
			if (title != null && title.length() > 0) {
				s = title;
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();

				boolean haveArtist = artist != null && artist.length() > 0;
				boolean haveAlbum = album != null && album.length() > 0;
				boolean haveYear = year != null && year.length() > 0;

				if (haveArtist || haveAlbum || haveYear) {
					s += " (";

					if (haveArtist) {
						s += artist;
						if (haveAlbum) {
							s += ", " + album;
						}
						if (haveYear) {
							s += ", " + year;
						}
					} else if (haveAlbum) {
						s += album;
						if (haveYear) {
							s += ", " + year;
						}
					} else if (haveYear) {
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
			} else {
				String filename = item.getUri();
				if (filename != null && filename.length() > 0) {
					s = item.getUri();
				}
			}
		}

		return s.length() > 0 ? getString(R.string.listening_to, s) : "";
	}

	/**
	 * Checks run in this order: external storage mounted, a playlist, a valid index, not a live
	 * stream, and for a ringtone a device with a phone radio. Only then is SetRingtoneService
	 * started with the item, the playlist folder and the type; its result comes back to
	 * ringtoneReceiver.
	 */
	private void setTrackAs(int position, int ringtone) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (playlist != null) {
				AudioItem item = playlist.isValidIndex(position) ? playlist
						.getItem(position) : null;
				if (item != null) {
					if (item.getTrackType().isLiveStream()) {
						Toast.makeText(
								this,
								getString(R.string.unable_to_set_live_stream,
										getTypeName(ringtone)),
								Toast.LENGTH_LONG).show();
					} else if (!isPhone() && ringtone == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(
								this,
								R.string.unable_to_set_ringtone_on_wifi,
								Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(this,
								SetRingtoneService.class);
						intent.putExtra(
								"com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						intent.putExtra(
								"com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_TYPE", ringtone);
						startService(intent);
					}
				} else {
					Toast.makeText(this,
							R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(
					this,
					getString(R.string.unable_to_set_no_external_storage,
							getTypeName(ringtone)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The result does not return here: it arrives as a LOADED or NOT_LOADED broadcast to
	 * playlistReceiver.
	 */
	private void loadPlaylist(long maxAge) {
		Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97279.PlaylistManager.action.LOAD", null, this,
				Audio97279_PlaylistManager.class);
		intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", "Audio97279_playlist.json");
		intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}

	/**
	 * The first call creates the adapter and later calls only swap its playlist, so the list view
	 * keeps its adapter. The scroll position saved by savePreferences is then put back.
	 */
	void updateListAdapter(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist,
						R.layout.audio_list_row_audio97279
				));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			// listIndex is the first visible row and listTop that row's pixel offset, both written
			// by savePreferences; with nothing saved the list goes to row 0 at offset 0.
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			if (settings != null) {
				int index = settings.getInt("listIndex", 0);
				int top = settings.getInt("listTop", 0);

				getListView().setSelectionFromTop(index, top);
			}

			// Needs both the playlist and the bound service; if either is still missing, the flag
			// stays set and a later call makes the check.
			if (needsInitialSync && playlist != null && audioService != null) {
				boolean matches = playlist.matches(audioService.getPlaylist());
				// Auto-play of track 0 on a fresh launch happens when the service is active or
				// idle while holding another playlist. The flag is cleared either way, but it
				// stays set while the service is still unbound.
				if ((audioService.isActive() && !matches)
						|| (audioService.isIdle() && !matches)) {
					playTrackAt(0);
				}
				needsInitialSync = false;
			}
		}
	}

	/**
	 * Null metadata and AudioResult.empty() both give the plain item title and no stream block.
	 * With a song title, e.g. "Radio" and "Hit", the title becomes "Radio", two line separators,
	 * then "Hit".
	 */
	void displayTrackInfo(AudioItem item, AudioResult metadata) {
		if (metadata != null && metadata != AudioResult.empty()) {
			String newline = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + newline + newline
						+ metadata.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}
			trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0
							? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline))
					.append(newline)
					.append(getString(R.string.metadata_current_listeners,
							metadata.getCurrentListeners(),
							metadata.getUniqueListeners()))
					.append(newline)
					.append(getString(R.string.metadata_peak_listeners,
							metadata.getPeakListeners()))
					.append(newline)
					.append(getString(R.string.metadata_max_listeners,
							metadata.getMaxListeners()))
					.append(newline)
					.append(getString(R.string.metadata_bitrate,
							metadata.getBitrate()))
					.toString();
		} else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Left empty on purpose, so onPrepareDialog hides the artist, album and year rows for
		// these results.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	/**
	 * Clears the pending fetch state, then posts the result to the main-thread handler instead of
	 * running PlayTrackRunnable inline.
	 */
	void handleResolvedResult(AudioItem item, AudioResult metadata) {
		pendingTask = null;
		pendingItem = null;

		if (handler != null) {
			handler.post(new PlayTrackRunnable(this, item, metadata));
		}
	}

	void updateShuffleIndicator(PlayOrder order) {
		ImageView shuffle = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffle != null) {
			switch (order) {
			case SEQUENTIAL:
				shuffle.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffle.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				shuffle.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	/**
	 * Sets the order on this screen's playlist and, separately, on the playlist the service holds,
	 * then stores it under PLAYLIST_MODE, the key getPlaylistMode reads.
	 */
	private void setPlaylistMode(PlayOrder order, String toast) {
		if (playlist != null) {
			playlist.setPlayOrder(order);
			if (order == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist p = null;
		if (audioService != null) {
			p = audioService.getPlaylist();
		}
		// The service's playlist is shuffled only when there is no screen playlist or hasSameOrder
		// reports a difference, so a playlist just shuffled above is not shuffled a second time
		// through the service.
		if (p != null) {
			p.setPlayOrder(order);
			if (order == PlayOrder.SHUFFLE
					&& (playlist != null ? !p.hasSameOrder(playlist) : true)) {
				p.shuffle();
			}
		}

		updateShuffleIndicator(order);

		SharedPreferences settings = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", order.name());
				editor.commit();
			}
		}

		if (toast != null && toast.length() > 0) {
			showToast(toast);
		}
	}

	void updateRepeatIndicator(RepeatMode mode) {
		ImageView repeat = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeat != null) {
			switch (mode) {
			case OFF:
				repeat.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeat.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeat.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_all));
				break;
			default:
				repeat.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Sets the mode on the service and on the screen playlist, then stores it under REPEAT_MODE,
	 * the key getRepeatMode reads.
	 */
	private void setRepeatMode(RepeatMode mode, String toast) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		updateRepeatIndicator(mode);

		SharedPreferences settings = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}

		if (toast != null && toast.length() > 0) {
			showToast(toast);
		}
	}

	/**
	 * The pause button shows only when playback is on and the service holds this screen's
	 * playlist; in every other case the play button shows. When both buttons exist, exactly one of
	 * them is visible.
	 */
	void updatePlayPauseButtons(boolean playing) {
		boolean showing = playing && isPlayingThisPlaylist();

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (showing) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (showing) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * False when the cache service is not bound or the URL is null or empty; otherwise true if a
	 * file exists at the path the cache service gives for the URL.
	 */
	boolean isCached(String url) {
		return cacheService != null && url != null && url.length() > 0
				&& new File(cacheService.getFilePath(url)).exists();
	}

	/**
	 * True for any non-null value that differs from lastBadHtml; while lastBadHtml is null, every
	 * non-null value counts as new.
	 */
	private boolean hasNewHtml(String html) {
		return html != null && !html.equals(lastBadHtml);
	}

	/**
	 * The index is set on the screen playlist even without a bound service. With one, the service
	 * gets the playlist, is refreshed and told not to resume, and then receives the play action
	 * with the index.
	 */
	private void playTrackAt(int position) {
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}

		AudioItem item = (AudioItem) getListAdapter().getItem(position);
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setResume(false);

			Intent intent = new Intent(audioService.getPlayAction(), null,
					this, audioService.getClass());
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TRACK_INDEX", position);
			startService(intent);

			// With titleView null, the next updateSeekBar finds the view again and sets the
			// now-playing text.
			titleView = null; // force a refresh

			// If the service is not bound yet, the same play intent is used to bind it; otherwise
			// the seek bar is updated right away.
			if (!serviceBound) {
				bindRequested = true;
				bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
			} else {
				updateSeekBar();
			}
		}
	}

	/**
	 * Hands a newly loaded playlist to the service while keeping its place in the current track.
	 * When the service has no playlist, loaded is handed over as it is. When the service is
	 * playing some other playlist that does not match loaded, the method returns and the service
	 * keeps its own.
	 */
	void syncServicePlaylist(Playlist loaded) {
		if (audioService != null && loaded != null) {
			Playlist current = audioService.getPlaylist();
			if (current != null) {
				Playlist.prepareCompare();

				// Index repair happens only when the service's playlist differs from this screen's
				// playlist and matches the loaded one.
				if (!current.isEqualTo(this.playlist)) {
					if (!current.matches(loaded)) {
						return;
					}
					// The service's index is kept if it still points at the item the service is
					// playing. Otherwise the item is looked up in loaded, first as an item and
					// then by URI. For example, with index 3 pointing at another item and the
					// playing item at position 5 of loaded, 5 is used.
					int index = current.getCurrentIndex();
					if (index == -1
							|| !(AudioItem.isSameItem(
									current.getItem(index),
									audioService.getCurrentItem()))) {
						// search for current track
						AudioItem item = audioService.getCurrentItem();
						if (item != null) {
							index = loaded.indexOf(item);
							if (index == -1) {
								index = loaded.indexOfUri(item.getUri());
							}
						} else {
							// -1 means "not found"; with the isValidIndex check below, the loaded
							// playlist's current index is then left as it was.
							index = -1;
						}
					}
					if (loaded.isValidIndex(index)) {
						loaded.setCurrentIndex(index);
					}
				}

				// The loaded playlist takes the service's player state, so it starts out in the
				// same playing, paused or stopped state.
				loaded.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(loaded);
			audioService.refresh();
		}
	}

	/**
	 * One Toast is reused and only its text changes, so rapid messages replace each other on
	 * screen instead of queueing; null or empty text shows nothing.
	 */
	private void showToast(String s) {
		if (s != null && s.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (toast != null) {
				toast.setText(s);
				toast.show();
			}
		}
	}

	/**
	 * Only the three RingtoneManager types used by the context menu are accepted; any other value
	 * throws IllegalArgumentException.
	 */
	private String getTypeName(int ringtone) {
		String name = null;
		switch (ringtone) {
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
			throw new IllegalArgumentException("Invalid type: " + ringtone);
		}
		return name;
	}

	/**
	 * A missing TelephonyManager counts as a phone; only an explicit PHONE_TYPE_NONE returns
	 * false.
	 */
	private boolean isPhone() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	private void setTotalTime(String s) {
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(s);
		}
	}

	final void setCurrentTime(String s) {
		if (timeCurrent == null) {
			timeCurrent = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrent != null) {
			timeCurrent.setText(s);
		}
	}

	/**
	 * The share text comes from the first source that has one: the service's now-playing text
	 * (skipped when it equals the no_track string) plus the URL of a web-link item, then a
	 * description of the screen playlist's current item.
	 */
	private Intent createShareIntent() {
		String s = "";

		if (audioService != null && audioService.hasTrack()) {
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0
					&& !title.equals(getString(R.string.no_track))) {
				s = getString(R.string.listening_to, title);
			}

			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.isWebLink()) {
				if (s.length() > 0) {
					s += " ";
				}
				s += item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			s = describeItem(playlist.getCurrentItem());
		}

		// Reached when no track text was found; the screen title is shared instead.
		if (s.length() == 0) {
			String theme = ActionBarHelper
					.getTitle(this, themeIndex);
			s = getString(R.string.listening_to, theme);
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, s);

		return intent;
	}

	/**
	 * Before the options menu exists, the request is remembered in refreshSpinning, and
	 * onCreateOptionsMenu starts the spinner once the item is there.
	 */
	private void showRefreshProgress() {
		if (refreshItem != null) {
			refreshItem
					.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshSpinning = false;
		} else {
			refreshSpinning = true;
		}
	}

	final void hideRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
		refreshSpinning = false;
	}

	/**
	 * The seek bar is looked up on each call and enabled only while the service holds this
	 * screen's playlist. A position or duration of -1 is shown as "0:00".
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && isPlayingThisPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.hasTrack()) {
					seekBar.setMax(audioService.getDuration());
					if (titleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					int position = audioService.getPosition();
					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTime(TimeFormat.format(position));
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
					// While playing, progressRunnable is posted again 1000 ms later, which keeps
					// the bar moving.
					if (audioService.isPlaying()) {
						seekBar.postDelayed(progressRunnable, 1000L);
					}
				} else {
					seekBar.setProgress(0);
				}
				seekBar.setOnSeekBarChangeListener(new PlaybackSeekListenerAlt(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	final void setTrackTitle(String s) {
		statusText = s;
		if (titleView == null) {
			titleView = (TextView) findViewById(R.id.track_title);
		}
		if (titleView != null) {
			titleView.setText(s);
		}
	}

	/**
	 * The stored mode wins. getString defaults to "OFF" and valueOf never returns null, so the
	 * fallbacks below are reached only when getSharedPreferences returns null; a stored name that
	 * is not a RepeatMode constant makes valueOf throw.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeat = null;

		SharedPreferences settings = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			repeat = RepeatMode.valueOf(settings.getString("REPEAT_MODE",
					RepeatMode.OFF.name()));
		}
		if (repeat == null) {
			if (playlist != null) {
				repeat = playlist.getRepeatMode();
			} else if (audioService != null) {
				repeat = audioService.getRepeatMode();
			} else {
				repeat = RepeatMode.OFF;
			}
		}

		return repeat;
	}

	/**
	 * Same rule as getRepeatMode: the stored order, "SEQUENTIAL" when none is stored, and the
	 * fallbacks only without a preference object.
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder order = null;

		SharedPreferences settings = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", MODE_PRIVATE);
		if (settings != null) {
			order = PlayOrder.valueOf(settings.getString("PLAYLIST_MODE",
					PlayOrder.SEQUENTIAL.name()));
		}
		if (order == null) {
			if (playlist != null) {
				order = playlist.getPlayOrder();
			} else if (audioService != null) {
				order = audioService.getPlayOrder();
			} else {
				order = PlayOrder.SEQUENTIAL;
			}
		}

		return order;
	}

	/**
	 * Stores the first visible row and its top pixel offset for updateListAdapter to restore, plus
	 * the playlist's player state and current index.
	 */
	private void savePreferences() {
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int top = (v == null ? 0 : v.getTop());

		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState()
							.name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * True only when the service is bound, this screen has a playlist and that playlist matches
	 * the one the service holds.
	 */
	final boolean isPlayingThisPlaylist() {
		return (audioService != null && playlist != null && playlist
				.matches(audioService.getPlaylist()));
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
	 * Play hands this screen's playlist to the service and starts the play action.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();

			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();

					Intent intent = new Intent(audioService.getPlayAction(),
							null, this, audioService.getClass());
					// The index sent is the playlist's current index, or 0 when there is no
					// playlist.
					intent.putExtra(
							"com.weltelor.dangdutnewpalapaoffline.extra.TRACK_INDEX",
							playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE",
							0);
					startService(intent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(),
							null, this, audioService.getClass()));
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null,
							this, audioService.getClass()));
				}
			} else if (id == R.id.prev) {
				// Prev and next go through the service only when it is playing this screen's
				// playlist; otherwise they only move the screen playlist's cursor and redraw the
				// list.
				if (isPlayingThisPlaylist()) {
					startService(new Intent(audioService.getPreviousAction(),
							null, this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				if (isPlayingThisPlaylist()) {
					startService(new Intent(audioService.getNextAction(), null,
							this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.advance(AdvanceReason.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// Toggles between the two orders according to the stored mode, not the playlist's
				// own.
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				RepeatMode mode = getRepeatMode();
				// Each tap moves the stored mode on one step: OFF, then ONE_TRACK, then
				// ALL_TRACKS, then back to OFF.
				switch (mode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				}
			}
		}
	}

	/**
	 * The item id carries the list position and the group id picks the action; the groups 1 to 4
	 * and 6 are the ones onCreateContextMenu adds.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem clicked) {
		boolean handled = false;

		// The position is turned into a playlist index by adding playlistOffset.
		int pos = clicked.getItemId();
		if (pos != -1) {
			pos += playlistOffset;

			switch (clicked.getGroupId()) {
			case 1: // ringtone
				if (ringtoneAllowed) {
					setTrackAs(pos, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2: // notification sound
				if (notificationAllowed) {
					setTrackAs(pos, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3: // alarm
				if (alarmAllowed) {
					setTrackAs(pos, RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4: // share
				if (shareAllowed) {
					Intent intent = null;
					if (playlist != null) {
						AudioItem item = playlist.getItem(pos);
						if (item != null) {
							String s = describeItem(item);
							if (s.length() == 0) {
								String theme = ActionBarHelper.getTitle(
										this, themeIndex);
								s = getString(R.string.listening_to, theme);
							}

							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, s);
						} else {
							Toast.makeText(this,
									R.string.error_could_not_get_selected_item,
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
			case 6: // track info
				if (playlist != null) {
					AudioItem item = playlist.getItem(pos);
					if (item != null) {
						item.getTrackType().isLiveStream();
						pendingItem = item;
						// Dialog 3 is the progress dialog; onPrepareDialog starts the fetch for
						// pendingItem.
						showDialog(3);
					}
				}
				break;
			case 11: // download and autoplay
				if (playlist != null) {
					AudioItem item = playlist.getItem(pos);
					if (item != null && item.isCacheable()
							&& !item.getTrackType().isLiveStream()) {
						// With the cache service bound, the download is asked of it directly;
						// otherwise a DOWNLOAD intent starts the service, carrying AUTOPLAY true
						// here and false in case 12.
						AudioCacheService service = cacheService;
						if (service != null) {
							service.download(item.getUri(), false, true);
						} else {
							Intent intent = new Intent(
									"com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(),
									AudioCacheService.class);

							intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI",
									item.getUri());
							intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY",
									true);
							startService(intent);
						}
					}
				}
				break;
			case 12: // download
				if (playlist != null) {
					AudioItem item = playlist.getItem(pos);
					if (item != null && item.isCacheable()
							&& !item.getTrackType().isLiveStream()) {
						AudioCacheService service = cacheService;
						if (service != null) {
							service.download(item.getUri(), false, false);
						} else {
							Intent intent = new Intent(
									"com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI",
									item.getUri());
							intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY",
									false);
							startService(intent);
						}
					}
				}
				break;
			case 13: // cancel download
				if (playlist != null && cacheService != null) {
					AudioItem item = playlist.getItem(pos);
					if (item != null) {
						cacheService.cancelDownload(item.getUri());
					}
				}
				break;
			case 14:
				playTrackAt(pos);
				break;
			case 15:
				playTrackAt(pos);
				break;
			case 16: // pause
				if (audioService != null
						&& playlist != null
						&& playlist.matches(audioService.getPlaylist())
						&& playlist.isCurrentIndex(pos)) {
					audioService.refresh();
					audioService.setResume(false);
					startService(new Intent(audioService.getPauseAction(),
							null, this, audioService.getClass()));
				}
				break;
			case 17: // stop
				if (audioService != null
						&& playlist != null
						&& playlist.matches(audioService.getPlaylist())
						&& playlist.isCurrentIndex(pos)) {
					audioService.refresh();
					audioService.setResume(false);
					startService(new Intent(audioService.getStopAction(), null,
							this, audioService.getClass()));
				}
				break;
			// When the track is the service's current one, playback also seeks to 0. For any other
			// track, only the cached progress is reset, and only when the cache service is bound.
			case 18: // reset position
				if (audioService != null && playlist != null) {
					boolean same = playlist.matches(audioService.getPlaylist())
							&& playlist.isCurrentIndex(pos);
					boolean changed = false;
					if (same) {
						audioService.refresh();
						audioService.setResume(false);
						audioService.seekTo(0);
						changed = true;
						if (cacheService != null) {
							cacheService.setProgress(
									playlist.getItemUri(pos), 0);
						}
					} else {
						if (cacheService != null) {
							cacheService.setProgress(playlist.getItemUri(pos),
									0);
							changed = true;
						}
					}
					// The list is redrawn only when something was actually reset.
					if (changed) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 19: // delete
				if (playlist != null) {
					AudioItem item = playlist.getItem(pos);
					if (item != null) {
						AudioCacheService service = cacheService;
						if (service != null) {
							service.deleteCache(item.getUri());
						} else {
							Intent intent = new Intent(
									"com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DELETE", null,
									getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI",
									item.getUri());
							startService(intent);
						}
					}
				}
				break;
			// An unknown group returns super's answer at once and never reaches handled = true.
			default:
				return super.onContextItemSelected(clicked);
			}

			handled = true;
		} else {
			handled = super.onContextItemSelected(clicked);
		}

		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		// Inflates the playback controls into the stub; when inflation gives no view, the stub is
		// hidden.
		ViewStub controls = (ViewStub) findViewById(R.id.music_controls);
		if (controls != null) {
			controls.setLayoutResource(R.layout.music_controls);
			controls.setInflatedId(View.NO_ID);
			View root = controls.inflate();
			if (root == null) {
				controls.setVisibility(View.GONE);
			} else {
				TextView title = (TextView) root
						.findViewById(R.id.track_title);
				if (title != null) {
					try {
						title.setTextColor(ColorParser
								.parse("#bebebe"));
					} catch (IllegalArgumentException ignore) {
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

		View indicator = findViewById(R.id.indicator_shuffle_box);
		if (indicator != null) {
			indicator.setOnClickListener(this);
		}

		indicator = findViewById(R.id.indicator_repeat_box);
		if (indicator != null) {
			indicator.setOnClickListener(this);
		}

		// Resolved only once, so later calls keep the same title id.
		if (themeIndex == -1) {
			themeIndex = ActionBarHelper.getStyle(this);
		}
		
		ActionBar actionBar = getSupportActionBar();
		
		if (actionBar != null) {
			boolean isUp = sHelper.shouldUseHomeAsUp(this, "list");
			ActionBarHelper.setup(actionBar, false, isUp);
			ActionBarHelper.applyStyle(this, actionBar, themeIndex);
		}

		ListView listView = getListView();
		registerForContextMenu(listView);

		boolean showInitialProgress = false;
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			frosting.setBackgroundColor(0x7F333333);
		}

		// Reads back the keys written by onSaveInstanceState.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState
					.getBoolean("ShowingTrackInfo");
			lastBadHtml = savedInstanceState.getString("LastBad7Html");
			{
				String message = "got mLastBad7Html: " + lastBadHtml;
			}

			pendingItem = (AudioItem) savedInstanceState
					.getParcelable("GettingTrackInfo");
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState
					.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState
					.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}

			refreshSpinning = savedInstanceState
					.getBoolean("StartProgressWhenActionReady");

			needRefreshAction = savedInstanceState
					.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState
					.getBoolean("PlaylistIsExpandable");
		}

		// Only a fresh launch may auto-play in updateListAdapter.
		needsInitialSync = savedInstanceState == null;

		// When the manager is not busy: an expandable playlist is loaded from its saved file, and
		// any other playlist is built directly from the arrays and shown at once.
		if (!Audio97279_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio97279_track_types, PLAYLIST_ARRAYS_RES_ID);
			if (playlistExpandable) {
				needRefreshAction = true;
				// The max age is 0 when a track-info dialog was open or pending, otherwise 24 * 60
				// * 60 * 1000 = 86,400,000 ms, one day.
				loadPlaylist(showingTrackInfo || pendingItem != null ? 0
						: 24 * 60 * 60 * 1000);
			} else {
				playlist = new PlaylistExpander(this).setId(PLAYLIST_ID)
						.addTracks(this, PLAYLIST_ARRAYS_RES_ID,
								PLAYLIST_TITLES_RES_ID,
								PLAYLIST_DESCRIPTIONS_RES_ID,
								R.array.Audio97279_track_types)
						.setSource(PlaylistSource.AUTOMATIC)
						.setPlayOrder(getPlaylistMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName()).build();
				updateListAdapter(listView);
			}
		} else {
			// The manager is busy: only the expandable flags are worked out again on a fresh
			// launch, and the playlist arrives later by broadcast.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this,
						R.array.Audio97279_track_types, PLAYLIST_ARRAYS_RES_ID);
				needRefreshAction = playlistExpandable;
			}

			// A running expansion gets its spinner back right away.
			if (Audio97279_PlaylistManager.isExpanding(this)) {
				showInitialProgress = true;
			}
		}

		if (showInitialProgress) {
			showRefreshProgress();
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		ActivityTracker.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
		
    	ThemeUtils.apply(this);
    	
    	// The rotation is read once at creation.
    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	if (display != null) {
    		rotation = display.getRotation();
    	}
	}

	/**
	 * Each item's id is the raw list position; onContextItemSelected adds playlistOffset. The info
	 * item is added only when the playlist returns an item for that position.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int i = playlistOffset + info.position;

		if (playlist != null && playlist.isValidIndex(i)) {
			AudioItem item = playlist.getItem(i);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0,
						R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if (ringtoneAllowed && isPhone()) {
				menu.add(1, info.position, 0,
						R.string.audio_context_menu_ringtone);
			}
			if (notificationAllowed) {
				menu.add(2, info.position, 0,
						R.string.audio_context_menu_notification_sound);
			}
			if (alarmAllowed) {
				menu.add(3, info.position, 0,
						R.string.audio_context_menu_alarm_sound);
			}
			if (shareAllowed) {
				menu.add(4, info.position, 0,
						R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Dialog 0 is the about dialog opened by ActionBarHelper, 2 the track-info dialog, and 3 the
	 * progress dialog shown while info is fetched.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 0:
			dialog = AboutDialogs.create2(this);
			break;
		case 2:
			// Kept in a field so onPrepareDialog and onSaveInstanceState can reach the dialog's
			// views.
			trackInfoView = LayoutInflater.from(this).inflate(
					R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok,
							new Audio97279ClickListener(this))
					.setOnCancelListener(new Audio97279CancelListener(this))
					.create();
			break;
		case 3:
			ProgressDialog progress = new ProgressDialog(this);
			dialog = progress;
			progress.setMessage(getString(R.string.getting_track_info));
			progress.setIndeterminate(true);
			progress.setOnCancelListener(new Audio97279TaskCancelListener(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareMenuEnabled) {
			MenuItem item = menu.findItem(R.id.share);
			if (item != null) {
				ShareActionProvider sp = (ShareActionProvider) item
						.getActionProvider();
				if (sp != null) {
					sp.setShareHistoryFileName("share_history.xml");
					// The share intent is built when the menu is created, so it reflects the track
					// at that moment.
					sp.setShareIntent(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		
		inflater.inflate(R.menu.default_options_menu, menu);

		// The refresh item is kept only for expandable playlists, and a spinner requested earlier
		// is started now that the item exists.
		if (needRefreshAction) {
			refreshItem = menu.findItem(R.id.refresh);
			if (refreshSpinning) {
				showRefreshProgress();
			}
		} else {
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels the pending info fetch and drops the service reference and the album art drawables.
	 */
	@Override
	protected void onDestroy() {
		ActivityTracker.onDestroy(this);
		super.onDestroy();

		AudioService audioService = this.audioService;
		if (pendingTask != null) {
			pendingTask.cancel(true);
			pendingTask = null;
		}

		pendingItem = null;
		this.audioService = null;

		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	/**
	 * The tapped row is played after adding playlistOffset; a negative index is ignored.
	 */
	@Override
	protected void onListItemClick(ListView listView, View view, int position,
			long id) {
		int index = playlistOffset + position;
		if (index >= 0) {
			playTrackAt(index);
		}
		super.onListItemClick(listView, view, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null,
						this, audioService.getClass()));
			}
			handled = true;
			break;
		case R.id.refresh:
			savePreferences();
			expandPlaylist();
			handled = true;
			break;
		case R.id.share:
			startActivity(createShareIntent());
			handled = true;
			break;
		// The shuffle items do not set handled, so the call still goes on to ActionBarHelper and
		// super below.
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlayOrder.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
			break;
		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;
		case R.id.goto_current_track:
			if (playlist != null) {
				AudioService service = audioService;
			}
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG)
					.show();
			handled = true;
			break;
		}

		// The result is true if this switch, ActionBarHelper.handleOptionsItem or super handled
		// the item.
		if (handled || ActionBarHelper.handleOptionsItem(this, item)
				|| super.onOptionsItemSelected(item)) {
			handled = true;
		}

		return handled;
	}

	/**
	 * The list position is saved on every pause, so updateListAdapter can restore it later.
	 */
	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
		savePreferences();

		retainingConfig = false;
	}

	/**
	 * Dialog 2 is filled from the trackInfo fields; dialog 3 starts the fetch that later fills
	 * them.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		if (id == 2) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView text;
				View heading;
				View line;
				TextView body;

				text = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (text != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						text.setText(trackInfoTitle);
					} else {
						text.setText(getString(R.string.track_has_no_title));
					}
				}

				heading = trackInfoView.findViewById(R.id.artist_heading);
				line = trackInfoView.findViewById(R.id.artist_line);
				body = (TextView) trackInfoView.findViewById(R.id.artist_text);
				// Each optional section (artist, album, year, stream, description) shows its
				// heading, divider and text only when its text is not empty, and otherwise hides
				// all three.
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (body != null) {
						body.setText(trackInfoArtist);
						body.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (body != null) {
						body.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.album_heading);
				line = trackInfoView.findViewById(R.id.album_line);
				body = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (body != null) {
						body.setText(trackInfoAlbum);
						body.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (body != null) {
						body.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.year_heading);
				line = trackInfoView.findViewById(R.id.year_line);
				body = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (body != null) {
						body.setText(trackInfoYear);
						body.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (body != null) {
						body.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.shoutcast_heading);
				line = trackInfoView.findViewById(R.id.shoutcast_line);
				body = (TextView) trackInfoView
						.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null
						&& trackInfoShoutcast.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (body != null) {
						body.setText(trackInfoShoutcast);
						body.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (body != null) {
						body.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.description_heading);
				line = trackInfoView.findViewById(R.id.description_line);
				body = (TextView) trackInfoView
						.findViewById(R.id.description_text);
				if (trackInfoDescription != null
						&& trackInfoDescription.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (body != null) {
						body.setText(trackInfoDescription);
						body.setVisibility(View.VISIBLE);

						ScrollView scroller = (ScrollView) trackInfoView
								.findViewById(R.id.scrollview);
						if (scroller != null) {
							// The scroll position is set by a posted runnable, after the dialog
							// has been laid out.
							scroller.post(new Audio97279ScrollRunnable(this,
									scroller));
						}
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (body != null) {
						body.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == 3) {
			AudioItem item = pendingItem;

			if (item != null) {
				if (item.getTrackType().isLiveStream()) {
					// A live stream is fetched only when its URI differs from lastBadHtml;
					// otherwise it resolves at once with AudioResult.empty(), which shows only the
					// title and description.
					if (hasNewHtml(item.getUri())) {
						pendingItem = item;
						MetadataFetchTask task = new MetadataFetchTask(
								new Audio97279ItemListener(this, item));
						pendingTask = task;
						task.execute(item.getUri());
					} else {
						handleResolvedResult(item, AudioResult.empty());
					}
				} else {
					pendingItem = item;
					Audio97279InfoCallback callback = new Audio97279InfoCallback(
							this, item);
					// Asset tracks are read from the APK through a file descriptor; other tracks
					// go to StreamLoadTask by URI.
					if (item.isAsset()) {
						AssetLoadTask task = new AssetLoadTask(callback);
						pendingTask = task;
						try {
							String path = item.getUri();
							// A playlist folder is put before the asset name: folder "music" and
							// URI "a.mp3" open "music/a.mp3".
							String folder = playlist != null ? playlist.getFolder() : null;
							if (folder != null && !"".equals(folder)) {
								path = folder + "/" + path;
							}
							// AssetLoadTask closes the descriptor when it is done; if opening
							// fails, the pending state is cleared and Audio97279TrackRunnable is
							// posted instead.
							task.execute(getAssets().openFd(path));
						} catch (IOException e) {
							e.printStackTrace();
							pendingTask = null;
							pendingItem = null;
							if (handler != null) {
								handler.post(new Audio97279TrackRunnable(this,
										item));
							}
						}
					} else {
						StreamLoadTask task = new StreamLoadTask(callback);
						pendingTask = task;
						task.execute(item.getUri());
					}
				}
			} else {
				// With no pending item, an error runnable is posted so the progress dialog does
				// not wait for a result.
				if (handler != null) {
					handler.post(new Audio97279ErrorRunnable(this));
				}
			}
		}
	}

	/**
	 * Checks the submenu items that match the stored shuffle order and repeat mode.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			SubMenu sub = item.getSubMenu();
			if (sub != null) {
				PlayOrder order = getPlaylistMode();
				item = sub.findItem(order == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off
						: R.id.shuffle_mode_on);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			SubMenu sub = item.getSubMenu();
			if (sub != null) {
				RepeatMode mode = getRepeatMode();
				int id;
				switch (mode) {
				case OFF:
					id = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					id = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					id = R.id.repeat_mode_all;
					break;
				default:
					id = R.id.repeat_mode_off;
					break;
				}
				item = sub.findItem(id);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Only an expandable playlist is refreshed on restart: it is expanded again when the manager's
	 * last status was EXPANDED, or loaded with a one-day max age when it was SAVED.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if (playlistExpandable) {
			ActivityTracker.onRestart();

			PlaylistStatus status = Audio97279_PlaylistManager
					.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(24 * 60 * 60 * 1000);
			}
		}
	}

	/**
	 * The list state is only kept here; onResume applies it.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
	}

	/**
	 * Applied once and then dropped, so a later resume does not jump back to it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityTracker.onResume(this);
	}

	/**
	 * Notes that the activity is being recreated for a configuration change; onPause clears the
	 * flag.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Saves under the keys that onCreate reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (pendingItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingItem);
		}
		outState.putString("LastBad7Html", lastBadHtml);

		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset of the info dialog is captured only while that dialog is showing.
		if (showingTrackInfo && trackInfoView != null) {

			View scroller = trackInfoView.findViewById(R.id.scrollview);
			if (scroller != null) {
				trackInfoScrollY = scroller.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", refreshSpinning);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	/**
	 * Binds the service and registers the three receivers; onStop undoes each of these.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.onStart(this);

		ActionBar actionBar = getSupportActionBar();
		// Uses the title id resolved in onCreate; nothing changes if the action bar is null or the
		// id is 0.
		ActionBarHelper.updateStyle(actionBar, themeIndex);

		playerType = PodcastPreferences.getPlayerType(this);

		// Binds only when not already bound and no bind is pending, using the service's START
		// action with player type 0.
		if (!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.audio.action.START", null, this,
					AudioService.class);
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);
			bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver is created and registered only while its field is null; onStop unregisters
		// it and sets the field back to null.
		if (audioReceiver == null) {
			IntentFilter filter = new IntentFilter("com.weltelor.dangdutnewpalapaoffline.broadcast.STATE_CHANGED");
			filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.POSITION_CHANGED");
			filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.TRACK_CHANGED");
			filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Audio97279$AudioServiceReceiver(this);
			if (audioReceiver != null) {
				registerReceiver(audioReceiver, filter);
			}
		}

		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio97279$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, filter);
			}
		}

		if (playlistReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.weltelor.dangdutnewpalapaoffline.Audio97279.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97279.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97279.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97279.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97279.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Audio97279$PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, filter);
			}
		}

		// The seek bar is refreshed for the playlist the service holds now.
		updateSeekBar();
	}

	/**
	 * Sends a save, cancels the info task, unbinds the service and unregisters the receivers, in
	 * that order.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// An expandable playlist is saved only while the manager is neither saving nor expanding.
		if (playlistExpandable && !Audio97279_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}

		// unbindService is called only after a bind was made or requested here.
		if (serviceBound || bindRequested) {
			unbindService(playerConnection);
			serviceBound = false;
			bindRequested = false;
		}

		if (audioReceiver != null) {
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}
		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if (playlistReceiver != null) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}

		// Cleared so that the next start finds these views again.
		titleView = null;
		seekBar = null;

		hideRefreshProgress();
		ActivityTracker.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService service = audioService;
	}

	/**
	 * Builds an empty shell carrying the id, source, modes and owner and stores it as the
	 * manager's current playlist before sending EXPAND. The request names the track arrays and
	 * file, and asks for a save afterwards; the spinner runs until the receiver hides it.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97279.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Audio97279_PlaylistManager.class);

		Playlist p = new PlaylistExpander(this).setId(PLAYLIST_ID)
				.setSource(PlaylistSource.AUTOMATIC)
				.setPlayOrder(getPlaylistMode())
				.setRepeatMode(getRepeatMode()).setOwner(getClass().getName())
				.build();
		// Without a shell, a toast reports the failure and the list is redrawn with the playlist
		// it already has.
		if (p != null) {
			Audio97279_PlaylistManager.setCurrentPlaylist(p);
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILES_RES_ID",
					PLAYLIST_ARRAYS_RES_ID);
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TITLES_RES_ID",
					PLAYLIST_TITLES_RES_ID);
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					PLAYLIST_DESCRIPTIONS_RES_ID);
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio97279_track_types);
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", "Audio97279_playlist.json");
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);
			startService(intent);

			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			updateListAdapter(getListView());
		}
	}

	/**
	 * Stores this screen's playlist as the manager's current playlist before sending SAVE, since
	 * the SAVE intent carries only the file name.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97279.PlaylistManager.action.SAVE", null, this,
				Audio97279_PlaylistManager.class);
		intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", "Audio97279_playlist.json");
		Audio97279_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}
}
