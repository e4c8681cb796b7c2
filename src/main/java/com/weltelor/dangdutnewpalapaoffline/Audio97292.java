/*
 * Shows one fixed set of tracks and drives a bound AudioService to play them: play, pause, stop,
 * previous, next, shuffle and repeat controls, a seek bar, a track info dialog, and row actions
 * for caching, ringtones and sharing. The playlist is built directly from resource arrays, or,
 * when the tracks are expandable, loaded or expanded by Audio97292_PlaylistManager. That manager's
 * answers come back through receivers registered in onStart and removed in onStop. Shuffle and
 * repeat live in shared preferences and are copied onto both this activity's playlist and the
 * service. isPlayingPlaylist gates most control updates, so another list's playback is left alone.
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
import android.content.res.AssetManager;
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

public class Audio97292 extends SherlockListActivity
        implements View.OnClickListener {

    /**
     * Id set on every playlist this activity builds, both the direct one in onCreate and the shell
     * sent for expansion.
     */
    private static final String PLAYLIST_KEY = "Audio97292/playlist_535545_568430_97292";
    /**
     * File name sent to the playlist manager with every LOAD, SAVE and EXPAND request.
     */
    private static final String PLAYLIST_FILENAME = "Audio97292_playlist.json";
    /**
     * Starting value of playerType; onStart replaces it with the stored preference.
     */
    private static final PlayerType PLAYER_TYPE = PlayerType.STREAM;
    private static boolean sEnabled = true;

    /**
     * Shared by all instances; onCreate asks it whether the action bar's home button acts as up
     * for the list screen.
     */
    private static HomeUpHelper themeHelper = new HomeUpHelper();

    /**
     * -1 means not yet chosen; onCreate fills it from ActionBarHelper.getStyle.
     */
    int listType = -1;
    /**
     * Texts shown by the track info dialog. setTrackInfo fills them, onPrepareDialog shows them,
     * and the instance state bundle carries them across recreation.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoDescription;
    String trackInfoShoutcast;
    /**
     * Last text given to setTrackTitle, kept even while no title view is bound. It is saved as
     * StatusText and compared with the no-track string by the service receiver.
     */
    String statusText;
    Playlist playlist;
    /**
     * Item whose track info is being fetched. Set before dialog 3 is shown, cleared by
     * postTrackInfo or an asset open failure. It is saved under GettingTrackInfo, and onCreate
     * uses its presence to request a fresh playlist load.
     */
    AudioItem pendingItem;
    /**
     * Running asset, stream or metadata task for pendingItem; onDestroy cancels it.
     */
    PendingTask pendingLoadTask;
    /**
     * Uri for which isNewBadHtml answers false, so a live stream with this uri skips the metadata
     * fetch. volatile makes a write from any thread visible to the next read.
     */
    volatile String lastBadHtml;
    /**
     * Vertical scroll of the info dialog's scroll view, captured in onSaveInstanceState and read
     * back in onCreate with a default of 0.
     */
    int listScrollY;
    boolean showingTrackInfo;
    /**
     * True only when onCreate ran without saved state. bindListAdapter clears it after its single
     * auto-play check.
     */
    boolean initialSync;
    /**
     * Together with bindRequested, decides whether onStart binds and whether onStop unbinds;
     * onStop resets both.
     */
    boolean serviceConnected = false;
    boolean serviceReady;
    boolean finishing = false;
    /**
     * Looked up again by updateSeekBar and nulled in onStop, so every user checks it for null.
     */
    SeekBar seekBar;
    /**
     * Found lazily by setTimeCurrent; the service receiver toggles its visibility together with
     * positionUpdater.
     */
    TextView timeCurrent;
    AudioCacheService cacheService;
    AudioService audioService;
    PendingTask playerTask;
    /**
     * One per activity; it is started while the service is paused and stopped on the other state
     * changes.
     */
    PositionUpdater positionUpdater = new PositionUpdater(new TickerCallback(this));
    /**
     * Posted on the seek bar one second ahead by updateSeekBar while the service is playing.
     */
    Runnable progressRunnable = new Audio97292ProgressUpdateRunnable(this);

    /**
     * Feature switches, all true as declared. They decide which share and row menu entries exist
     * and whether the matching action runs.
     */
    private boolean shareMenuEnabled = true;
    private boolean shareEnabled = true;
    private boolean alarmEnabled = true;
    private boolean notificationEnabled = true;
    private boolean ringtoneEnabled = true;
    /**
     * Set in onRetainNonConfigurationInstance and reset in onPause.
     */
    private boolean retainingConfig;
    private boolean bindRequested = false;
    /**
     * Set when a spinner is requested before the refresh menu item exists. onCreateOptionsMenu
     * starts the spinner once it finds the item. Saved as StartProgressWhenActionReady.
     */
    private boolean refreshPending;
    /**
     * Whether the options menu keeps the refresh item; onCreate sets it only for expandable
     * tracks.
     */
    private boolean needRefreshAction;
    /**
     * When true, the playlist goes through the manager: it is loaded in onCreate, re-expanded or
     * reloaded in onRestart, and saved in onStop.
     */
    private boolean playlistExpandable;
    /**
     * Added to list positions to get playlist indexes; with 0, list position 4 is playlist index
     * 4.
     */
    private int listOffset;
    /**
     * Display rotation read at the end of onCreate; -1 before that.
     */
    private int rotation = -1;

    /**
     * List scroll state. Written in onSaveInstanceState, read in onRestoreInstanceState, applied
     * once in onResume and then cleared, so a later resume does not jump back.
     */
    private Parcelable listState;
    private PlayerType playerType = PLAYER_TYPE;
    private Audio97292$PlaylistManagerReceiver playlistReceiver;
    private Audio97292$SetRingtoneReceiver ringtoneReceiver;
    private Audio97292$AudioServiceReceiver serviceReceiver;
    private PendingTask infoTask;
    private TextView timeTotal;
    private TextView trackTitleView;
    private View trackInfoView;
    private MenuItem refreshItem;
    /**
     * Reused by showToast, so each new message replaces the text of the same toast.
     */
    private Toast toast = null;
    /**
     * Created on the thread that constructs the activity; load results and errors are posted
     * through it.
     */
    private final Handler handler = new Handler();

    /**
     * serviceConnection is passed to both bindService calls and to unbindService in onStop.
     */
    private ServiceConnection serviceConnection = new Audio97292ServiceConnection(this);
    private ServiceConnection playlistConnection = new PlaylistServiceConnection(this);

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
     * Routes taps from the music controls. Play, pause and stop go to the service as start intents
     * for its own actions. Previous and next use the service only while it holds this playlist;
     * otherwise they only move the playlist's current index and redraw the rows. The shuffle box
     * toggles play order, and the repeat box cycles OFF to ONE_TRACK to ALL_TRACKS and back to
     * OFF.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            int viewId = view.getId();

            if (viewId == R.id.play) {
                if (this.audioService != null) {
                    // The service is pointed at this playlist before the play intent, so play
                    // always starts this list. The track index is the current index, or 0 without
                    // a playlist.
                    this.audioService.setPlaylist(playlist);
                    this.audioService.refresh();
                    Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (viewId == R.id.pause) {
                if (this.audioService != null) {
                    Intent intent = new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass());
                    startService(intent);
                }
            } else if (viewId == R.id.stop) {
                if (this.audioService != null) {
                    Intent intent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
                    startService(intent);
                }
            } else if (viewId == R.id.prev) {
                // Without the service on this list, previous only moves the highlighted row and no
                // playback starts.
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass());
                    startService(intent);
                } else {
                    if (this.playlist != null) {
                        this.playlist.previous();
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (viewId == R.id.next) {
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass());
                    startService(intent);
                } else {
                    if (this.playlist != null) {
                        this.playlist.advance(AdvanceReason.MANUAL);
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (viewId == R.id.indicator_shuffle_box) {
                // Any order other than SEQUENTIAL counts as shuffled, so each tap switches to the
                // opposite order.
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (viewId == R.id.indicator_repeat_box) {
                RepeatMode repeatMode = getRepeatMode();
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
                }
            }
        }
    }

    /**
     * Handles row menu choices. The item id carries the list position and the group id picks the
     * action. An id of -1, and any group not listed, goes to the superclass; every handled group
     * returns true.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        AudioItem audioItem;
        boolean result = true;
        int index = item.getItemId();

        if (index != -1) {
            // Turns the list position into a playlist index, as onCreateContextMenu does.
            index += this.listOffset;
            switch (item.getGroupId()) {
                // Resets the item's saved progress. For the service's current track, the service
                // also seeks to 0 with resume off. The cache service, when bound, records progress
                // 0 either way, and the rows redraw only if one of these happened.
                case 18:
                    if (this.audioService != null && this.playlist != null) {
                        boolean changed = false;
                        if (this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                            this.audioService.refresh();
                            this.audioService.setResume(false);
                            this.audioService.seekTo(0);
                            if (this.cacheService != null) {
                                this.cacheService.setProgress(this.playlist.getItemUri(index), 0);
                            }
                            changed = true;
                        } else if (this.cacheService != null) {
                            this.cacheService.setProgress(this.playlist.getItemUri(index), 0);
                            changed = true;
                        }
                        if (changed) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                // Pause and stop act only on the track the service is currently playing from this
                // playlist; any other row is ignored.
                case 16:
                    if (this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                        this.audioService.refresh();
                        this.audioService.setResume(false);
                        Intent intent = new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass());
                        startService(intent);
                    }
                    break;

                case 17:
                    if (this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                        this.audioService.refresh();
                        this.audioService.setResume(false);
                        Intent intent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
                        startService(intent);
                    }
                    break;

                // Groups 14 and 15 both start playback at the index.
                case 14:
                    playItem(index);
                    break;

                case 15:
                    playItem(index);
                    break;

                // Keeps the item for onPrepareDialog, which starts the info fetch when dialog 3 is
                // shown.
                case 6:
                    if (this.playlist != null) {
                        audioItem = this.playlist.getItem(index);
                        if (audioItem != null) {
                            audioItem.getTrackType().isLiveStream();

                            this.pendingItem = audioItem;
                            showDialog(3);
                        }
                    }
                    break;

                // Downloads a cacheable, non-stream item with autoplay on. It uses the bound cache
                // service, or a DOWNLOAD start intent carrying the uri and autoplay flag when none
                // is bound.
                case 11:
                    if (this.playlist != null) {
                        audioItem = this.playlist.getItem(index);
                        if (audioItem != null && audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
                            if (this.cacheService != null) {
                                this.cacheService.download(audioItem.getUri(), false, true);
                            } else {
                                Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;

                // Same as group 11, with autoplay off.
                case 12:
                    if (this.playlist != null) {
                        audioItem = this.playlist.getItem(index);
                        if (audioItem != null && audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
                            if (this.cacheService != null) {
                                this.cacheService.download(audioItem.getUri(), false, false);
                            } else {
                                Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;

                // Cancelling needs the bound cache service; without it this choice does nothing.
                case 13:
                    if (this.playlist != null && this.cacheService != null) {
                        audioItem = this.playlist.getItem(index);
                        if (audioItem != null) {
                            this.cacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;

                // Deletion goes through the bound cache service or, without one, a DELETE start
                // intent.
                case 19:
                    if (this.playlist != null) {
                        audioItem = this.playlist.getItem(index);
                        if (audioItem != null) {
                            if (this.cacheService != null) {
                                this.cacheService.deleteCache(audioItem.getUri());
                            } else {
                                Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", audioItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;

                // Groups 1, 2 and 3 set the item as ringtone, notification or alarm sound, each
                // only while its feature flag is on.
                case 1:
                    if (this.ringtoneEnabled) {
                        setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;

                case 2:
                    if (this.notificationEnabled) {
                        setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;

                case 3:
                    if (this.alarmEnabled) {
                        setAsRingtone(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;

                // Shares a text built by describeItem. An item that yields empty text falls back
                // to the listening-to string with the list title. A missing playlist or item shows
                // an error toast and sends nothing.
                case 4:
                    if (this.shareEnabled) {
                        Intent shareIntent = null;

                        if (this.playlist != null) {

                            AudioItem selected = this.playlist.getItem(index);
                            if (selected != null) {
                                String message = describeItem(selected);
                                if (message.length() == 0) {
                                    message = getString(R.string.listening_to, ActionBarHelper.getTitle(this, this.listType));
                                }
                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                default:
                    result = super.onContextItemSelected(item);

            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * Builds the screen, restores saved dialog and refresh state, then obtains a playlist. If the
     * manager is idle, expandable tracks are loaded through it, while a fixed set is built
     * directly and bound at once. If the manager is busy, no request is made here, and the
     * playlist arrives later through the playlist receiver.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        // setInflatedId(-1) keeps the inflated view's own id from the music_controls layout.
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(-1);
            View musicControlsView = stub.inflate();
            if (musicControlsView == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView trackTitle = (TextView) musicControlsView.findViewById(R.id.track_title);
                if (trackTitle != null) {
                    try {
                        // A parse failure is swallowed, and the title keeps its layout color.
                        trackTitle.setTextColor(ColorParser.parse("#bebebe"));
                    } catch (IllegalArgumentException ex) {
                    }
                }
            }
        }

        // Controls may be absent from a layout, so each lookup is null-checked; the activity is
        // the single click listener for all of them.
        if (this.playButton == null) {
            this.playButton = (ImageButton) findViewById(R.id.play);
        }
        if (this.playButton != null) this.playButton.setOnClickListener(this);

        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (this.pauseButton != null) this.pauseButton.setOnClickListener(this);

        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) prevButton.setOnClickListener(this);

        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) nextButton.setOnClickListener(this);

        View shuffle = findViewById(R.id.indicator_shuffle_box);
        if (shuffle != null) {
            shuffle.setOnClickListener(this);
        }

        View repeat = findViewById(R.id.indicator_repeat_box);
        if (repeat != null) {
            repeat.setOnClickListener(this);
        }

        if (this.listType == -1) {
            this.listType = ActionBarHelper.getStyle(this);
        }

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            ActionBarHelper.setup(bar, false, themeHelper.shouldUseHomeAsUp(this, "list"));
            ActionBarHelper.applyStyle(this, bar, this.listType);
        }

        ListView list = getListView();
        registerForContextMenu(list);
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            frosting.setBackgroundColor(0x7F333333);
        }

        // True when a track info fetch was running at save time.
        boolean gettingTrackInfo = false;
        // Reads back the keys written by onSaveInstanceState; a restored status text is put on the
        // title view at once.
        if (savedInstanceState != null) {
            this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            this.lastBadHtml = savedInstanceState.getString("LastBad7Html");
            String message = "got mLastBad7Html: " + this.lastBadHtml;
            this.pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            gettingTrackInfo = (this.pendingItem != null);
            this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            this.listScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            this.statusText = savedInstanceState.getString("StatusText");
            if (this.statusText != null) {
                setTrackTitle(this.statusText);
            }
            this.refreshPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        // A recreation after rotation skips bindListAdapter's auto-play check.
        this.initialSync = (savedInstanceState == null);

        // A new load is requested only from an idle manager. While it is loading or expanding,
        // only the expandable flag and the spinner are prepared.
        if (!Audio97292_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio97292_track_types, R.array.Audio97292_track_files);
            if (this.playlistExpandable) {
                this.needRefreshAction = true;
                // maxAgeMillis is 0 when the info dialog was showing or pending, and
                // DateUtils.DAY_IN_MILLIS (86,400,000) otherwise. The manager receives it as
                // MAX_AGE_MILLISECS.
                loadPlaylist(this.showingTrackInfo || gettingTrackInfo ? 0 : DateUtils.DAY_IN_MILLIS);
            } else {
                // Non-expandable tracks come straight from the four resource arrays, with order
                // and repeat taken from preferences, and are shown immediately.
                this.playlist = new PlaylistExpander(this)
                        .setId(PLAYLIST_KEY)
                        .addTracks(this, R.array.Audio97292_track_files, R.array.Audio97292_track_titles, R.array.Audio97292_track_descriptions, R.array.Audio97292_track_types)
                        .setSource(PlaylistSource.AUTOMATIC)
                        .setPlayOrder(getPlaylistMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();
                bindListAdapter(list);
            }
        } else {
            if (savedInstanceState == null) {
                this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio97292_track_types, R.array.Audio97292_track_files);
                // Only on a fresh start are these flags worked out here; after a restore the saved
                // values stand.
                this.needRefreshAction = this.playlistExpandable;
            }
            // refreshItem is still null here, so this only sets refreshPending;
            // onCreateOptionsMenu starts the spinner.
            if (Audio97292_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        // Hardware volume keys then change the music stream while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityTracker.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        ThemeUtils.apply(this);

        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            this.rotation = display.getRotation();
        }
    }

    /**
     * Builds the row menu. It offers track info when the playlist has an item at the index, then
     * ringtone (only with a phone radio), notification, alarm and share entries by their flags.
     * Item ids hold the raw list position, and onContextItemSelected adds listOffset again. An
     * invalid index leaves the menu empty.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int index = info.position + this.listOffset;

        if (this.playlist != null && this.playlist.isValidIndex(index)) {
            AudioItem item = this.playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (this.ringtoneEnabled && hasPhoneRadio()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (this.notificationEnabled) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (this.alarmEnabled) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (this.shareEnabled) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Dialog 3 is an indeterminate progress dialog whose cancel listener gets the activity. Dialog
     * 2 inflates the info view into trackInfoView, which onPrepareDialog and onSaveInstanceState
     * read. Dialog 0 is the about dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        LayoutInflater inflater;

        switch (id) {

            case 3:
                dialog = new ProgressDialog(this);
                ((ProgressDialog) dialog).setMessage(getString(R.string.getting_track_info));
                ((ProgressDialog) dialog).setIndeterminate(true);
                dialog.setOnCancelListener(new PendingCancelListener(this));
                break;

            case 2:
                inflater = LayoutInflater.from(this);
                this.trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(this.trackInfoView)
                        .setPositiveButton(android.R.string.ok, new InfoOkListener(this))
                        .setOnCancelListener(new InfoCancelListener(this))
                        .create();
                break;

            case 0:
                dialog = AboutDialogs.create2(this);
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * The share provider gets an intent built from what is playing when the menu is created; with
     * sharing off, the share item is removed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (this.shareMenuEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareProvider = (ShareActionProvider) shareItem.getActionProvider();
                if (shareProvider != null) {
                    shareProvider.setShareHistoryFileName("share_history.xml");
                    Intent shareIntent = createShareIntent();
                    shareProvider.setShareIntent(shareIntent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);

        // Keeps refreshItem for the spinner and applies any request made before the menu existed.
        if (this.needRefreshAction) {
            this.refreshItem = menu.findItem(R.id.refresh);
            if (this.refreshPending) {
                showRefreshProgress();
            }
        } else {
            this.refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a pending info fetch, forgets the service and the pending item, and clears the album
     * art view's drawables before dropping it.
     */
    @Override
    protected void onDestroy() {
        ActivityTracker.onDestroy(this);
        super.onDestroy();

        AudioService service = this.audioService;

        if (this.pendingLoadTask != null) {
            this.pendingLoadTask.cancel(true);
            this.pendingLoadTask = null;
        }
        this.pendingItem = null;
        this.audioService = null;

        if (this.albumArt != null) {
            this.albumArt.setImageDrawable(null);
            this.albumArt.setBackgroundDrawable(null);
            this.albumArt = null;
        }
    }

    /**
     * Playback starts at position plus listOffset; a negative sum is ignored.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        int actualPosition = position + this.listOffset;
        if (actualPosition >= 0) {
            playItem(actualPosition);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Shuffle items, and repeat items without a playlist, return false. ActionBarHelper and then
     * the superclass then also get the same item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.stop:
                if (this.audioService != null) {
                    Intent intent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
                    startService(intent);
                }
                result = true;
                break;

            // Saves the scroll position and current track before asking the manager to rebuild the
            // playlist.
            case R.id.refresh:
                savePreferences();
                expandPlaylist();
                result = true;
                break;

            case R.id.share:
                Intent shareIntent = createShareIntent();
                startActivity(shareIntent);
                result = true;
                break;

            case R.id.shuffle_mode_on:
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                result = false;
                break;

            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                result = false;
                break;

            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    result = true;
                } else {
                    result = false;
                }
                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    result = true;
                } else {
                    result = false;
                }
                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    result = true;
                } else {
                    result = false;
                }
                break;

            // Always shows the no-current-track toast and reports the item handled.
            case R.id.goto_current_track:
                if (playlist != null) {
                    AudioService service = this.audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                result = true;
                break;

            default:
                result = false;
                break;
        }

        if (!result) {
            result = ActionBarHelper.handleOptionsItem(this, item);
            if (!result) {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    /**
     * Writes scroll position and current track on every pause, so bindListAdapter can restore
     * them.
     */
    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();

        savePreferences();

        this.retainingConfig = false;
    }

    /**
     * Dialog 2 is filled from the trackInfo fields. Each optional section's heading, divider and
     * text are shown only when its text is non-empty, and an empty title shows the no-title
     * string. Dialog 3 starts loading info for pendingItem, or posts NoItemRunnable when there is
     * none.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            if (this.showingTrackInfo && this.trackInfoView != null) {
                TextView titleView = (TextView) this.trackInfoView.findViewById(R.id.title_text);
                if (titleView != null) {
                    if (this.trackInfoTitle == null || this.trackInfoTitle.length() <= 0) {
                        titleView.setText(getString(R.string.track_has_no_title));
                    } else {
                        titleView.setText(this.trackInfoTitle);
                    }
                }

                View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
                TextView artistView = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
                if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistView != null) {
                        artistView.setText(this.trackInfoArtist);
                        artistView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistView != null) {
                        artistView.setVisibility(View.GONE);
                    }
                }

                View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
                View albumLine = this.trackInfoView.findViewById(R.id.album_line);
                TextView albumView = (TextView) this.trackInfoView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (albumView != null) {
                        albumView.setText(this.trackInfoAlbum);
                        albumView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (albumView != null) {
                        albumView.setVisibility(View.GONE);
                    }
                }

                View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
                View yearLine = this.trackInfoView.findViewById(R.id.year_line);
                TextView yearView = (TextView) this.trackInfoView.findViewById(R.id.year_text);
                if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (yearView != null) {
                        yearView.setText(this.trackInfoYear);
                        yearView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (yearView != null) {
                        yearView.setVisibility(View.GONE);
                    }
                }

                View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastView = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
                if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastView != null) {
                        shoutcastView.setText(this.trackInfoShoutcast);
                        shoutcastView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (shoutcastView != null) {
                        shoutcastView.setVisibility(View.GONE);
                    }
                }

                View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
                TextView descriptionView = (TextView) this.trackInfoView.findViewById(R.id.description_text);
                if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionView != null) {
                        descriptionView.setText(this.trackInfoDescription);
                        descriptionView.setVisibility(View.VISIBLE);
                        // Posted to the scroll view's queue rather than run now, so it executes
                        // after the new text has been set.
                        final ScrollView scrollView = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            scrollView.post(new Audio97292ScrollRunnable(this, scrollView));
                        }
                    }
                } else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (descriptionView != null) {
                        descriptionView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            if (this.pendingItem != null) {
                AudioItem item = this.pendingItem;
                // A live stream queries metadata unless its uri equals lastBadHtml. In that case
                // postTrackInfo gets AudioResult.empty(), and the dialog shows item data only.
                if (item.getTrackType().isLiveStream()) {
                    if (isNewBadHtml(item.getUri())) {
                        this.pendingItem = item;
                        Audio97292MetadataCallback callback = new Audio97292MetadataCallback(this, item);
                        MetadataFetchTask task = new MetadataFetchTask(callback);
                        this.pendingLoadTask = task;
                        task.execute(new String[]{item.getUri()});
                    } else {
                        postTrackInfo(item, AudioResult.empty());
                    }
                } else {
                    this.pendingItem = item;
                    Audio97292LoadCallback callback = new Audio97292LoadCallback(this, item);
                    // The asset path gets the playlist folder as a prefix when one is set: uri
                    // a.mp3 in folder music opens music/a.mp3.
                    if (item.isAsset()) {
                        AssetLoadTask task = new AssetLoadTask(callback);
                        this.pendingLoadTask = task;
                        try {
                            AssetManager assets = getAssets();
                            String code = item.getUri();
                            String folder = this.playlist != null ? this.playlist.getFolder() : null;
                            if (folder != null && !"".equals(folder)) {
                                code = folder + "/" + code;
                            }
                            AssetFileDescriptor afd = assets.openFd(code);
                            task.execute(new AssetFileDescriptor[]{afd});
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            this.pendingLoadTask = null;
                            this.pendingItem = null;
                            if (this.handler != null) {
                                this.handler.post(new Audio97292LoadErrorRunnable(this, item));
                            }
                        }
                    } else {
                        // Any other track is loaded from its uri by a StreamLoadTask.
                        StreamLoadTask task = new StreamLoadTask(callback);
                        this.pendingLoadTask = task;
                        task.execute(new String[]{item.getUri()});
                    }
                }
            } else if (this.handler != null) {
                this.handler.post(new NoItemRunnable(this));
            }
        }
    }

    /**
     * Checks the submenu entries that match the stored order and repeat mode; an unknown repeat
     * mode checks the off entry.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleModeItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleModeItem != null) {
            SubMenu shuffleMenu = shuffleModeItem.getSubMenu();
            if (shuffleMenu != null) {
                MenuItem modeItem = shuffleMenu.findItem(getPlaylistMode() == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (modeItem != null) {
                    modeItem.setChecked(true);
                }
            }
        }

        MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
        if (repeatModeItem != null) {
            SubMenu repeatMenu = repeatModeItem.getSubMenu();
            if (repeatMenu != null) {
                RepeatMode repeatMode = getRepeatMode();
                int itemId;
                switch (repeatMode) {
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
                MenuItem modeItem = repeatMenu.findItem(itemId);
                if (modeItem != null) {
                    modeItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * For expandable tracks, the stored manager status decides: EXPANDED re-expands, SAVED reloads
     * with a one-day maximum age, and any other status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus status = Audio97292_PlaylistManager.readStatus(this);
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
        this.listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The saved list state is applied once and then cleared, so a later resume keeps the
        // user's current scroll.
        if (this.listState != null) {
            getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        ActivityTracker.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        this.retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * pendingItem is written only when present, so onCreate's null check tells whether a fetch was
     * running. The info dialog's scroll is captured only while it is showing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", this.listState);
        if (this.pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", this.pendingItem);
        }
        outState.putString("LastBad7Html", this.lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo && this.trackInfoView != null) {
            View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                this.listScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", this.listScrollY);
            }
        }

        outState.putString("TrackInfoTitle", this.trackInfoTitle);
        outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
        outState.putString("TrackInfoArtist", this.trackInfoArtist);
        outState.putString("TrackInfoYear", this.trackInfoYear);
        outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        outState.putString("TrackInfoDescription", this.trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", this.refreshPending);
        outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        outState.putString("StatusText", this.statusText);
    }

    /**
     * Binds to AudioService once; bindRequested stops repeat binds before the connection reports
     * back. Each of the three receivers is registered only when not already registered, and onStop
     * undoes all of this. The final updateSeekBar disables the bar until the service holds this
     * list.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.onStart(this);
        ActionBarHelper.updateStyle(getSupportActionBar(), this.listType);

        // Reads the player type preference on each start.
        this.playerType = PodcastPreferences.getPlayerType(this);
        if (!this.serviceConnected && !this.bindRequested) {
            this.bindRequested = true;
            Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);
            bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);
        }

        if (serviceReceiver == null) {
            IntentFilter intentFilter;
            intentFilter = new IntentFilter("com.weltelor.dangdutnewpalapaoffline.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");

            serviceReceiver = new Audio97292$AudioServiceReceiver(this);
            if (serviceReceiver != null)
                registerReceiver(serviceReceiver, intentFilter);
        }

        if (ringtoneReceiver == null) {
            IntentFilter intentFilter;
            intentFilter = new IntentFilter("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            ringtoneReceiver = new Audio97292$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null)
                registerReceiver(ringtoneReceiver, intentFilter);
        }

        if (playlistReceiver == null) {
            IntentFilter intentFilter;
            intentFilter = new IntentFilter("com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            playlistReceiver = new Audio97292$PlaylistManagerReceiver(this);
            if (playlistReceiver != null)
                registerReceiver(playlistReceiver, intentFilter);
        }

        updateSeekBar();
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding. It then
     * cancels infoTask, unbinds, and unregisters the receivers. seekBar and trackTitleView are
     * dropped so later calls look them up again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.playlistExpandable) {
            if (!Audio97292_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylist();
            }
        }

        if (this.infoTask != null) {
            this.infoTask.cancel(true);
            this.infoTask = null;
        }

        // Unbinds even while a bind is still pending; both flags reset so the next onStart binds
        // again.
        if (this.serviceConnected || this.bindRequested) {
            unbindService(this.serviceConnection);
            this.serviceConnected = false;
            this.bindRequested = false;
        }

        if (this.serviceReceiver != null) {
            unregisterReceiver(serviceReceiver);
            this.serviceReceiver = null;
        }

        if (this.ringtoneReceiver != null) {
            unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }

        if (this.playlistReceiver != null) {
            unregisterReceiver(this.playlistReceiver);
            this.playlistReceiver = null;
        }

        this.trackTitleView = null;
        this.seekBar = null;
        hideRefreshProgress();
        ActivityTracker.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = this.audioService;
    }

    /** Whether the device has a phone radio, i.e. can ring for calls. */
    private boolean hasPhoneRadio() {
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // A null TelephonyManager counts as having a radio.
        return manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Builds share text for one item. Title S with album A and year Y gives S (A, Y); a web link
     * adds a space and its uri. Without a title the uri is used alone, with no details. The result
     * is wrapped in the listening_to string, or is empty when nothing was found.
     */
    private String describeItem(AudioItem item) {
        String message;

        if (item != null) {
            message = item.getTitle();
            if (message == null || message.length() <= 0) {
                String uri = item.getUri();
                if (uri != null && uri.length() > 0) {
                    message = item.getUri();
                } else {
                    message = "";
                }
            } else {
                String album = item.getAlbum();
                String artist = item.getArtist();
                String year = item.getYear();

                boolean hasAlbum = (album != null && album.length() > 0);
                boolean hasArtist = (artist != null && artist.length() > 0);
                boolean hasYear = (year != null && year.length() > 0);

                if (hasAlbum || hasArtist || hasYear) {
                    message += " (";
                    if (hasAlbum) {
                        message += album;
                        if (hasArtist) {
                            message += ", " + artist;
                        }
                        if (hasYear) {
                            message += ", " + year;
                        }
                    } else if (hasArtist) {
                        message += artist;
                        if (hasYear) {
                            message += ", " + year;
                        }
                    } else if (hasYear) {
                        message += year;
                    }
                    message += ")";
                }

                if (item.isWebLink()) {
                    if (message.length() > 0) {
                        message += " ";
                    }
                    message += item.getUri();
                }
            }
        } else {
            message = "";
        }
        return message.length() > 0 ? getString(R.string.listening_to, message) : "";
    }

    /**
     * Prefers the service's now-playing text, ignored when it equals the no-track string, plus the
     * uri of a web link. Without a service track it describes the playlist's current item. When
     * both give nothing, it falls back to the list title.
     */
    private Intent createShareIntent() {
        String message = "";
        if (this.audioService != null && this.audioService.hasTrack()) {
            String trackName = this.audioService.getNowPlayingText();
            if (trackName != null && trackName.length() > 0 && !trackName.equals(getString(R.string.no_track))) {
                message = getString(R.string.listening_to, trackName);
            }
            AudioItem currentItem = this.audioService.getCurrentItem();
            if (currentItem != null && currentItem.isWebLink()) {
                if (message.length() > 0) {
                    message += " ";
                }
                message += currentItem.getUri();
            }
        } else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            message = describeItem(this.playlist.getCurrentItem());
        }
        if (message.length() == 0) {
            message = getString(R.string.listening_to, ActionBarHelper.getTitle(this, this.listType));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        return intent;
    }

    /**
     * Also clears refreshPending, so a spinner requested before the menu existed is not started
     * later.
     */
    void hideRefreshProgress() {
        if (this.refreshItem != null) {
            this.refreshItem.setActionView(null);
        }
        this.refreshPending = false;
    }

    /**
     * A null uri counts as not new, so no fetch starts for it.
     */
    boolean isNewBadHtml(String uri) {
        return uri != null && !uri.equals(this.lastBadHtml);
    }

    /**
     * Needs the bound cache service; a null or empty uri is never reported as cached.
     */
    boolean isCached(String uri) {
        return this.cacheService != null && uri != null && uri.length() > 0
                && new File(this.cacheService.getFilePath(uri)).exists();
    }

    /**
     * Pending state is cleared before posting. Audio97292TrackInfoRunnable runs later on the thread of the
     * handler, which was created with the activity.
     */
    void postTrackInfo(AudioItem item, AudioResult audioResult) {
        this.pendingLoadTask = null;
        this.pendingItem = null;
        if (this.handler != null) {
            this.handler.post(new Audio97292TrackInfoRunnable(this, item, audioResult));
        }
    }

    /**
     * Needs mounted external storage, a playlist, a valid index and a non-stream item. The
     * ringtone type also needs a phone radio, while notification and alarm sounds do not. The
     * request goes to SetRingtoneService with the item, folder and type, and each failed check
     * shows its own toast.
     */
    private void setAsRingtone(int index, int type) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            AudioItem item;

            if (this.playlist != null) {
                if (this.playlist.isValidIndex(index)) {
                    item = this.playlist.getItem(index);
                } else {
                    item = null;
                }

                if (item != null) {
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeName(type)), Toast.LENGTH_LONG).show();
                    } else if (hasPhoneRadio() || type != RingtoneManager.TYPE_RINGTONE) {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                        intent.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                    } else {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeName(type)), Toast.LENGTH_LONG).show();
        }
    }

    private void showToast(String message) {
        // Null or empty messages are ignored.
        if (message != null && message.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (this.toast != null) {
                this.toast.setText(message);
                this.toast.show();
            }
        }
    }

    /**
     * Accepts only the three RingtoneManager types; any other value throws
     * IllegalArgumentException.
     */
    private String getTypeName(int type) {
        switch (type) {
            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);

            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);

            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);

            default:
                throw new IllegalArgumentException("Invalid type: " + type);

        }
    }

    /**
     * Stores the first visible row and its top offset. With row 12 scrolled up by 30 px, listIndex
     * is 12 and listTop is -30, which bindListAdapter passes to setSelectionFromTop. Player state
     * and current track are stored only with a playlist; commit writes synchronously.
     */
    private void savePreferences() {
        int index = getListView().getFirstVisiblePosition();

        View expandedChild = getListView().getChildAt(0);
        int top = (expandedChild == null) ? 0 : expandedChild.getTop();

        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                if (this.playlist != null) {
                    editor.putString("playerState", this.playlist.getPlayerState().name());
                    editor.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * Re-finds the seek bar. When the service holds this list, it sets max to the duration and the
     * position and time labels, showing 0:00 when the service returns -1. The progress runnable is
     * scheduled one second ahead only while playing, and a new seek listener is attached on each
     * call. Otherwise the bar is disabled.
     */
    void updateSeekBar() {
        int current;
        int duration;

        this.seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (this.seekBar != null) {
            // Equivalent to audioService != null && isPlayingPlaylist().
            boolean playingPlaylist = !((this.audioService == null) || !this.isPlayingPlaylist());
            if (playingPlaylist) {
                this.seekBar.setEnabled(true);

                if (this.audioService.hasTrack()) {
                    this.seekBar.setMax(this.audioService.getDuration());
                    // trackTitleView is null after onStop and after playItem; only then is the
                    // title taken from the service here.
                    if (this.trackTitleView == null) {
                        setTrackTitle(this.audioService.getNowPlayingText());
                    }
                    current = this.audioService.getPosition();
                    if (current != -1) {
                        this.seekBar.setProgress(current);
                        setTimeCurrent(TimeFormat.format(current));
                    } else {
                        this.seekBar.setProgress(0);
                        setTimeCurrent("0:00");
                    }
                    duration = this.audioService.getDuration();
                    if (duration != -1) {
                        setTimeTotal(TimeFormat.format(duration));
                    } else {
                        setTimeTotal("0:00");
                    }
                    if (this.audioService.isPlaying()) {
                        this.seekBar.postDelayed(progressRunnable, 1000);
                    }
                } else {
                    this.seekBar.setProgress(0);
                }
                this.seekBar.setOnSeekBarChangeListener(new Audio97292SeekListener(this));
                updatePlayPauseButtons(this.audioService.isPlaying());
            } else {
                this.seekBar.setEnabled(false);
            }
        }
    }

    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageView albumArt;

    /**
     * A service playing another list counts as not playing, so the play button stays visible.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean isPlaying = playing && isPlayingPlaylist();
        if (this.playButton == null) {
            this.playButton = (ImageButton) findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (isPlaying) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (isPlaying) {
                this.pauseButton.setVisibility(View.VISIBLE);
            } else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes the index current, hands the playlist to the service with resume off, and sends a play
     * intent for that track. The item is read from the list adapter, so an adapter must be set
     * before this runs.
     */
    private void playItem(int index) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(index);
        }

        AudioItem item = (AudioItem) getListAdapter().getItem(index);

        if (item != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.refresh();
            // Resume is turned off so that this request starts its track fresh.
            this.audioService.setResume(false);
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TRACK_INDEX", index);
            startService(intent);
            // Clearing the title view makes the next updateSeekBar take the title from the
            // service.
            this.trackTitleView = null;
            // If not yet connected, the play intent is also used to bind, and bindRequested is set
            // so onStart does not bind again.
            if (!this.serviceConnected) {
                this.bindRequested = true;
                bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    void updateRepeatIndicator(RepeatMode mode) {
        ImageView indicatorImage = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicatorImage != null) {
            // Any mode other than ONE_TRACK and ALL_TRACKS shows the off icon.
            switch (mode) {
                case OFF:
                    indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;

                case ONE_TRACK:
                    indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;

                case ALL_TRACKS:
                    indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;

                default:
                    indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;

            }
        }
    }

    private void setTimeTotal(String text) {
        // Found lazily and kept, since the time views are updated on each progress tick.
        if (this.timeTotal == null) {
            this.timeTotal = (TextView) findViewById(R.id.time_total);
        }
        if (this.timeTotal != null) {
            this.timeTotal.setText(text);
        }
    }

    void updateShuffleIndicator(PlayOrder mode) {
        ImageView indicatorImage = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicatorImage != null) {
            switch (mode) {
                case SEQUENTIAL:
                    indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;

                case SHUFFLE:
                    indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;

                default:
                    indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    final void setTimeCurrent(String text) {
        if (this.timeCurrent == null) {
            this.timeCurrent = (TextView) findViewById(R.id.time_current);
        }
        if (this.timeCurrent != null) {
            this.timeCurrent.setText(text);
        }
    }

    final void setTrackTitle(final String title) {
        // statusText is updated even without a title view, so the text can still be saved and
        // restored.
        this.statusText = title;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(title);
        }
    }

    final boolean isPlayingPlaylist() {
        // False when either side is absent; otherwise Playlist.matches against the service's list
        // decides.
        return this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist());
    }

    /**
     * Reads REPEAT_MODE from the AudioActivity preferences, defaulting to OFF. Enum.valueOf never
     * returns null, so the fallbacks below apply only when getSharedPreferences returns null. A
     * stored name RepeatMode lacks throws.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode result = null;
        SharedPreferences preferences = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", MODE_PRIVATE);
        if (preferences != null) {
            result = RepeatMode.valueOf(preferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (result == null) {
            if (this.playlist != null) {
                result = this.playlist.getRepeatMode();
            } else if (this.audioService != null) {
                result = this.audioService.getRepeatMode();
            } else {
                result = RepeatMode.OFF;
            }
        }
        return result;
    }

    /**
     * Asks the manager to load PLAYLIST_FILENAME no older than maxAgeMillis; the playlist receiver
     * handles the LOADED and NOT_LOADED broadcasts.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent playlistIntent = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.action.LOAD", null, this, Audio97292_PlaylistManager.class);
        playlistIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        playlistIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(playlistIntent);
    }

    /**
     * The manager is given this.playlist as its current playlist before the SAVE intent starts.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.action.SAVE", null, this, Audio97292_PlaylistManager.class);
        intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        Audio97292_PlaylistManager.setCurrentPlaylist(this.playlist);
        startService(intent);
    }

    /**
     * Builds a playlist shell without tracks, carrying id, source, order, repeat and owner, and
     * registers it with the manager. The four track resource ids go along so the manager fills it
     * and saves after expanding. The spinner starts now and the playlist receiver stops it. A null
     * build shows a toast and rebinds the current list.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio97292_PlaylistManager.class);
        Playlist playlist = new PlaylistExpander(this)
                .setId(PLAYLIST_KEY)
                .setSource(PlaylistSource.AUTOMATIC)
                .setPlayOrder(getPlaylistMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();
        if (playlist != null) {
            Audio97292_PlaylistManager.setCurrentPlaylist(playlist);
            intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILES_RES_ID", R.array.Audio97292_track_files);
            intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio97292_track_titles);
            intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio97292_track_descriptions);
            intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio97292_track_types);
            intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
            intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            bindListAdapter(getListView());
        }
    }

    /**
     * Reads PLAYLIST_MODE with SEQUENTIAL as default. As in getRepeatMode, the fallbacks apply
     * only when getSharedPreferences returns null.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder result = null;
        SharedPreferences preferences = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", MODE_PRIVATE);
        if (preferences != null) {
            result = PlayOrder.valueOf(preferences.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (result == null) {
            if (this.playlist != null) {
                result = this.playlist.getPlayOrder();
            } else if (this.audioService != null) {
                result = this.audioService.getPlayOrder();
            } else {
                result = PlayOrder.SEQUENTIAL;
            }
        }
        return result;
    }

    /**
     * Applies the order to this activity's playlist and to the service's. The service list is
     * reshuffled only when there is no local list or its order differs from the freshly shuffled
     * local one, so a service list already in that order keeps it. Then the indicator, the
     * PLAYLIST_MODE preference and an optional toast follow.
     */
    private void setPlaylistMode(PlayOrder mode, String textMessage) {
        Playlist playlist = null;
        if (this.playlist != null) {
            this.playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                this.playlist.shuffle();
            }
        }
        if (this.audioService != null) {
            playlist = this.audioService.getPlaylist();
        }
        if (playlist != null) {
            playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                if (this.playlist != null ? !playlist.hasSameOrder(this.playlist) : true) {
                    playlist.shuffle();
                }
            }
        }

        updateShuffleIndicator(mode);
        SharedPreferences preferences = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }

        if (textMessage != null && textMessage.length() > 0) {
            showToast(textMessage);
        }
    }

    /** Fills the track info fields from the item and, for streams, from the server's status data. */
    final void setTrackInfo(AudioItem item, AudioResult info) {
        // Compared by identity, so only the exact AudioResult.empty() instance counts as no data.
        if (info != null && info != AudioResult.empty()) {
            String newline = System.getProperty("line.separator");
            if (info.getSongTitle().length() > 0) {
                // The song title sits two line breaks below the item title.
                this.trackInfoTitle = item.getTitle() + newline + newline + info.getSongTitle();
            } else {
                this.trackInfoTitle = item.getTitle();
            }
            // A nonzero status reads online. Listeners, peak, maximum and bitrate follow one per
            // line.
            this.trackInfoShoutcast = new StringBuilder()
                    .append(info.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(newline)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_peak_listeners, Integer.valueOf(info.getPeakListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_max_listeners, Integer.valueOf(info.getMaxListeners())))
                    .append(newline)
                    .append(getString(R.string.metadata_bitrate, Integer.valueOf(info.getBitrate())))
                    .toString();
        } else {
            this.trackInfoTitle = item.getTitle();
            this.trackInfoShoutcast = "";
        }
        // Artist, album and year are always emptied, so onPrepareDialog hides those sections.
        this.trackInfoArtist = "";
        this.trackInfoAlbum = "";
        this.trackInfoYear = "";
        this.trackInfoDescription = item.getDescription();
    }

    /**
     * Hands a freshly loaded playlist to the audio service, keeping the service's current
     * track selected. Leaves the service alone while it plays an unrelated playlist.
     */
    final void syncServicePlaylist(Playlist newPlaylist) {
        if (this.audioService != null && newPlaylist != null) {
            Playlist oldPlaylist = this.audioService.getPlaylist();
            if (oldPlaylist != null) {
                // Called right before isEqualTo, in that order.
                Playlist.prepareCompare();
                // When the service already holds a list equal to this.playlist, the new list's
                // index is kept and only the player state is copied.
                if (!oldPlaylist.isEqualTo(this.playlist)) {
                    if (!oldPlaylist.matches(newPlaylist)) {
                        return;
                    }
                    // The service's old index is kept only if the item there is the service's
                    // current item. Otherwise that item is searched in the new list, first as an
                    // item, then by uri. Old index 3 naming another track, found at 5 in the new
                    // list, selects 5.
                    int position = oldPlaylist.getCurrentIndex();
                    if (position == -1 || !AudioItem.isSameItem(oldPlaylist.getItem(position), this.audioService.getCurrentItem())) {
                        AudioItem item = this.audioService.getCurrentItem();
                        if (item != null) {
                            position = newPlaylist.indexOf(item);
                            if (position == -1) {
                                position = newPlaylist.indexOfUri(item.getUri());
                            }
                        } else {
                            position = -1;
                        }
                    }
                    // -1, or an index outside the new list, leaves its current index unchanged.
                    if (newPlaylist.isValidIndex(position)) {
                        newPlaylist.setCurrentIndex(position);
                    }
                }
                newPlaylist.setPlayerState(this.audioService.getState());
            }
            // Also reached when the service had no playlist, so the new list is installed then
            // too.
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.refresh();
        }
    }

    /**
     * Repeat is set on the service itself, while shuffle is set on the service's playlist. The
     * indicator, the REPEAT_MODE preference and an optional toast follow.
     */
    private void setRepeatMode(RepeatMode mode, String textMessage) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(mode);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(mode);
        }
        updateRepeatIndicator(mode);

        SharedPreferences preferences = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        if (textMessage != null && textMessage.length() > 0) {
            showToast(textMessage);
        }
    }

    /**
     * Creates the PlaylistAdapter once and afterwards only swaps its playlist; the cast needs the
     * existing adapter to be a PlaylistAdapter. It then restores the scroll position saved by
     * savePreferences.
     */
    void bindListAdapter(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio97292));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(this.playlist);
                }
            }

            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            if (preferences != null) {
                // The defaults put the first row at the top.
                int index = preferences.getInt("listIndex", 0);
                int top = preferences.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }
            if (this.initialSync && this.playlist != null && this.audioService != null) {
                Playlist trackPlaylist = this.audioService.getPlaylist();
                boolean isSameList = playlist.matches(trackPlaylist);
                // Auto-play of index 0 happens only on a fresh start with the service connected
                // and a playlist present. It also needs the service to be active or paused on
                // some other list. initialSync is cleared afterwards, so it runs once.
                if ((this.audioService.isActive() && !isSameList) || (this.audioService.isPaused() && !isSameList)) {
                    playItem(0);
                }
                this.initialSync = false;
            }
        }
    }

    /**
     * Without a refresh item, the request is kept in refreshPending; with one, the spinner
     * replaces the item's icon at once.
     */
    final void showRefreshProgress() {
        if (this.refreshItem != null) {
            this.refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.refreshPending = false;
        } else {
            this.refreshPending = true;
        }
    }

}
