/*
 * Shows one playlist, built from resource arrays, as a list and plays it through a bound
 * AudioService. It also offers per-track actions: ringtone, share, track info and caching. A
 * non-expandable playlist is built in onCreate. An expandable one is loaded or expanded by the
 * Audio97281_PlaylistManager service, which sends its result back as a broadcast, with the
 * playlist itself passed through the manager's static current playlist. onStart binds the service
 * and registers the receivers, and onStop undoes both and may save the playlist. Shuffle and
 * repeat modes live in a shared preferences file and are read again on each use. Track info goes
 * from a context menu to progress dialog 3, then a load task, then showTrackInfo.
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
 * Acts as click listener for its own media buttons and mode indicators; onCreate wires them.
 */
public class Audio97281 extends SherlockListActivity implements View.OnClickListener {
    /**
     * -1 means not yet resolved; onCreate fills it from ActionBarHelper, and the share text
     * fallback uses it for the title.
     */
    int displayMode = -1;
    private static boolean firstRun = true;
    /**
     * Static, so all instances share one helper; onCreate uses it to decide whether home acts as
     * up.
     */
    private static HomeUpHelper helper = new HomeUpHelper();

    private MenuItem refreshMenuItem = null;
    /**
     * Decides whether the options menu keeps the refresh item; it is set only for expandable
     * playlists and survives recreation through the saved state.
     */
    private boolean needRefreshAction;
    /**
     * True only when onCreate had no saved state; updateListAdapter uses it to auto-play track 0
     * once and then clears it.
     */
    boolean firstCreate;
    /**
     * Records a request to show refresh progress that was made before the menu item existed;
     * onCreateOptionsMenu applies it.
     */
    private boolean startProgressWhenReady;
    /**
     * Added to list positions to get playlist indexes; nothing in this class changes it from 0.
     */
    private int listOffset;
    /**
     * Package-visible because the playlist receiver replaces it; it may stay null until a load or
     * expansion finishes.
     */
    Playlist playlist = null;
    /**
     * True when the track arrays describe a playlist the manager must expand; this gates loading
     * in onCreate, reloading in onRestart and saving in onStop.
     */
    private boolean playlistExpandable;
    private boolean retainingConfig;
    /**
     * List scroll state taken from the saved bundle, applied once in onResume and then cleared.
     */
    private Parcelable listState;
    private PlayerType playerType = PlayerType.STREAM;

    private Toast toast = null;

    private View trackInfoView;
    /**
     * Item whose info is being fetched; it is saved in the bundle so the fetch can resume after
     * recreation.
     */
    AudioItem pendingTrackItem;
    /**
     * Fetch task in progress; onDestroy cancels it, and showTrackInfo clears it when a result
     * arrives.
     */
    PendingTask trackLoadTask;
    /**
     * hasChanged compares a live stream URI with this value; when they are equal, the metadata
     * fetch is skipped.
     */
    volatile String lastBadHtml;
    boolean showingTrackInfo;
    /**
     * These six fields are what track info dialog 2 shows; they round-trip through the saved
     * bundle.
     */
    String trackTitle;
    String trackAlbum;
    String trackArtist;
    String trackYear;
    String trackShoutcast;
    String trackDescription;
    /**
     * These flags gate the context menu entries and the share provider; nothing in this class sets
     * them to false.
     */
    private boolean ringtoneMenuEnabled = true;
    private boolean notificationMenuEnabled = true;
    private boolean alarmMenuEnabled = true;
    private boolean shareMenuEnabled = true;
    private boolean shareProviderEnabled = true;
    /**
     * Scroll offset of the track info dialog, saved when the dialog is showing.
     */
    int trackInfoScrollY;
    boolean expanding = false;

    /* Variables for managing audio service. */
    boolean serviceBound = false;
    /**
     * Set as soon as bindService is called, so onStart does not bind twice before the connection
     * arrives; onStop unbinds when either flag is set.
     */
    private boolean serviceBindRequested = false;
    /**
     * Null whenever no service instance is held, including after onDestroy; callers check it
     * before each use.
     */
    AudioService audioService;
    private Audio97281$AudioServiceReceiver audioServiceReceiver;
    private Audio97281$SetRingtoneReceiver ringtoneReceiver;
    private Audio97281$PlaylistManagerReceiver playlistReceiver;
    boolean cacheServiceBound;
    /**
     * When null, the cache actions start AudioCacheService with an intent instead of calling it.
     */
    AudioCacheService audioCacheService;

    /* Variables for maintaining current player display. */
    TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView frostingView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private TextView trackTitleView;
    SeekBar seekBar;
    /**
     * Created while the activity is constructed, so posted runnables run on that thread's looper.
     */
    private final Handler handler = new Handler();
    private int displayRotation = -1;

    private ServiceConnection audioConnection = new AudioConnection(this);
    private ServiceConnection cacheConnection = new CacheConnection(this);
    /**
     * Started while the service is paused on this playlist and stopped on the other states.
     */
    PositionUpdater progressTickerHolder = new PositionUpdater(new PositionCallback(this));
    PendingTask progressTicker;
    /**
     * Posted on the seek bar one second ahead while the service is playing.
     */
    Runnable progressUpdater = new ProgressRunnable(this);
    /**
     * Last title passed to setTrackTitle, kept even when the title view is missing, and saved
     * across recreation.
     */
    String statusText;
    private StatusLoadTask statusLoadTask;

    /**
     * Get the descriptive text of the given audio item, formatted as follows:
     * <p/>
     * <title>[ (<category>[, <category>][, <category>])][ <uri>]
     * <p/>
     * If the item has no title, its URI is used instead.
     */
    private String buildNowPlayingText(AudioItem currentItem) {
        // Example: title "Song", no album, artist "Band", year "1999" gives "Song (Band, 1999)",
        // then wrapped in the listening_to format. Categories are used only for an item with a
        // title.
        String text = "";
        String title = "";
        String category1 = "";
        String category2 = "";
        String category3 = "";
        boolean hasCategory1 = false;
        boolean hasCategory2 = false;
        boolean hasCategory3 = false;

        if (currentItem != null) {
            title = currentItem.getTitle();
            if (title != null && title.length() > 0) {
                text = title;
                category1 = currentItem.getAlbum();
                category2 = currentItem.getArtist();
                category3 = currentItem.getYear();
                hasCategory1 = category1 != null && category1.length() > 0;
                hasCategory2 = category2 != null && category2.length() > 0;
                hasCategory3 = category3 != null && category3.length() > 0;
                if (hasCategory1 || hasCategory2 || hasCategory3) {
                    text += " (";
                    if (hasCategory1) {
                        text += category1;
                        if (hasCategory2) {
                            text += ", " + category2;
                        }
                        if (hasCategory3) {
                            text += ", " + category3;
                        }
                    } else if (hasCategory2) {
                        text += category2;
                        if (hasCategory3) {
                            text += ", " + category3;
                        }
                    } else if (hasCategory3) {
                        text += category3;
                    }
                    text += ")";
                }
                // A web link appends its URI after a space; an untitled item already shows its
                // URI.
                if (currentItem.isWebLink()) {
                    text += text.length() > 0 ? " " : "";
                    text += currentItem.getUri();
                }
            } else {
                title = currentItem.getUri();
                if (title != null && title.length() > 0) {
                    text = currentItem.getUri();
                }
            }
        }

        // An empty result stays empty rather than being wrapped, so callers can fall back to their
        // own text.
        return text.length() > 0 ? getString(R.string.listening_to, text) : "";
    }

    /**
     * Use the selected audio item as the ringtone, notification sound,
     * or alarm sound.
     */
    private void setAsRingtone(int position, int ringtoneType) {
        // Checks run in this order: external storage mounted, playlist present, valid index, not a
        // live stream, and a phone for the ringtone type. The first one that fails shows a toast
        // and stops. Otherwise SetRingtoneService gets the item, the playlist folder and the type.
        AudioItem item = null;
        Intent intent;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (playlist != null) {
                item = null;
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }
                if (item != null) {
                    // getTypeLabel throws for types other than the three RingtoneManager
                    // constants, so only those may be passed.
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
                                getTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
                    } else if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    } else {
                        intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        intent.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_TYPE",
                                ringtoneType);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
                    getTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    private void loadPlaylist(long maxAgeMillis) {
        // The result comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED; onCreate passes one day
        // or 0, and onRestart passes one day.
        Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.action.LOAD", null,
                this, Audio97281_PlaylistManager.class);
        intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME",
                "Audio97281_playlist.json");
        intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    void updateListAdapter(ListView list) {
        SharedPreferences prefs;

        // Only the null check uses the argument; the list itself is taken from getListView.
        if (list != null) {
            // The first call creates the adapter, and later calls only swap its playlist so the
            // list view keeps its adapter.
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist,
                        R.layout.audio_list_row_audio97281));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            // Activity-private preferences hold the position written by saveListPosition; the
            // defaults put the list at the top.
            prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
            // Auto-play needs a connected service. If it is not yet connected, firstCreate stays
            // true and a later call makes the check. Track 0 plays when the service is idle, or
            // when it is stopped on a different playlist.
            if (firstCreate && playlist != null && audioService != null) {
                boolean isPlayingPlaylist = playlist.matches(audioService.getPlaylist());
                if (audioService.isIdle() || (audioService.isStopped() && !isPlayingPlaylist)) {
                    playTrack(0);
                }
                firstCreate = false;
            }
        }
    }

    /**
     * Fill in the track info fields from the given item and its stream metadata.
     */
    void setTrackInfo(AudioItem item, AudioResult result) {
        // Compared by identity with AudioResult.empty(), so only that shared instance counts as
        // "no metadata".
        if (result != null && result != AudioResult.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            // Example: item "Radio X" with stream song "Track A" gives "Radio X", two line breaks,
            // then "Track A".
            if (result.getSongTitle().length() > 0) {
                trackTitle = item.getTitle() + lineSeparator + lineSeparator + result.getSongTitle();
            } else {
                trackTitle = item.getTitle();
            }
            trackShoutcast = new StringBuilder()
                    .append(result.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(result.getCurrentListeners()),
                            Integer.valueOf(result.getUniqueListeners())))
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
            trackTitle = item.getTitle();
            trackShoutcast = "";
        }
        // Artist, album and year are always blanked, so their sections stay hidden in the dialog.
        trackArtist = "";
        trackAlbum = "";
        trackYear = "";
        trackDescription = item.getDescription();
    }

    void showTrackInfo(AudioItem item, final AudioResult result) {
        // Clearing these first means a state save after this point does not restart the fetch; the
        // result is applied later on the handler's thread.
        trackLoadTask = null;
        pendingTrackItem = null;
        if (handler != null) {
            handler.post(new Audio97281TrackInfoRunnable(this, item, result));
        }
    }

    /**
     * Update the player state when the shuffle mode is changed. We update
     * the current playlist, the playlist in the audio service, and
     * the display of the shuffle indicator.
     */
    private void setPlaylistMode(PlayOrder playOrder, String statusMessage) {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        if (playlist != null) {
            playlist.setPlayOrder(playOrder);
            // Only SHUFFLE reorders; switching back to SEQUENTIAL keeps the current order and only
            // changes how advancing works.
            if (playOrder == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(playOrder);
            if (playOrder == PlayOrder.SHUFFLE) {
                // The service playlist is reshuffled only if its order differs from the
                // activity's. A service playlist whose order already matches the freshly shuffled
                // activity list keeps that order.
                if (playlist == null || !servicePlaylist.hasSameOrder(playlist)) {
                    servicePlaylist.shuffle();
                }
            }
        }
        updatePlaylistModeIndicator(playOrder);
        prefs = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", playOrder.name());
                // commit writes synchronously, so getPlaylistMode reads the new value right away.
                editor.commit();
            }
        }
        // Menu-driven changes pass null and get no toast.
        if (statusMessage != null && statusMessage.length() > 0) {
            showToast(statusMessage);
        }
    }

    /**
     * Update the display of the shuffle mode indicator.
     */
    private void updatePlaylistModeIndicator(PlayOrder playOrder) {
        ImageView indicator;

        indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            // Any order other than SHUFFLE shows the "off" icon.
            switch (playOrder) {
                case SEQUENTIAL:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Update the display of the repeat mode indicator.
     */
    private void updateRepeatIndicator(RepeatMode repeat) {
        ImageView indicator;

        indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            // Unknown modes fall back to the "off" icon.
            switch (repeat) {
                case OFF:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Update both the shuffle and the repeat mode indicators from the saved modes.
     */
    void updateModeIndicators() {
        // Both modes come from preferences, not from the playlist, so they show what the user last
        // chose.
        updatePlaylistModeIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * Update the player state when the repeat mode is changed. We update
     * the current playlist, the audio service, and
     * the display of the repeat indicator.
     */
    private void setRepeatMode(RepeatMode repeat, String statusMessage) {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        // Each of the service, the playlist, the indicator and the preferences gets the new mode,
        // so they cannot drift apart.
        if (audioService != null) {
            audioService.setRepeatMode(repeat);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeat);
        }
        updateRepeatIndicator(repeat);
        prefs = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeat.name());
                editor.commit();
            }
        }
        if (statusMessage != null && statusMessage.length() > 0) {
            showToast(statusMessage);
        }
    }

    /**
     * Show either the play or the pause button.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean stateChanged;

        // The pause button shows only when playing and this screen's playlist is the one the
        // service plays. In any other case the play button shows.
        stateChanged = playing && isPlayingPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (stateChanged) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (stateChanged) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Whether the given URI has already been cached to a file.
     */
    boolean isCached(String uri) {
        // False while the cache service is not bound, even if a cached file exists.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    boolean hasChanged(String html) {
        // A null page never counts as changed.
        return html != null && !html.equals(lastBadHtml);
    }

    /**
     * Request that the audio service play the track at the specified position in the playlist.
     */
    void playTrack(int position) {
        AudioItem item;
        Intent intent;

        // The index is set before the adapter lookup and the service hand-over, so the service
        // receives the playlist already pointing at this track.
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        // Needs the list adapter to be set already, and nothing happens without a connected
        // service.
        item = (AudioItem) getListAdapter().getItem(position);
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setResume(false);
            // startService with the play action keeps the service running beyond the binding, and
            // TRACK_INDEX tells it which track to play.
            intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TRACK_INDEX", position);
            startService(intent);
            // Clearing the cached title view makes updateSeekBar reload the title from the
            // service.
            trackTitleView = null;
            // The first play before any binding both starts and binds the service; once bound, the
            // seek bar is refreshed right away.
            if (!serviceBound) {
                serviceBindRequested = true;
                bindService(intent, audioConnection, BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    /**
     * Hand the given playlist to the audio service, keeping the current track
     * selected when the service is already playing the same playlist.
     */
    void syncServicePlaylist(Playlist newPlaylist) {
        // When the service holds a playlist whose content differs from this activity's, the
        // hand-over happens only if matches is true; otherwise the method returns and the
        // service keeps what it has. On hand-over the current track is carried across. It uses the
        // service's own index if that still points at the service's current item. Otherwise it
        // looks up the item in the new playlist, first by equality and then by URI.
        if (audioService != null && newPlaylist != null) {
            Playlist currentPlaylist = audioService.getPlaylist();
            if (currentPlaylist != null) {
                Playlist.prepareCompare();
                // Compared with the activity's current playlist. If the service already holds an
                // equal one, the index carrying below is skipped and the new playlist is handed
                // over directly.
                if (!currentPlaylist.isEqualTo(playlist)) {
                    if (!currentPlaylist.matches(newPlaylist)) {
                        return;
                    }
                    int index = currentPlaylist.getCurrentIndex();
                    if (index == -1
                            || !AudioItem.isSameItem(currentPlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                // Try to find the same item by URI in the new playlist.
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index of -1 or out of range leaves newPlaylist's own current index
                    // unchanged.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The new playlist takes over the service's player state, so rows show the right
                // state after the swap.
                newPlaylist.setPlayerState(audioService.getState());
            }
            // Also reached when the service had no playlist, which then simply receives this one.
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            // One Toast is reused, so quick mode changes replace the text instead of queueing
            // several messages.
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    private String getTypeLabel(int ringtoneType) {
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);
            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);
            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);
            default:
                // Only the three RingtoneManager types are labeled; any other value throws.
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
    }

    /**
     * Update the display of the media controls with the specified total duration
     * of the current song.
     */
    private void setTotalTime(String time) {
        // The view is looked up on first use and cached for later calls.
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time);
        }
    }

    /**
     * Update the display of the media controls with the specified current position of
     * the current song.
     */
    final void setCurrentTime(String time) {
        // Also used by the receivers, so it must tolerate a layout without the time view.
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    /**
     * Request that the playlist manager expand the playlist.
     */
    final void expandPlaylist() {
        // The playlist is built without tracks, using the same id as in onCreate. It goes to the
        // manager through the static setCurrentPlaylist before the service starts, while the track
        // resource arrays travel as ids in the intent. The manager is asked to save after
        // expanding.
        Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio97281_PlaylistManager.class);
        PlaylistExpander expander = new PlaylistExpander(this);
        Playlist newPlaylist = expander
                .setId("Audio97281/playlist_535545_568430_97281")
                .setSource(PlaylistSource.AUTOMATIC)
                .setPlayOrder(getPlaylistMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();

        // When no playlist can be built, a toast appears and the list is refreshed with whatever
        // playlist is already held.
        if (newPlaylist != null) {
            Audio97281_PlaylistManager.setCurrentPlaylist(newPlaylist);
            intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio97281_track_files);
            intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio97281_track_titles);
            intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio97281_track_descriptions);
            intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio97281_track_types);
            intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME",
                    "Audio97281_playlist.json");
            intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            // Progress stays up until the receiver sees PLAYLIST_EXPANDED or ERROR_EXPANDING.
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist,
                    Toast.LENGTH_LONG).show();
            updateListAdapter(getListView());
        }
    }

    /**
     * Update the display of the track title in the media controls.
     */
    final void setTrackTitle(String trackTitle) {
        // The text is stored before the view lookup, so it is saved even when the view is missing.
        statusText = trackTitle;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(trackTitle);
        }
    }

    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences prefs;

        // The getString default supplies OFF for a missing key, so the fallbacks below run only if
        // getSharedPreferences returns null. A stored name that is not a constant makes valueOf
        // throw.
        prefs = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            repeatMode = RepeatMode.valueOf(prefs.getString(
                    "REPEAT_MODE", RepeatMode.OFF.name()));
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

    final PlayOrder getPlaylistMode() {
        PlayOrder playlistMode = null;
        SharedPreferences prefs;

        // Works like getRepeatMode, with SEQUENTIAL as the default order.
        prefs = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            playlistMode = PlayOrder.valueOf(prefs.getString(
                    "PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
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

    private void saveListPosition() {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        int listIndex;
        int listTop;
        View topView;

        // Example: row 5 is first and scrolled 20 pixels off the top, so listIndex is 5 and
        // listTop is -20; updateListAdapter restores it with setSelectionFromTop.
        listIndex = getListView().getFirstVisiblePosition();
        topView = getListView().getChildAt(0);
        listTop = topView == null ? 0 : topView.getTop();
        prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listTop);
                // Player state and current track are stored alongside the scroll position only
                // when a playlist exists.
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    final boolean isPlayingPlaylist() {
        // Both references must be non-null, and the two playlists must match.
        return audioService != null && playlist != null
                && playlist.matches(audioService.getPlaylist());
    }

    private boolean hasTelephony() {
        boolean telephony = false;
        TelephonyManager telephonyManager;

        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // A missing telephony manager counts as a phone; only PHONE_TYPE_NONE reports that there
        // is none.
        if (telephonyManager == null
                || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            telephony = true;
        }

        return telephony;
    }

    private Intent createShareIntent() {
        Intent intent;
        String trackTitle = null;
        AudioItem currentTrack;
        String messageText = "";

        // The service's now-playing text is used unless it is the "no track" placeholder. A web
        // link's URI is appended even when that text is empty.
        if (audioService != null && audioService.hasTrack()) {
            trackTitle = audioService.getNowPlayingText();
            if (trackTitle != null && trackTitle.length() > 0
                    && !trackTitle.equals(getString(R.string.no_track))) {
                messageText = getString(R.string.listening_to, trackTitle);
            }
            currentTrack = audioService.getCurrentItem();
            if (currentTrack != null && currentTrack.isWebLink()) {
                messageText += messageText.length() > 0 ? " " : "";
                messageText += currentTrack.getUri();
            }
        } else {
            // Without a track in the service, the playlist's current item is used, unless no item
            // is selected (index -1).
            if (playlist != null && playlist.getCurrentIndex() != -1) {
                messageText = buildNowPlayingText(playlist.getCurrentItem());
            }
        }
        // The last fallback is the action bar title, so the share text is never empty.
        if (messageText.length() == 0) {
            messageText = getString(R.string.listening_to,
                    ActionBarHelper.getTitle(this, displayMode));
        }
        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, messageText);

        return intent;
    }

    private void showRefreshProgress() {
        // Before the options menu exists, the request is only recorded, and onCreateOptionsMenu
        // replays it.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        startProgressWhenReady = false;
    }

    /**
     * Update the display of the SeekBar in the media controls.
     */
    final void updateSeekBar() {
        int max;
        int position;
        int duration;

        // Looked up on every call because onStop clears the field.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            // The bar is disabled when no service is connected or the service plays another
            // playlist.
            if (audioService != null && isPlayingPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.hasTrack()) {
                    max = audioService.getDuration();
                    seekBar.setMax(max);
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    position = audioService.getPosition();
                    // A position or duration of -1 shows "0:00".
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormat.format(position));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTime(TimeFormat.format(duration));
                    } else {
                        setTotalTime("0:00");
                    }
                    // The next refresh is scheduled one second ahead only while the service plays.
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // A new listener is attached on each call, replacing the previous one.
                seekBar.setOnSeekBarChangeListener(new SeekListener(this));
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Save the playlist.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.action.SAVE", null,
                this, Audio97281_PlaylistManager.class);
        intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME",
                "Audio97281_playlist.json");
        // The playlist goes to the manager through its static slot before the service starts,
        // because the intent carries only the file name.
        Audio97281_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // The tracker is told before the default back handling finishes the activity.
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }


    /**
     * Click listener for media control buttons.
     */
    @Override
    public void onClick(View v) {
        int id;
        Intent intent;
        BaseAdapter adapter;

        if (v != null) {
            id = v.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    // The service plays the playlist's current index, or 0 when there is no
                    // playlist.
                    intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                // While the service plays this playlist, it moves to the previous track. Otherwise
                // only the playlist's current index moves, and the rows are redrawn.
                if (isPlayingPlaylist()) {
                    intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.previous();
                    adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlayingPlaylist()) {
                    intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.advance(AdvanceReason.MANUAL);
                    adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Each tap toggles between the two orders and shows a toast.
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE,
                            getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL,
                            getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                RepeatMode repeat = getRepeatMode();
                // Each tap cycles the repeat mode: OFF, then ONE_TRACK, then ALL_TRACKS, then back
                // to OFF.
                switch (repeat) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK,
                                getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS,
                                getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF,
                                getString(R.string.repeat_is_off));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        AudioItem audioItem = null;
        Intent intent;
        boolean consumed;
        boolean dataChanged = false;

        int id = item.getItemId();
        if (id != -1) {
            // The item id holds the list position of the selected row.
            int position = listOffset + id;
            // Group ids tie each entry to the menu built in onCreateContextMenu; unknown groups go
            // to the superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (ringtoneMenuEnabled) {
                        setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case 2:
                    if (notificationMenuEnabled) {
                        setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case 3:
                    if (alarmMenuEnabled) {
                        setAsRingtone(position, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case 4:
                    if (shareMenuEnabled) {
                        intent = null;
                        if (playlist != null) {
                            AudioItem trackItem = null;
                            trackItem = playlist.getItem(position);
                            if (trackItem != null) {
                                String messageText = buildNowPlayingText(trackItem);
                                if (messageText.length() == 0) {
                                    messageText = getString(R.string.listening_to,
                                            ActionBarHelper.getTitle(this, displayMode));
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, messageText);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                case 6:
                    if (playlist != null) {
                        audioItem = playlist.getItem(position);
                        if (audioItem != null) {
                            audioItem.getTrackType().isLiveStream();
                            pendingTrackItem = audioItem;
                            // Dialog 3 shows progress, and its onPrepareDialog starts the fetch
                            // for pendingTrackItem.
                            showDialog(3);
                        }
                    }
                    break;
                case 11:
                    if (playlist != null) {
                        audioItem = playlist.getItem(position);
                        // Only cacheable items that are not live streams are downloaded. Group 11
                        // asks for autoplay after the download and group 12 does not.
                        if (audioItem != null && audioItem.isCacheable()) {
                            if (!audioItem.getTrackType().isLiveStream()) {
                                // When the cache service is bound, it is called directly;
                                // otherwise the download goes out as an intent with the same
                                // autoplay choice.
                                if (audioCacheService != null) {
                                    audioCacheService.download(audioItem.getUri(), false, true);
                                } else {
                                    intent = new Intent("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DOWNLOAD",
                                            null, getApplicationContext(), AudioCacheService.class);
                                    intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI",
                                            audioItem.getUri());
                                    intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", true);
                                    startService(intent);
                                }
                            }
                        }
                    }
                    break;
                case 12:
                    if (playlist != null) {
                        audioItem = playlist.getItem(position);
                        if (audioItem != null && audioItem.isCacheable()) {
                            if (!audioItem.getTrackType().isLiveStream()) {
                                if (audioCacheService != null) {
                                    audioCacheService.download(audioItem.getUri(), false, false);
                                } else {
                                    intent = new Intent("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DOWNLOAD",
                                            null, getApplicationContext(), AudioCacheService.class);
                                    intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI",
                                            audioItem.getUri());
                                    intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", false);
                                    startService(intent);
                                }
                            }
                        }
                    }
                    break;
                case 13:
                    if (playlist != null) {
                        if (audioCacheService != null) {
                            AudioItem trackItem = playlist.getItem(position);
                            if (trackItem != null) {
                                audioCacheService.cancelDownload(trackItem.getUri());
                            }
                        }
                    }
                    break;
                case 14:
                    playTrack(position);
                    break;
                case 15:
                    playTrack(position);
                    break;
                case 16:
                    if (audioService != null) {
                        if (playlist != null) {
                            // Pause and stop act only when the chosen row is the current track of
                            // the playlist the service plays.
                            if (playlist.matches(audioService.getPlaylist())
                                    && playlist.isCurrentIndex(position)) {
                                audioService.refresh();
                                audioService.setResume(false);
                                intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 17:
                    if (audioService != null) {
                        if (playlist != null) {
                            if (playlist.matches(audioService.getPlaylist())
                                    && playlist.isCurrentIndex(position)) {
                                audioService.refresh();
                                audioService.setResume(false);
                                intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                                startService(intent);
                            }
                        }
                    }
                    break;
                case 18:
                    if (audioService != null) {
                        if (playlist != null) {
                            // The playing current track seeks to 0 and its cache progress resets.
                            // Any other row only has its cache progress reset, which needs the
                            // cache service.
                            if (playlist.matches(audioService.getPlaylist())
                                    && playlist.isCurrentIndex(position)) {
                                dataChanged = true;
                                audioService.refresh();
                                audioService.setResume(false);
                                audioService.seekTo(0);
                                if (audioCacheService != null) {
                                    audioCacheService.setProgress(playlist.getItemUri(position), 0);
                                }
                            } else if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemUri(position), 0);
                                dataChanged = true;
                            }
                            // Rows are redrawn only when something was reset.
                            if (dataChanged) {
                                BaseAdapter adapter = (BaseAdapter) getListAdapter();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    break;
                case 19:
                    if (playlist != null) {
                        audioItem = playlist.getItem(position);
                        if (audioItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCache(audioItem.getUri());
                            } else {
                                intent = new Intent("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DELETE",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI",
                                        audioItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;
                default:
                    // Unknown groups return here and skip the consumed flag.
                    return super.onContextItemSelected(item);
            }
            consumed = true;
        } else {
            consumed = super.onContextItemSelected(item);
        }

        return consumed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView listView;
        Display display;

        setContentView(R.layout.audio_list);

        ViewStub stub;

        // The media controls are inflated into the stub. If inflation yields nothing, the stub is
        // hidden.
        stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(-1);
            View inflated = stub.inflate();
            if (inflated == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView textView;

                textView = (TextView) inflated.findViewById(R.id.track_title);
                if (textView != null) {
                    // A color that ColorParser cannot parse leaves the default text color.
                    try {
                        textView.setTextColor(ColorParser.parse("#bebebe"));
                    } catch (IllegalArgumentException iae) {
                        // Do nothing -- always use default color.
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

        ImageButton button;
        button = (ImageButton) findViewById(R.id.prev);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (ImageButton) findViewById(R.id.next);
        if (button != null) {
            button.setOnClickListener(this);
        }
        View indicator;
        indicator = findViewById(R.id.indicator_shuffle_box);
        if (indicator != null) {
            indicator.setOnClickListener(this);
        }
        indicator = findViewById(R.id.indicator_repeat_box);
        if (indicator != null) {
            indicator.setOnClickListener(this);
        }

        // Kept across calls, so the style is looked up only while it is still -1.
        if (displayMode == -1) {
            displayMode = ActionBarHelper.getStyle(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setup(actionBar, false,
                    helper.shouldUseHomeAsUp(this, "list"));
            ActionBarHelper.applyStyle(this, actionBar, displayMode);
        }

        boolean hasPendingTrackInfo = false;

        listView = getListView();
        registerForContextMenu(listView);

        View tmp = findViewById(R.id.background_frosting);
        if (tmp != null) {
            tmp.setBackgroundColor(0x7f333333);
        }

        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            String tmpString = "got mLastBad7Html: " + lastBadHtml;
            pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            // A fetch that was in progress, or an open info dialog, counts as pending track info.
            if (pendingTrackItem != null) {
                hasPendingTrackInfo = true;
            } else {
                hasPendingTrackInfo = showingTrackInfo;
            }
            trackTitle = savedInstanceState.getString("TrackInfoTitle");
            trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackArtist = savedInstanceState.getString("TrackInfoArtist");
            trackYear = savedInstanceState.getString("TrackInfoYear");
            trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            // Have to use setTrackTitle method so that not only the instance variable
            // is set, but also the display is updated.
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // Nothing else changes firstCreate except updateListAdapter, which clears it after the
        // first auto-play check.
        firstCreate = savedInstanceState == null;
        // If the manager is idle, an expandable playlist is loaded from file, allowing one day of
        // age, or 0 when track info is pending or showing. Other playlists are built here straight
        // from the resource arrays.
        if (!Audio97281_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audio97281_track_types, R.array.Audio97281_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                long maxAge = !showingTrackInfo && !hasPendingTrackInfo ? DateUtils.DAY_IN_MILLIS : 0L;
                loadPlaylist(maxAge);
            } else {
                PlaylistExpander expander = new PlaylistExpander(this);
                playlist = expander
                        .setId("Audio97281/playlist_535545_568430_97281")
                        .addTracks(this,
                                R.array.Audio97281_track_files,
                                R.array.Audio97281_track_titles,
                                R.array.Audio97281_track_descriptions,
                                R.array.Audio97281_track_types)
                        .setSource(PlaylistSource.AUTOMATIC)
                        .setPlayOrder(getPlaylistMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();
                updateListAdapter(listView);
            }
        } else {
            // While the manager is busy, its broadcast will deliver the playlist. The expandable
            // flag is recomputed only on a fresh create, because otherwise it came from the
            // bundle.
            if (savedInstanceState == null) {
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
                        R.array.Audio97281_track_types, R.array.Audio97281_track_files);
            }
            if (Audio97281_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityTracker.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));

        ThemeUtils.apply(this);

        // The rotation at creation time is recorded.
        display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Menu item ids carry the raw list position, and onContextItemSelected adds listOffset
        // itself.
        int position = info.position + listOffset;
        AudioItem audioItem = null;
        if (playlist != null && playlist.isValidIndex(position)) {
            audioItem = playlist.getItem(position);
            if (audioItem != null) {
                menu.setHeaderTitle(audioItem.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry appears only on devices that count as phones.
            if (ringtoneMenuEnabled && hasTelephony()) {
                menu.add(1, info.position, 0,
                        R.string.audio_context_menu_ringtone);
            }
            if (notificationMenuEnabled) {
                menu.add(2, info.position, 0,
                        R.string.audio_context_menu_notification_sound);
            }
            if (alarmMenuEnabled) {
                menu.add(3, info.position, 0,
                        R.string.audio_context_menu_alarm_sound);
            }
            if (shareMenuEnabled) {
                menu.add(4, info.position, 0,
                        R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case 0:
                dialog = AboutDialogs.create2(this);
                break;
            case 2:
                // The inflated view is kept so onPrepareDialog and onSaveInstanceState can reach
                // its fields.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new TrackInfoOkListener(this))
                    .setOnCancelListener(new TrackInfoCancelListener(this))
                    .create();
                break;
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new ProgressCancelListener(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem menuItem;
        ShareActionProvider mShareActionProvider;
        MenuInflater inflater = getSupportMenuInflater();

        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (shareProviderEnabled) {
            menuItem = menu.findItem(R.id.share);
            if (menuItem != null) {
                mShareActionProvider = (ShareActionProvider) menuItem.getActionProvider();
                if (mShareActionProvider != null) {
                    mShareActionProvider.setShareHistoryFileName("share_history.xml");
                    // The share intent is built when the menu is created, so it holds the track
                    // text from that moment.
                    mShareActionProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);

        // The refresh item exists only for expandable playlists, and any deferred progress request
        // is applied as soon as it does.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(this);
        super.onDestroy();

        // The service reference is dropped below; the service is not stopped here.
        AudioService service = audioService;

        // The fetch is cancelled so its callback does not act on a destroyed activity.
        if (trackLoadTask != null) {
            trackLoadTask.cancel(true);
            trackLoadTask = null;
        }
        pendingTrackItem = null;
        audioService = null;
        if (frostingView != null) {
            frostingView.setImageDrawable(null);
            frostingView.setBackgroundDrawable(null);
            frostingView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        int trackPosition = listOffset + position;
        // Negative positions, such as list headers, are ignored.
        if (trackPosition >= 0) {
            playTrack(trackPosition);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        boolean consumed = false;

        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                consumed = true;
                break;
            case R.id.refresh:
                saveListPosition();
                expandPlaylist();
                consumed = true;
                break;
            case R.id.share:
                intent = createShareIntent();
                startActivity(intent);
                consumed = true;
                break;
            // The shuffle entries are not marked consumed, so the item still goes on to
            // ActionBarHelper and the superclass.
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                // Repeat entries count as handled only when a playlist exists.
                if (playlist != null) {
                    consumed = true;
                    setRepeatMode(RepeatMode.OFF, null);
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    consumed = true;
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    consumed = true;
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                }
                break;
            case R.id.goto_current_track:
                if (playlist != null) {
                    AudioService service = audioService;
                }
                // This toast is shown in every case, whether or not a playlist exists.
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                consumed = true;
                break;
            default:
                break;
        }
        return consumed || ActionBarHelper.handleOptionsItem(this, item)
                || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);

        super.onPause();
        // The scroll position is saved on every pause so updateListAdapter can restore it.
        saveListPosition();
        retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        TextView textView;
        View divider;
        ScrollView scroller;

        if (id == 2) {
            // Each of the five sections shows its heading, line and text only when its field is
            // non-empty; otherwise all three are hidden. An empty title shows the
            // track_has_no_title text instead.
            if (showingTrackInfo && trackInfoView != null) {
                textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    if (trackTitle == null || trackTitle.length() <= 0) {
                        textView.setText(getString(R.string.track_has_no_title));
                    } else {
                        textView.setText(trackTitle);
                    }
                }
                divider = trackInfoView.findViewById(R.id.artist_heading);
                View line = trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackArtist != null && trackArtist.length() > 0) {
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                divider = trackInfoView.findViewById(R.id.album_heading);
                line = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackAlbum != null && trackAlbum.length() > 0) {
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                divider = trackInfoView.findViewById(R.id.year_heading);
                line = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackYear != null && trackYear.length() > 0) {
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                divider = trackInfoView.findViewById(R.id.shoutcast_heading);
                line = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackShoutcast != null && trackShoutcast.length() > 0) {
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                divider = trackInfoView.findViewById(R.id.description_heading);
                line = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackDescription != null && trackDescription.length() > 0) {
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackDescription);
                        textView.setVisibility(View.VISIBLE);
                        scroller = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scroller != null) {
                            // The scroll runnable is posted so it runs after the dialog lays out
                            // its new text.
                            scroller.post(new Audio97281ScrollRunnable(this, scroller));
                        }
                    }
                } else {
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            AudioItem currentItem = pendingTrackItem;
            if (currentItem != null) {
                // A live stream fetches metadata only when its URI differs from lastBadHtml;
                // otherwise the info shows at once with an empty result.
                if (currentItem.getTrackType().isLiveStream()) {
                    if (hasChanged(currentItem.getUri())) {
                        pendingTrackItem = currentItem;
                        MetadataCallback metadataCallback = new MetadataCallback(this, currentItem);
                        MetadataFetchTask metadataTask = new MetadataFetchTask(metadataCallback);
                        trackLoadTask = metadataTask;
                        metadataTask.execute(currentItem.getUri());
                    } else {
                        showTrackInfo(currentItem, AudioResult.empty());
                    }
                } else {
                    pendingTrackItem = currentItem;
                    LoadCallback loadCallback = new LoadCallback(this, currentItem);
                    if (currentItem.isAsset()) {
                        AssetLoadTask assetTask = new AssetLoadTask(loadCallback);
                        trackLoadTask = assetTask;
                        try {
                            String fileName = currentItem.getUri();
                            String folder = playlist != null ? playlist.getFolder() : null;
                            // Assets sit under the playlist folder when it has one, so folder
                            // "audio" and URI "a.mp3" open "audio/a.mp3".
                            if (folder != null && !"".equals(folder)) {
                                fileName = folder + "/" + fileName;
                            }
                            assetTask.execute(getAssets().openFd(fileName));
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                            trackLoadTask = null;
                            pendingTrackItem = null;
                            if (handler != null) {
                                handler.post(new LoadErrorRunnable(this, currentItem));
                            }
                        }
                    } else {
                        StreamLoadTask streamTask = new StreamLoadTask(loadCallback);
                        trackLoadTask = streamTask;
                        streamTask.execute(currentItem.getUri());
                    }
                }
            } else {
                // With nothing pending, for example after recreation, a reset runnable is posted.
                if (handler != null) {
                    handler.post(new ResetRunnable(this));
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu submenu = item.getSubMenu();
            if (submenu != null) {
                PlayOrder playlistMode = getPlaylistMode();
                // The checked entries follow the saved preferences, not the playlist objects.
                item = submenu.findItem(playlistMode == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off
                        : R.id.shuffle_mode_on);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            SubMenu submenu = item.getSubMenu();
            if (submenu != null) {
                RepeatMode repeat = getRepeatMode();
                int itemId;
                switch (repeat) {
                    case OFF:
                        itemId = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        itemId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        itemId = R.id.repeat_mode_all;
                        break;
                    default:
                        itemId = R.id.repeat_mode_off;
                        break;
                }
                item = submenu.findItem(itemId);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only expandable playlists are refreshed. An EXPANDED status triggers a new expansion and
        // SAVED reloads from file; any other status changes nothing.
        if (playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus status = Audio97281_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                // Load the saved playlist with a maximum age of one day.
                loadPlaylist(24 * 60 * 60 * 1000);  // 1 day.
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The list state is held until onResume, when the list has its adapter.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();

        /* Restore the state of the list. */
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        ActivityTracker.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Set here and cleared in onPause.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        View scroller;

        // The state is also kept in the field, and onResume applies it and clears it.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        if (pendingTrackItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingTrackItem);
        }

        outState.putString("LastBad7Html", lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is read from the live dialog view only while it is showing; otherwise
        // the last known value is not written.
        if (showingTrackInfo && trackInfoView != null) {
            scroller = trackInfoView.findViewById(R.id.scrollview);
            if (scroller != null) {
                trackInfoScrollY = scroller.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackTitle);
        outState.putString("TrackInfoAlbum", trackAlbum);
        outState.putString("TrackInfoArtist", trackArtist);
        outState.putString("TrackInfoYear", trackYear);
        outState.putString("TrackInfoShoutcast", trackShoutcast);
        outState.putString("TrackInfoDescription", trackDescription);
        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();

        IntentFilter filter;

        ActivityTracker.onStart(this);
        ActionBarHelper.updateStyle(getSupportActionBar(), displayMode);

        playerType = PodcastPreferences.getPlayerType(this);

        /* Bind to the audio service. */
        if (!serviceBound && !serviceBindRequested) {
            serviceBindRequested = true;
            Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.audio.action.START",
                    null, this, AudioService.class);
            intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);
            bindService(intent, audioConnection, BIND_AUTO_CREATE);
        }
        // Each receiver is created and registered only if onStop has cleared it, so it is never
        // registered twice.
        if (audioServiceReceiver == null) {
            filter = new IntentFilter("com.weltelor.dangdutnewpalapaoffline.broadcast.STATE_CHANGED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.POSITION_CHANGED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.TRACK_CHANGED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new Audio97281$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        if (ringtoneReceiver == null) {
            filter = new IntentFilter("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio97281$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        if (playlistReceiver == null) {
            filter = new IntentFilter(
                    "com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction(
                    "com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction(
                    "com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Audio97281$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }

        // Runs once the receivers are registered, so the controls reflect the service if it is
        // already connected.
        updateSeekBar();
    }

    @Override
    protected void onStop() {
        super.onStop();

        /* Save an expandable playlist unless the playlist manager is busy. */
        if (playlistExpandable) {
            // The save is skipped while the manager is saving or expanding, so the two do not
            // overlap.
            if (!Audio97281_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylist();
            }
        }
        if (statusLoadTask != null) {
            statusLoadTask.cancel(true);
            statusLoadTask = null;
        }
        // Unbinding also covers a bind that was requested but has not connected yet.
        if (serviceBound || serviceBindRequested) {
            unbindService(audioConnection);
            serviceBound = false;
            serviceBindRequested = false;
        }
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
        // Cached views are cleared so the next start looks them up again and reloads the title.
        trackTitleView = null;
        seekBar = null;
        hideRefreshProgress();

        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }
}
