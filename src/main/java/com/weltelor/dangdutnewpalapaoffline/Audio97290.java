/*
 * Shows one fixed audio playlist as a list with a bottom bar of playback controls, and drives a
 * separately bound AudioService that does the playback. On creation the playlist is either built
 * at once from resource arrays or, if it is expandable, requested from Audio97290_PlaylistManager,
 * whose broadcasts return through Audio97290$PlaylistManagerReceiver. onStart binds the audio
 * service and registers three receivers, and onStop saves the playlist, unbinds the service and
 * unregisters the receivers. Updates from the service therefore only arrive between those two
 * calls. Shuffle and repeat changes go to both the local and the service playlist and are kept in
 * shared preferences, while a row context menu covers ringtones, sharing, track info dialogs and
 * caching.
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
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
 * The activity is also the click listener for play, pause, previous, next and the two mode
 * indicators. The receivers in this package read and write its package-visible fields directly, so
 * renaming them or changing what they mean affects those receivers.
 */
@SuppressWarnings("deprecation")
public class Audio97290 extends SherlockListActivity implements View.OnClickListener {

    /**
     * Static, so one helper serves every instance; onCreate asks it whether home-as-up is shown
     * for the "list" screen.
     */
    private static HomeUpHelper homeUpHelper = new HomeUpHelper();
    
    /**
     * -1 means the theme has not been resolved yet; onCreate fills it once from
     * ActionBarHelper.getStyle, and it is then passed to every ActionBarHelper call.
     */
    int mThemeId = -1;

    /**
     * Named preference file that holds play order and repeat mode. It is separate from
     * getPreferences(MODE_PRIVATE), which saveListPosition and setupList use for the list
     * position.
     */
    static private final String SHARED_PREFS_NAME = "com.weltelor.dangdutnewpalapaoffline.AudioActivity";

    // Preference keys (normal prefs)
    static private final String PREF_PLAYLIST_MODE = "PLAYLIST_MODE";
    static private final String PREF_REPEAT_MODE = "REPEAT_MODE";
    
    /**
     * These two keys are written to the activity's own getPreferences file in saveListPosition,
     * not to the named file above.
     */
    static private final String PREF_PLAYERSTATE = "playerState";
    static private final String PREF_CURRENT_TRACK = "currentTrack";

    // Default values for shared preferences
    static private final String PREF_DEFAULT_PLAYLIST_MODE = PlayOrder.SEQUENTIAL.name();
    /**
     * The modes are stored as enum names, so getRepeatMode and getPlaylistMode parse them back
     * with valueOf.
     */
    static private final String PREF_DEFAULT_REPEAT_MODE = RepeatMode.OFF.name();
    
    /**
     * Ids for the showDialog, onCreateDialog and onPrepareDialog calls.
     */
    private static final int ABOUT_DIALOG = 0;
    private static final int TRACK_INFO_DIALOG = 2;
    private static final int GETTING_TRACK_INFO = 3;
    
    private Audio97290$PlaylistManagerReceiver playlistReceiver;
    
    /**
     * A context menu entry uses one of these as its group id and holds the row position as its
     * item id; onContextItemSelected switches on the group.
     */
    private static final int MENU_CONTEXT_RINGTONE = 1;
    private static final int MENU_CONTEXT_NOTIFY_SOUND = 2;
    private static final int MENU_CONTEXT_ALARM_SOUND = 3;
    private static final int MENU_CONTEXT_SHARE = 4;
    private static final int MENU_CONTEXT_TRACK_INFO = 6;
    private static final int MENU_CONTEXT_DOWNLOAD_AND_PLAY = 11;
    private static final int MENU_CONTEXT_DOWNLOAD = 12;
    private static final int MENU_CONTEXT_CANCEL_DOWNLOAD = 13;
    private static final int MENU_CONTEXT_PLAY_NOW = 14;
    private static final int MENU_CONTEXT_PLAY_NEXT = 15;
    private static final int MENU_CONTEXT_PAUSE = 16;
    private static final int MENU_CONTEXT_STOP = 17;
    private static final int MENU_CONTEXT_RESET = 18;
    private static final int MENU_CONTEXT_DELETE_DOWNLOAD = 19;
    
    
    /**
     * Scroll offset of the track info dialog. onSaveInstanceState stores it while the dialog
     * shows, and onCreate restores it with a default of 0.
     */
    int detailsScrollY;
    
    
    /**
     * Text for the track info dialog. postTrackInfo fills these fields, onPrepareDialog hides any
     * section whose value is null or empty, and they survive recreation through the saved state.
     */
    String detailTitle;
    String detailAlbum;
    String detailArtist;
    String detailGenre;
    String detailComment;
    String detailDescription;
    
    /**
     * Background load started from onPrepareDialog. onDestroy cancels it, and addAudioResult
     * clears it once a result arrives.
     */
    PendingTask resolveTask;
    
    /**
     * Inflated in onCreateDialog for TRACK_INFO_DIALOG and null until then; onPrepareDialog and
     * onSaveInstanceState reach the dialog's children through it.
     */
    private View trackInfoView;
    
    /**
     * Posts track info results to the thread that created the activity.
     */
    private final Handler mainHandler = new Handler();
    
    
    /**
     * Set while the track info dialog should show its filled fields; it is saved in the instance
     * state and makes onCreate load the playlist with a maxAge of 0.
     */
    boolean trackDetailsShowing;
    /**
     * Item whose info is being loaded. It is set before showDialog(GETTING_TRACK_INFO), parcelled
     * across recreation and cleared when a result arrives.
     */
    AudioItem pendingItem;
    /**
     * onRestoreInstanceState saves this ListView state, and onResume applies it once and then
     * clears it.
     */
    private Parcelable listState;
    
    /**
     * Switches for the context menu entries; each one is checked both when the menu is built and
     * when an entry is picked.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    
    /**
     * Remembers a spinner request made before refreshItem existed; onCreateOptionsMenu replays it
     * once the item is found.
     */
    private boolean refreshInProgress;
    /**
     * Refresh menu item; null before the options menu is created and whenever the refresh action
     * is removed.
     */
    private MenuItem refreshItem;
    /**
     * Decides whether the options menu keeps the refresh action; it is set for expandable
     * playlists and saved across recreation.
     */
    private boolean needRefreshAction;
    /**
     * True when the playlist comes from the manager (load or expand) instead of being built here
     * from resource arrays; onRestart and onStop act only when it is set.
     */
    private boolean playlistExpandable;
    
    /**
     * True only on a fresh start with no saved state; setupList uses it once to line playback up
     * with the service.
     */
    boolean needsPlaybackSync;
    
    /**
     * These views are looked up lazily. onStop and playTrackAt clear trackTitleView, so the next
     * lookup finds it again and updateSeekBar takes the title from the service.
     */
    private TextView trackTitleView;
    TextView currentTimeView;
    private TextView totalTimeView;
    
    /**
     * Only one of play and pause is visible at a time; updatePlayPauseButtons swaps them.
     */
    private ImageButton playButton;
    private ImageButton pauseButton;
    
    /**
     * updateSeekBar fetches this view again on every call, and onStop sets it to null.
     */
    SeekBar seekBar;
    
    /**
     * Null until the service connection supplies the bound service, and set to null again in
     * onDestroy; code checks it, or isPlayingThisPlaylist, before using it.
     */
    AudioService audioService;
    AudioCacheService cacheService;
    
    /**
     * The playlist this screen shows; setPlaylist hands it to the service on play, sync and
     * playlist broadcasts.
     */
    Playlist playlist;
    
    /**
     * Added to every list position to give a playlist index, in onListItemClick,
     * onCreateContextMenu and onContextItemSelected.
     */
    private int listOffset;
    
    /**
     * Last text given to setTrackTitle. The receiver compares it with the no-track string, and it
     * is saved across recreation.
     */
    String statusText;
    
    // Used to move progress bar and current time
    PositionUpdater progressUpdater = new PositionUpdater(new BlinkRunnable22(this));
    /**
     * updateSeekBar posts this on the seek bar with a delay of 1000 ms while the service is
     * playing.
     */
    Runnable seekUpdater = new ProgressUpdateRunnable22(this);
    
    private Audio97290$AudioServiceReceiver audioServiceReceiver;
    private Audio97290$SetRingtoneReceiver ringtoneReceiver;
    
    /**
     * serviceConnected and serviceBinding track the audio service binding: onStart binds only when
     * both are false, and onStop unbinds when either one is true.
     */
    boolean cacheBound;
    boolean serviceConnected = false;
    private boolean serviceBinding = false;
    
    boolean pendingStart = false;
    /**
     * volatile, so a write made on one thread is seen by the others. The value is saved in the
     * instance state, and hasNewHtml rejects a URL equal to it, which skips a live metadata fetch
     * for that URL.
     */
    volatile String deadLinkUrl;
    
    /**
     * A single toast is reused, so quick mode changes replace its text instead of queueing new
     * toasts.
     */
    private Toast statusToast = null;
    
    /**
     * onStop cancels this task and clears the field.
     */
    private CacheStatusTask2 pendingTask;


	/**
	 * The same audioConnection instance passed to bindService is passed to unbindService in
	 * onStop, so it must not be replaced while bound.
	 */
	private ServiceConnection audioConnection = new PlaybackServiceConnection22(this);
    
    private ServiceConnection cacheConnection = new CacheServiceConnection22(this);

    
    /**
     * With a refresh item the spinner shows at once and the pending flag is cleared. Without one,
     * because the menu is not built yet, refreshInProgress records the request for
     * onCreateOptionsMenu.
     */
    private void showRefreshProgress() {
        
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshInProgress = false;
        } else {
            refreshInProgress = true;
        }
    }
    
    /**
     * Hides the spinner and drops any pending request. The playlist receiver calls it when
     * expansion ends, and onStop calls it as well.
     */
    final void hideRefreshProgress() {
        
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        refreshInProgress = false;
    }
    
    /**
     * statusText is updated even when the view cannot be found, so the text can still be saved and
     * compared.
     */
    final void setTrackTitle(String title) {
        
        this.statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }
    
    /**
     * Shows the track length label; it is looked up lazily like the other labels.
     */
    private void setTotalTime(String duration) {
        
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(duration);
        }
    }
    
    final void setCurrentTime(String position) {
        
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(position);
        }
    }
    
    /**
     * Moves the bar to the start and sets the label to 0:00; the receiver calls this on Stopped.
     */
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
     * Does nothing until currentTimeView has been looked up. The label is made visible again
     * because blinking may have stopped while it was hidden.
     */
    void stopTimeBlink() {
        
        if (progressUpdater != null && currentTimeView != null) {
            progressUpdater.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Starts the paused-state blink; the receiver calls this on Paused, and so does the playlist
     * receiver for a paused player.
     */
    void startTimeBlink() {
        
        if (progressUpdater != null) {
            progressUpdater.start();
        }
    }
    
    
    /**
     * Builds the now-playing line used for sharing. Title "Song", artist "Ari" and album "Live"
     * give "Song (Ari, Live)"; a title alone gives "Song". With no title the URL alone is used. A
     * null item or an item with neither title nor URL yields "".
     */
    private String buildNowPlayingText(AudioItem item) {
        
        String newText = "";
        if (item != null) {
            
            String title = item.getTitle();
            if (title != null && title.length() > 0) {
                
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean showArtist = artist != null && artist.length() > 0;
                boolean showAlbum = album != null && album.length() > 0;
                boolean showYear = year != null && year.length() > 0;
                // Each present extra goes in the parentheses in the order artist, album, year,
                // separated by commas; title "Song" with only year "1999" gives "Song (1999)".
                if (showArtist || showAlbum || showYear) {
                    
                    newText = title + " (";
                    if (showArtist) {
                        newText += artist;
                        if (showAlbum) {
                            newText += ", " + album;
                        }
                        if (showYear) {
                            newText += ", " + year;
                        }
                        
                    } else if (showAlbum) {
                        
                        newText += album;
                        if (showYear) {
                            newText += ", " + year;
                        }
                        
                    } else if (showYear) {
                        newText += year;
                    }
                    newText += ")";
                    
                } else {
                    newText = title;
                }
                
                if (item.isWebLink()) {
                    if (newText.length() > 0) {
                        newText += " ";
                    }
                    newText += item.getUri();
                }
                
            } else {
                String url = item.getUri();
                if (url != null && url.length() > 0) {
                    newText = item.getUri();
                }
            }
            
        }
        
        // Non-empty text is wrapped in the listening_to format string. Empty text stays empty, so
        // callers can use their own fallback.
        return newText.length() > 0 ? getString(R.string.listening_to, newText) : "";
    }
    
    /**
     * Preferences win. getString returns the stored name or the OFF default, so after valueOf the
     * mode is not null whenever prefs exist, and the playlist, service and OFF fallbacks apply
     * only if getSharedPreferences returned null. An unknown stored name makes valueOf throw.
     */
    final RepeatMode getRepeatMode() {
        
        RepeatMode repeatMode = null;
        // First try to get shared preference, if any
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            repeatMode = RepeatMode.valueOf(prefs.getString(PREF_REPEAT_MODE, PREF_DEFAULT_REPEAT_MODE));
        }
        
        // Next try the playlist, then the service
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
     * Uses the same order as getRepeatMode: first the preference (default SEQUENTIAL), and then,
     * only without prefs, the playlist, the service or SEQUENTIAL.
     */
    final PlayOrder getPlaylistMode() {
        
        PlayOrder playMode = null;
        // First try to get shared preference, if any
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            playMode = PlayOrder.valueOf(prefs.getString(PREF_PLAYLIST_MODE, PREF_DEFAULT_PLAYLIST_MODE));
        }
        
        // Next try the playlist, then the service
        if (playMode == null) {
            
            if (playlist != null) {
                playMode = playlist.getPlayOrder();
            } else if (audioService != null) {
                playMode = audioService.getPlayOrder();
            } else {
                playMode = PlayOrder.SEQUENTIAL;
            }
        }
        
        return playMode;
    }
    
    /**
     * Stores the first visible row index and its pixel top, so setupList can restore the scroll
     * with setSelectionFromTop. It also stores the playlist's player state and current index, and
     * commit writes them before returning.
     */
    private void saveListPosition() {
        
        // Save position of first visible list item
        int index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                if (playlist != null) {
                    editor.putString(PREF_PLAYERSTATE, playlist.getPlayerState().name());
                    editor.putInt(PREF_CURRENT_TRACK, playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }
    
    
    /**
     * Pause shows only when the caller passes true and the service holds this playlist. Otherwise
     * play shows, so a service playing another playlist leaves play visible here.
     */
    void updatePlayPauseButtons(boolean updatePlay) {
        
        /*
         * Swap play/pause button if "Play" needs to be hidden or shown
         */
        final boolean playIsVisible = updatePlay && isPlayingThisPlaylist();
        
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playIsVisible) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playIsVisible) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Any order other than SHUFFLE shows the off icon.
     */
    private void updateShuffleIndicator(final PlayOrder playOrder) {

        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            switch (playOrder) {
            case SEQUENTIAL:
                shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            case SHUFFLE:
                shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                break;
            default:
                shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            }
        }
    }
    
    /**
     * ONE_TRACK and ALL_TRACKS have their own icons, and every other value shows the off icon.
     */
    private void updateRepeatIndicator(final RepeatMode repeatMode) {
        
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            switch (repeatMode) {
            case OFF:
                repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            case ONE_TRACK:
                repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                break;
            case ALL_TRACKS:
                repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                break;
            default:
                repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            }
        }
    }
    
    /**
     * Both icons are read through the preference-first getters, so they show the stored choice.
     */
    void updateIndicators() {
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }
    
    
    /**
     * kind is 1 for ringtone, 2 for notification or 4 for alarm, matching getTypeLabel. The checks
     * run in order: external storage mounted, playlist present, valid index, not a live stream,
     * then telephony for ringtones, and each failure shows a toast. On success SetRingtoneService
     * does the work and reports back through broadcasts.
     */
    private void setAsRingtone(int position, int kind) {
        
        final String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeLabel(kind)), Toast.LENGTH_LONG).show();
            
        } else {
            
            if (playlist != null) {
                
                AudioItem item = null;
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }
                if (item != null) {
                    
                    if (item.getTrackType().isLiveStream()) {
                        
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeLabel(kind)), Toast.LENGTH_LONG).show();
                        
                    } else {
                        
                        // Only a ringtone (kind 1) needs a phone radio; notification and alarm
                        // sounds are allowed on any device.
                        if (hasTelephony() || kind != 1) {
                            
                            Intent i = new Intent(this, SetRingtoneService.class);
                            i.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.AUDIO_ITEM", item);
                            // The folder goes with the item, so the service can find asset files
                            // relative to it.
                            i.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            i.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_TYPE", kind);
                            startService(i);
                            
                        } else {
                            
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        }
                    }
                    
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
                
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * Turns the kinds 1, 2 and 4 into labels for the toasts; any other kind throws
     * IllegalArgumentException.
     */
    private String getTypeLabel(int kind) {
        
        switch (kind) {
        case 1:
            return getString(R.string.ringtone);
        case 2:
            return getString(R.string.notification_sound);
        case 4:
            return getString(R.string.alarm_sound);
            
        default:
            throw new IllegalArgumentException("Invalid type: " + kind);
        }
        
    }
    
    /**
     * A missing TelephonyManager counts as telephony present, and only PHONE_TYPE_NONE returns
     * false.
     */
    private boolean hasTelephony() {
        
        TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tel == null || tel.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            return true;
        }
        return false;
    }
    
    /**
     * False for null and for the URL already recorded in deadLinkUrl.
     */
    boolean hasNewHtml(String html) {
        return html != null && !html.equals(deadLinkUrl);
    }
    
    /**
     * True only with a bound cache service, a non-empty URL and an existing file at the path that
     * getFilePath maps the URL to.
     */
    boolean cacheFileExists(String url) {
        return cacheService != null && url != null && url.length() > 0
            && new File(cacheService.getFilePath(url)).exists();
    }
    
    /**
     * Asks the manager to load the saved playlist JSON, accepting it only if it is no older than
     * maxAge. The result arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
     */
    private void loadPlaylist(long maxAge) {
        
        Intent i = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.action.LOAD", null, this, Audio97290_PlaylistManager.class);
        i.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", "Audio97290_playlist.json");
        i.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(i);
    }
    
    /**
     * Builds a playlist without addTracks that carries the current modes and this class as owner,
     * and stores it as the manager's current playlist. It then starts EXPAND with the resource
     * array ids, so the manager fills in the tracks and saves the file. A null build shows a toast
     * and binds the list to the existing playlist instead.
     */
    final void expandPlaylist() {
        Intent i = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio97290_PlaylistManager.class);
        String tag = getClass().getName();
        PlaylistExpander expander = new PlaylistExpander(this);
            
        Playlist expanded = expander.setId("Audio97290/" + "playlist_535545_568430_97290")
            .setSource(PlaylistSource.AUTOMATIC)
            .setPlayOrder(getPlaylistMode())
            .setRepeatMode(getRepeatMode())
            .setOwner(tag).build();
        
        if (expanded != null) {
            Audio97290_PlaylistManager.setCurrentPlaylist(expanded);
            
            i.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILES_RES_ID", R.array.Audio97290_track_files);
            i.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio97290_track_titles);
            i.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio97290_track_descriptions);
            i.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio97290_track_types);
            i.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", "Audio97290_playlist.json");
            i.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

            startService(i);
            // The spinner comes after startService; the playlist receiver hides it on
            // PLAYLIST_EXPANDED or ERROR_EXPANDING.
            showRefreshProgress();
        } else {
            
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            setupList(getListView());
        }

        
    }

    
    /**
     * The intent carries only the filename, so the playlist to save is handed over through the
     * manager's static current playlist first.
     */
    final void savePlaylist() {
        
        Intent i = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.action.SAVE", null, this, Audio97290_PlaylistManager.class);
        i.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", "Audio97290_playlist.json");
        Audio97290_PlaylistManager.setCurrentPlaylist(playlist);
        startService(i);
    }
    
    
    /**
     * True when the service's current playlist is this playlist; false whenever the service
     * is not bound or no playlist is loaded.
     */
    final boolean isPlayingThisPlaylist() {
        return (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()));
    }
    
    /*
     * Hands the given playlist to the audio service, carrying over the current track
     * and player state from the playlist the service is already playing
     */
    void syncServicePlaylist(Playlist newPlaylist) {
        
        if (audioService != null && newPlaylist != null) {
            
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                
                // prepareCompare is called right before isEqualTo, so keep the two calls together.
                Playlist.prepareCompare();
                // When the service already holds an equal playlist, the index search is skipped
                // and only the player state is copied.
                if (!servicePlaylist.isEqualTo(playlist)) {
                    
                    // A service playlist that does not match the new one is left untouched, and
                    // the method returns without handing anything over.
                    if (!servicePlaylist.matches(newPlaylist)) {
                        return;
                    }
                    
                    int syncIndex = servicePlaylist.getCurrentIndex();
                    // The service's index is used only when it points at the item the service is
                    // really playing. Otherwise that item is searched for in the new list, first
                    // as an item and then by URI, which gives -1 when it is absent.
                    if (syncIndex == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(syncIndex), audioService.getCurrentItem())) {
                        
                        // Find the current track in the new list
                        AudioItem audioItem = audioService.getCurrentItem();
                        if (audioItem != null) {
                            syncIndex = newPlaylist.indexOf(audioItem);
                            if (syncIndex == -1) {
                                syncIndex = newPlaylist.indexOfUri(audioItem.getUri());
                            }
                        } else {
                            syncIndex = -1;
                        }
                    }
                    // An index of -1 or one out of range leaves the new playlist's own current
                    // index.
                    if (newPlaylist.isValidIndex(syncIndex)) {
                        newPlaylist.setCurrentIndex(syncIndex);
                    }
                }
                // The state is copied whenever the service has a playlist, whether or not the two
                // were equal.
                newPlaylist.setPlayerState(audioService.getState());
            }
            // When the service has no playlist, the new one is handed over as it is.
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }
    
    /**
     * Picks the share text in this order: the service's now-playing text unless it is the no-track
     * placeholder, then the playlist's current item, then the app title. For example, service text
     * "Song" on a web link item gives listening_to("Song") followed by a space and the URI.
     */
    private Intent buildShareIntent() {
        
        String body = "";
        
        final boolean serviceHasTrack = (audioService != null && audioService.hasTrack());
        if (serviceHasTrack) {
            
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0) {
                if (!title.equals(getString(R.string.no_track))) {
                    body = getString(R.string.listening_to, title);
                }
            }
            
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.isWebLink()) {
                if (body.length() > 0) {
                    body += " ";
                }
                body += item.getUri();
            }
            
        } else {
            
            if (playlist != null && playlist.getCurrentIndex() != -1) {
                body = buildNowPlayingText(playlist.getCurrentItem());
            }
        }
        
        if (body.length() == 0) {
            body = getString(R.string.listening_to, ActionBarHelper.getTitle(this, mThemeId));
        }
        
        // Build the intent
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        
        // Text
        sendIntent.setType("text/plain");
        // Plain text only, sent through ACTION_SEND for the chooser or the share provider.
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        
        return sendIntent;
    }
    
    
    
    /**
     * Order matters. The layout and bottom bar come first, then click listeners, the action bar
     * and the restored state. Only then is the playlist load started, because it reads the
     * restored trackDetailsShowing flag.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // Create the layout
        setContentView(R.layout.audio_list);
        
        // The stub is replaced by music_controls. setInflatedId(NO_ID) leaves the inflated root
        // with its own layout id, and a null inflation hides the stub.
        ViewStub bottomBar = (ViewStub) findViewById(R.id.music_controls);
        if (bottomBar != null) {
            bottomBar.setLayoutResource(R.layout.music_controls);
            bottomBar.setInflatedId(View.NO_ID);
            View bottomBarView = bottomBar.inflate();
            if (bottomBarView != null) {
                TextView title = (TextView) bottomBarView.findViewById(R.id.track_title);
                if (title != null) {
                    try {
                        // A parse failure keeps the colour from the layout.
                        int titleColor = ColorParser.parse("#bebebe");
                        title.setTextColor(titleColor);
                    } catch (IllegalArgumentException e) {
                    }
                }
            } else {
                bottomBar.setVisibility(View.GONE);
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
    
        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
    
        View shuffle = findViewById(R.id.indicator_shuffle_box);
        if (shuffle != null) {
            shuffle.setOnClickListener(this);
        }
        View repeat = findViewById(R.id.indicator_repeat_box);
        if (repeat != null) {
            repeat.setOnClickListener(this);
        }
        
        // The theme is resolved only once per instance.
        if (mThemeId == -1) {
            mThemeId = ActionBarHelper.getStyle(this);
        }
        
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            boolean show = false;
            boolean showHome = homeUpHelper.shouldUseHomeAsUp(this, "list");
            ActionBarHelper.setup(ab, show, showHome);
            ActionBarHelper.applyStyle(this, ab, mThemeId);
        }
        
        ListView listView = getListView();
        
        // Register the ListView for creating the context menu
        registerForContextMenu(listView);
        
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            frosting.setBackgroundColor(0x7f333333);
        }
        
        boolean gotInfo = false;
        // Restores the track info and refresh state. gotInfo is true when a track info load or the
        // info dialog was active, which makes the later load ask for a fresh playlist.
        if (savedInstanceState != null) {
            trackDetailsShowing = (savedInstanceState.getBoolean("ShowingTrackInfo"));
            deadLinkUrl = savedInstanceState.getString("LastBad7Html");
            pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
            gotInfo = pendingItem != null ? true : trackDetailsShowing;
            detailTitle = savedInstanceState.getString("TrackInfoTitle");
            detailAlbum = savedInstanceState.getString("TrackInfoAlbum");
            detailArtist = savedInstanceState.getString("TrackInfoArtist");
            detailGenre = savedInstanceState.getString("TrackInfoGenre");
            detailComment = savedInstanceState.getString("TrackInfoShoutcast");
            detailDescription = savedInstanceState.getString("TrackInfoDescription");
            
            detailsScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        
        // Only a fresh start lets setupList sync playback with the service.
        needsPlaybackSync = savedInstanceState == null;
        
        // When the manager is already loading or expanding, its broadcast will bring the playlist,
        // so no load is started here.
        if (!Audio97290_PlaylistManager.isLoadingOrExpanding(this)) {
            // Create the playlist
            String tag = getClass().getName();
            playlistExpandable = Playlist.isExpandable(this,
                R.array.Audio97290_track_types, R.array.Audio97290_track_files);
            // An expandable playlist comes from the manager; any other playlist is built here
            // synchronously and bound at once.
            if (playlistExpandable) {
                needRefreshAction = true;
                // Accept a cached playlist up to a day old unless track info is being shown
                loadPlaylist(!trackDetailsShowing && !gotInfo ? DateUtils.DAY_IN_MILLIS : 0L);
                
            } else {
                playlist = new PlaylistExpander(this).setId("Audio97290/" + "playlist_535545_568430_97290")
                    .addTracks(this, R.array.Audio97290_track_files, R.array.Audio97290_track_titles,
                        R.array.Audio97290_track_descriptions, R.array.Audio97290_track_types)
                    .setSource(PlaylistSource.AUTOMATIC)
                    .setPlayOrder(getPlaylistMode())
                    .setRepeatMode(getRepeatMode())
                    .setOwner(tag).build();
                setupList(listView);
            }
        } else {
            // After recreation the saved flags are kept, and only a fresh start works them out
            // again.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audio97290_track_types, R.array.Audio97290_track_files);
                needRefreshAction = playlistExpandable;
            }
            // An expansion that is already running gets its spinner back.
            if (Audio97290_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        
        
        // Make sure VOLUME key controls music volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        ActivityTracker.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        
        ThemeUtils.apply(this);
    }
    
    /**
     * Runs before the activity is visible. Binding and receiver registration here pair with the
     * teardown in onStop.
     */
    @Override
    protected void onStart() {
        
        super.onStart();
        ActivityTracker.onStart(this);
        ActionBarHelper.updateStyle(getSupportActionBar(), mThemeId);
        
        // Start and bind Audio Playback Service
        if (!serviceConnected && !serviceBinding) {
            // serviceBinding is set before bindService, so a second onStart does not bind again
            // while the connection is still pending.
            serviceBinding = true;
            Intent i = new Intent("com.weltelor.dangdutnewpalapaoffline.audio.action.START", null, this, AudioService.class);
            i.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);
            // BIND_AUTO_CREATE creates the service if needed. audioService is filled in later by
            // the connection callback, so it can still be null right after onStart.
            bindService(i, audioConnection, BIND_AUTO_CREATE);
        }
        
        // Register broadcast receivers
        if (audioServiceReceiver == null) {
            // Each receiver is created only when null and onStop sets it back to null, so each
            // start and stop pair registers it once.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.STATE_CHANGED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.POSITION_CHANGED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.TRACK_CHANGED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            
            audioServiceReceiver = new Audio97290$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        

        
        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            
            ringtoneReceiver = new Audio97290$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistReceiver == null) {
            
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            
            playlistReceiver = new Audio97290$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }
        
        // Update widgets
        updateSeekBar();
    }
    
    /**
     * Saves the list position on every pause, so setupList can restore it later.
     */
    @Override
    protected void onPause() {
        
        ActivityTracker.onPause(this);
        super.onPause();
        
        // Save position of list
        saveListPosition();
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
        // For expandable playlists the manager's saved status chooses the refresh: EXPANDED
        // expands again, SAVED loads the file, and any other status does nothing.
        if (playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus status = Audio97290_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                // 24 * 60 * 60 * 1000 ms is one day, the same limit that onCreate passes as
                // DAY_IN_MILLIS.
                loadPlaylist(24 * 60 * 60 * 1000);
            }
        }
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
    protected void onStop() {
        
        super.onStop();

        // Save the playlist unless the playlist manager is already busy with it
        if (playlistExpandable) {

	        if (!Audio97290_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylist();
            }
        }
        
        // A pending cache status task is cancelled and dropped.
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        
        // Unbind audio playback service
        if (serviceConnected || serviceBinding) {
            
            // A binding that is still pending is released as well. serviceBinding is reset too,
            // so the next onStart binds again.
            unbindService(audioConnection);
            // Both flags are cleared, so the next onStart binds again.
            serviceConnected = false;
            serviceBinding = false;
        }
        
        
        // Unregister broadcast receivers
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
        
        // Clean up UI
        trackTitleView = null;
        // The views are cleared so lookups after a restart find fresh ones. hideRefreshProgress
        // also clears refreshInProgress, so only a request saved earlier in onSaveInstanceState
        // can replay the spinner.
        seekBar = null;
        hideRefreshProgress();
        ActivityTracker.onStop(this);
        
    }
    
    @Override
    protected void onDestroy() {
        
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        
        // A running track info load is cancelled and pendingItem is dropped; audioService is
        // cleared because the binding ended in onStop.
        if (resolveTask != null) {
            resolveTask.cancel(true);
            resolveTask = null;
        }
        pendingItem = null;
        audioService = null;
    }
    
    /**
     * The list state is held until onResume applies it.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
    	
        super.onRestoreInstanceState(savedInstanceState);
        listState = savedInstanceState.getParcelable("listState");
    }
    
    /**
     * Saves the list, track info and refresh state that onCreate and onRestoreInstanceState read
     * back.
     */
    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
    	
        super.onSaveInstanceState(savedInstanceState);
        listState = getListView().onSaveInstanceState();
        savedInstanceState.putParcelable("listState", listState);
        
        if (pendingItem != null) {
            savedInstanceState.putParcelable("GettingTrackInfo", pendingItem);
        }
        
        savedInstanceState.putString("LastBad7Html", deadLinkUrl);
        savedInstanceState.putBoolean("ShowingTrackInfo", trackDetailsShowing);
        
        // The scroll offset is written only while the dialog shows and its scroll view exists;
        // otherwise the key is left out and onCreate restores 0.
        if (trackDetailsShowing && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                detailsScrollY = scrollView.getScrollY();
                savedInstanceState.putInt("TrackInfoScrollY", detailsScrollY);
            }
        }
        
        savedInstanceState.putString("TrackInfoTitle", detailTitle);
        savedInstanceState.putString("TrackInfoAlbum", detailAlbum);
        savedInstanceState.putString("TrackInfoArtist", detailArtist);
        savedInstanceState.putString("TrackInfoGenre", detailGenre);
        savedInstanceState.putString("TrackInfoShoutcast", detailComment);
        savedInstanceState.putString("TrackInfoDescription", detailDescription);
        
        // Saved under this key so that onCreate restores it and onCreateOptionsMenu can show the
        // spinner.
        savedInstanceState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
        savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
        savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        
        savedInstanceState.putString("StatusText", statusText);
    }
    
    @Override
    public void onBackPressed() {
        
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }
    
    @Override
    public void onClick(final View v) {
        
        if (v != null) {
            
            final int id = v.getId();
            // Play hands this playlist to the service, then starts playback at the playlist's
            // current index, or at 0 when there is no playlist.
            if (id == R.id.play) {
                /*
                 * Send play action
                 */
                if (audioService != null) {
                    
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    
                    Intent i = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    int trackIndex = playlist != null ? playlist.getCurrentIndex() : 0;
                    
                    i.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TRACK_INDEX", trackIndex);
                    i.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);
                    startService(i);
                }
                
            } else if (id == R.id.pause) {
                /*
                 * Send pause action
                 */
                if (audioService != null) {
                    
                    Intent i = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(i);
                }
                
            } else if (id == R.id.stop) {
                
                if (audioService != null) {
                    
                    Intent i = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(i);
                }
                
            } else if (id == R.id.prev) {
                
                // When the service is playing another playlist, previous and next only move the
                // local current index and redraw the rows, without starting playback.
                if (isPlayingThisPlaylist()) {
                    // Send prev action
                    Intent i = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(i);
                } else {
                    if (playlist != null) {
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
                
            } else if (id == R.id.next) {
                
                if (isPlayingThisPlaylist()) {
                    // Send next action
                    Intent i = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(i);
                } else {
                    if (playlist != null) {
                        playlist.advance(AdvanceReason.MANUAL);
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
                
            } else {
                
                // A tap on an indicator toggles shuffle, or steps repeat through OFF, ONE_TRACK,
                // ALL_TRACKS and back to OFF, each with a toast.
                if (id == R.id.indicator_shuffle_box) {
                    
                    if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                        setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                    } else {
                        setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                    }
                    
                } else if (id == R.id.indicator_repeat_box) {
                    
                    final RepeatMode mode = getRepeatMode();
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
                    default:
                        break;
                    }
                }
                
            }
        }
    }
    
    /**
     * Creates the adapter on the first call and afterwards only swaps its playlist. It then
     * restores the scroll that saveListPosition stored. On a fresh start with both playlist and
     * service present, it starts track 0 when the service is preparing, or active on another
     * playlist. needsPlaybackSync is cleared only in that case, so a later call can still do the
     * sync.
     */
    void setupList(ListView listView) {
        
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio97290));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            
            // Restore position of list
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                final int DEFAULT_INDEX = 0;
                final int DEFAULT_TOP = 0;
                int index = prefs.getInt("listIndex", DEFAULT_INDEX);
                int top = prefs.getInt("listTop", DEFAULT_TOP);
                getListView().setSelectionFromTop(index, top);
            }
            
            /*
             * Synchronize playlist with audio service
             */
            if (needsPlaybackSync && playlist != null && audioService != null) {
                
                Playlist servicePlaylist = audioService.getPlaylist();
                boolean isPlaying = playlist.matches(servicePlaylist);
                if (audioService.isPreparing() || (audioService.isActive() && !isPlaying)) {
                    playTrackAt(0);
                }
                
                needsPlaybackSync = false;
            }
        }
    }
    
    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {
        
        // listOffset turns the list position into a playlist index. Negative indexes are ignored,
        // and super runs in every case.
        int index = listOffset + position;
        if (index >= 0) {
            
            playTrackAt(index);
            
        }
        
        super.onListItemClick(listView, v, position, id);
    }
    
    // This method assumes index is valid
    void playTrackAt(int index) {
        
        if (playlist != null) {
            // The current index is set before the service receives the playlist, so the service
            // sees the chosen track.
            playlist.setCurrentIndex(index);
        }
        
        // The item is read through the adapter at the same index, so setupList must have set the
        // adapter already.
        AudioItem item = (AudioItem) getListAdapter().getItem(index);
        if (item != null && audioService != null) {
            
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setResume(false);
            
            Intent i = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            // TRACK_INDEX tells the service which track to start.
            i.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TRACK_INDEX", index);
            startService(i);
            
            // Clearing the title view makes updateSeekBar's null check load the now-playing text
            // from the service again.
            trackTitleView = null;
            
            // Bind to the service if not already connected, otherwise refresh the SeekBar now
            if (!serviceConnected) {
                // When not yet connected, the play intent is also used to bind, and serviceBinding
                // marks the binding as pending.
                serviceBinding = true;
                bindService(i, audioConnection, BIND_AUTO_CREATE);
                
            } else {
                updateSeekBar();
            }
        }
    }
    
    /**
     * The row position is stored as the item id and the action as the group id;
     * onContextItemSelected adds listOffset back. Only valid indexes get entries, and the ringtone
     * entry also needs telephony.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final int index = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(index)) {
            
            AudioItem item = playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(MENU_CONTEXT_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
                
            } else {
                
                int headerId = R.string.audio_context_menu_title;
                menu.setHeaderTitle(headerId);
            }
            
            /*
             * Don't show Ringtone menu item on Wi-Fi devices
             */
            if (ringtoneEnabled && hasTelephony()) {
                menu.add(MENU_CONTEXT_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(MENU_CONTEXT_NOTIFY_SOUND, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(MENU_CONTEXT_ALARM_SOUND, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(MENU_CONTEXT_SHARE, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }
    
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        
        boolean result;
        
        
        int index = item.getItemId();
        // Item id -1 goes straight to super.
        if (index != -1) {
            
            index += listOffset;
            // The group id picks the action. Any group not listed goes to super, and its result is
            // returned directly.
            switch (item.getGroupId()) {
            case MENU_CONTEXT_RINGTONE:
                
                if (ringtoneEnabled) {
                    // 1, 2 and 4 are the kinds that setAsRingtone and getTypeLabel accept.
                    setAsRingtone(index, 1);
                }
                break;
            case MENU_CONTEXT_NOTIFY_SOUND:
                
                if (notificationEnabled) {
                    setAsRingtone(index, 2);
                }
                break;
            case MENU_CONTEXT_ALARM_SOUND:
                
                if (alarmEnabled) {
                    setAsRingtone(index, 4);
                }
                break;
            case MENU_CONTEXT_SHARE:
                
                if (shareEnabled) {
                    
                    Intent shareIntent = null;
                    if (playlist != null) {
                        
                        AudioItem selectedItem = playlist.getItem(index);
                        if (selectedItem != null) {
                            
                            String shareBody = buildNowPlayingText(selectedItem);
                            // Falls back to the app title when the item gives no text.
                            if (shareBody.length() == 0) {
                                shareBody = getString(R.string.listening_to, ActionBarHelper.getTitle(this, mThemeId));
                            }
                            
                            // Build the intent
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                            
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
            case MENU_CONTEXT_TRACK_INFO: {
                
                if (playlist != null) {
                    
                    AudioItem selectedItem = playlist.getItem(index);
                    if (selectedItem != null) {
                        pendingItem = selectedItem;
                        // pendingItem is set before showDialog, because onPrepareDialog reads it
                        // to start the load.
                        showDialog(GETTING_TRACK_INFO);
                    }
                }
                
                break;
            }
            case MENU_CONTEXT_RESET:
                
                if (audioService != null && playlist != null) {
                    boolean changed;
                    boolean isPlaying = playlist.matches(audioService.getPlaylist());
                    // Resetting the playing track also seeks the service to 0. For any other track
                    // only the cached progress is cleared, and with no cache service nothing
                    // changes and the rows are not redrawn.
                    if (isPlaying && playlist.isCurrentIndex(index)) {
                        
                        audioService.refresh();
                        audioService.setResume(false);
                        audioService.seekTo(0);
                        if (cacheService != null) {
                            cacheService.setProgress(playlist.getItemUri(index), 0);
                        }
                        changed = true;
                        
                    } else if (cacheService != null) {
                        cacheService.setProgress(playlist.getItemUri(index), 0);
                        changed = true;
                    } else {
                        changed = false;
                    }
                    if (changed) {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case MENU_CONTEXT_STOP:
                
                if (audioService != null && playlist != null) {
                    boolean isPlaying = playlist.matches(audioService.getPlaylist());
                    // Stop and pause act only on the track the service is currently playing from
                    // this playlist.
                    if (isPlaying && playlist.isCurrentIndex(index)) {
                        
                        audioService.refresh();
                        audioService.setResume(false);
                        Intent i = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(i);
                    }
                }
                break;
            case MENU_CONTEXT_PAUSE:
                
                if (audioService != null && playlist != null) {
                    boolean isPlaying = playlist.matches(audioService.getPlaylist());
                    if (isPlaying && playlist.isCurrentIndex(index)) {
                        
                        audioService.refresh();
                        audioService.setResume(false);
                        Intent i = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(i);
                    }
                }
                break;
            case MENU_CONTEXT_PLAY_NOW:
                playTrackAt(index);
                
                break;
            case MENU_CONTEXT_PLAY_NEXT: {
                playTrackAt(index);
                
                break;
            }
            case MENU_CONTEXT_DOWNLOAD_AND_PLAY: {
                
                if (playlist != null) {
                    
                    AudioItem itemAt = playlist.getItem(index);
                    // Only cacheable items that are not live streams are downloaded. A bound cache
                    // service is called directly, and otherwise it is started with an intent that
                    // carries the URI and an AUTOPLAY flag.
                    if (itemAt != null && itemAt.isCacheable() && !itemAt.getTrackType().isLiveStream()) {
                        
                        if (cacheService != null) {
                            
                            final boolean isMainAudio = false;
                            cacheService.download(itemAt.getUri(), isMainAudio, true);
                            
                        } else {
                            
                            // Start cache service
                            Intent i = new Intent("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            i.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", itemAt.getUri());
                            boolean autoplay = true;
                            i.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", autoplay);
                            startService(i);
                        }
                    }
                }
                break;
            }
            case MENU_CONTEXT_DOWNLOAD: {
                
                if (playlist != null) {
                    
                    AudioItem itemAt = playlist.getItem(index);
                    if (itemAt != null && itemAt.isCacheable() && !itemAt.getTrackType().isLiveStream()) {
                        
                        if (cacheService != null) {
                            
                            final boolean isMainAudio = false;
                            cacheService.download(itemAt.getUri(), isMainAudio, false);
                            
                            
                        } else {
                            
                            // Start cache service
                            Intent i = new Intent("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            i.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", itemAt.getUri());
                            boolean autoplay = false;
                            i.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", autoplay);
                            startService(i);
                        }
                    }
                }
                break;
            }
            case MENU_CONTEXT_CANCEL_DOWNLOAD: {
                
                // Cancel needs a bound cache service and has no intent fallback.
                if (playlist != null && cacheService != null) {
                    
                    AudioItem itemAt = playlist.getItem(index);
                    if (itemAt != null) {
                        cacheService.cancelDownload(itemAt.getUri());
                    }
                }
                break;
            }
            case MENU_CONTEXT_DELETE_DOWNLOAD: {
                
                if (playlist != null) {
                    
                    AudioItem itemAt = playlist.getItem(index);
                    if (itemAt != null) {
                        
                        if (cacheService != null) {
                            cacheService.deleteCache(itemAt.getUri());
                        } else {
                            // Start cache service
                            Intent i = new Intent("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            i.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", itemAt.getUri());
                            startService(i);
                        }
                    }
                }
                break;
            }
            default:
                return super.onContextItemSelected(item);
            }
            
            // Every group handled above reports true, even when its checks stopped it from doing
            // anything.
            result = true;
        } else {
            result = super.onContextItemSelected(item);
        }
        
        return result;
    }
    
    /**
     * The bar is enabled only while the service plays this playlist. The max is the duration, a
     * position or duration of -1 shows 0:00, and seekUpdater is posted one second ahead only while
     * the service is playing. Each call sets a new ProgressSeekListener22.
     */
    final void updateSeekBar() {
        
        // Fetched again on every call because onStop clears it.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            
            if (audioService != null && isPlayingThisPlaylist()) {
                
                seekBar.setEnabled(true);
                if (audioService.hasTrack()) {
                    
                    seekBar.setMax(audioService.getDuration());
                    
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                        
                    }
                    
                    final int currentPosition = audioService.getPosition();
                    if (currentPosition != -1) {
                        seekBar.setProgress(currentPosition);
                        String pst = TimeFormat.format(currentPosition);
                        setCurrentTime(pst);
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                        
                    }
                    
                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        String dst = TimeFormat.format(duration);
                        setTotalTime(dst);
                    } else {
                        setTotalTime("0:00");
                        
                    }
                    
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(seekUpdater, 1000);
                    }
                    
                } else {
                    
                    seekBar.setProgress(0);
                    
                }
                
                seekBar.setOnSeekBarChangeListener(new ProgressSeekListener22(this));
                
                // The buttons follow isPlaying, so a paused or preparing service shows play.
                updatePlayPauseButtons(audioService.isPlaying());
                
            } else {
                seekBar.setEnabled(false);
            }
        }
    }
    
    /**
     * The share provider gets an intent built now, so its text reflects the track at the time the
     * menu was created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
               
        
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        
        if (shareMenuEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider sap = (ShareActionProvider) shareItem.getActionProvider();
                if (sap != null) {

                    // Code to associate share history file
                    String fileName = "share_history.xml";                    
                    sap.setShareHistoryFileName(fileName);
                    
                    Intent intent = buildShareIntent();
                    
                    sap.setShareIntent(intent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        
        inflater.inflate(R.menu.default_options_menu, menu);
        
        // The refresh action is kept only when needRefreshAction is set, and a pending spinner
        // request is replayed now that refreshItem exists.
        if (needRefreshAction) {
            
            refreshItem = menu.findItem(R.id.refresh);
            if (refreshInProgress) {
                showRefreshProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Each time the menu opens, the submenu entries matching the stored shuffle and repeat modes
     * are checked.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        
        boolean result;
        
        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null) {
            SubMenu shuffleSubMenu = shuffleItem.getSubMenu();
            if (shuffleSubMenu != null) {
                PlayOrder playMode = getPlaylistMode();
                int subItemId = (playMode == PlayOrder.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem subItem = shuffleSubMenu.findItem(subItemId);
                if (subItem != null) {
                    subItem.setChecked(true);
                }
            }
        }
        
        MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null) {
            SubMenu repeatSubMenu = repeatItem.getSubMenu();
            if (repeatSubMenu != null) {
                RepeatMode repeatMode = getRepeatMode();
                int subItemId;
                switch (repeatMode) {
                case OFF:
                    subItemId = R.id.repeat_mode_off;
                    break;
                case ONE_TRACK:
                    subItemId = R.id.repeat_mode_single;
                    break;
                case ALL_TRACKS:
                    subItemId = R.id.repeat_mode_all;
                    break;
                default:
                    subItemId = R.id.repeat_mode_off;
                    break;
                }
                MenuItem subItem = repeatSubMenu.findItem(subItemId);
                if (subItem != null) {
                    subItem.setChecked(true);
                }
            }
        }
        
        result = super.onPrepareOptionsMenu(menu);
        return result;
        
    }
    
    /**
     * shouldCallSuper is turned around at the end: the method returns true when the item was
     * handled here, by ActionBarHelper or by super. The shuffle items leave it true, so they still
     * go to ActionBarHelper and super after being applied. The repeat items count as handled only
     * when a playlist exists.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        
        // Set shouldCallSuper false when the item has been handled here
        boolean shouldCallSuper = true;
        
        switch (item.getItemId()) {
        
        case R.id.stop:
            if (audioService != null) {
                
                Intent i = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                startService(i);
            }
            shouldCallSuper = false;
            break;
        
        case R.id.refresh:
            
            saveListPosition();
            // The list position is saved first, so setupList can restore it after the expansion.
            expandPlaylist();
            shouldCallSuper = false;
            break;
            
        case R.id.share:
            
            startActivity(buildShareIntent());
            shouldCallSuper = false;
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
                shouldCallSuper = false;
            }
            break;
        case R.id.repeat_mode_single:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
                shouldCallSuper = false;
            }
            break;
        case R.id.repeat_mode_all:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                shouldCallSuper = false;
            }
            break;
        
        case R.id.goto_current_track:

            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            shouldCallSuper = false;
            break;
        
        default:
            break;
        }
        
        if (shouldCallSuper) {
            if (ActionBarHelper.handleOptionsItem(this, item)) {
                // home button selected, no need to call super
                shouldCallSuper = false;
            }
        }
        
        if (shouldCallSuper) {
            shouldCallSuper = super.onOptionsItemSelected(item) == false;
        }
        
        return shouldCallSuper == false;
    }
    
    /**
     * Applies the order to the local playlist and the service playlist, and shuffles the local one
     * when the order is SHUFFLE. The service playlist is not shuffled again when it already has
     * the same order as the freshly shuffled local one. Then the icon and preference are updated,
     * and a toast shows only for non-empty text, which menu picks omit by passing null.
     */
    private void setPlaylistMode(final PlayOrder playOrder, final String text) {
        
        if (playlist != null) {
            playlist.setPlayOrder(playOrder);
            if (playOrder == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        
        Playlist servicePlaylist = null;
        if (audioService != null) {
            servicePlaylist = audioService.getPlaylist();
        }
        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(playOrder);
            if (playOrder == PlayOrder.SHUFFLE) {
                if (playlist != null) {
                    if (!servicePlaylist.hasSameOrder(playlist)) {
                        servicePlaylist.shuffle();
                    }
                } else {
                    servicePlaylist.shuffle();
                }
            }
        }
        
        updateShuffleIndicator(playOrder);
        
        // Save shared preference
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREF_PLAYLIST_MODE, playOrder.name());
                editor.commit();
            }
        }
        
        if (text != null && text.length() > 0) {
            
            // Show toast
            showToast(text);
        }

    }
    
    /**
     * The single toast is created on first use, and after that only its text changes before each
     * show.
     */
    private void showToast(String text) {
    	
        if (text != null && text.length() > 0) {
            
            if (statusToast == null) {
                statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (statusToast != null) {
                statusToast.setText(text);
                statusToast.show();
            }
        }
    }
    
    /**
     * Updates the service, playlist, icon and preference in that order. Without a service or
     * playlist, only the icon and preference change.
     */
    private void setRepeatMode(final RepeatMode repeatMode, final String text) {
        
        if (audioService != null) {
            
            audioService.setRepeatMode(repeatMode);
        }
        
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        
        updateRepeatIndicator(repeatMode);
        
        // Save shared preference
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREF_REPEAT_MODE, repeatMode.name());
                editor.commit();
            }
        }
        
        if (text != null && text.length() > 0) {
            
            // Show toast
            showToast(text);
        }
    }
    
    /**
     * showDialog calls this once per id and caches the dialog, and onPrepareDialog fills in the
     * contents before each show.
     */
    @Override
    protected Dialog onCreateDialog(int dialogId) {
        
        Dialog result = null;
        switch (dialogId) {
        case ABOUT_DIALOG:
            result = AboutDialogs.create2(this);
            break;
            
        case TRACK_INFO_DIALOG: {
            
            // Inflate XML layout file for dialog
            LayoutInflater inflater = LayoutInflater.from(this);
            // Kept in a field so onPrepareDialog and onSaveInstanceState can reach its children.
            trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
            
            // Create dialog and bind title control
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.track_info_dialog_title);
            
            // Populate dialog with XML layout
            builder.setView(trackInfoView);
            
            // Add OK button and listener
            builder.setPositiveButton(android.R.string.ok, new ResetLoadingOnClick2(this));
            
            // Add DialogInterface.OnCancelListener
            builder.setOnCancelListener(new ResetLoadingOnCancel2(this));
            
            // Create final layout
            result = builder.create();
            // ResetLoadingOnClick2 and ResetLoadingOnCancel2 are used for closing the dialog with
            // OK or by cancelling it.
            break;
        }
        case GETTING_TRACK_INFO: {
            
            final ProgressDialog dialog = new ProgressDialog(this);
            result = dialog;
            dialog.setMessage(getString(R.string.getting_track_info));
            dialog.setIndeterminate(true);
            // The progress dialog cannot be dismissed on its own; only a cancel reaches
            // CancelLoadingListener2.
            dialog.setOnCancelListener(new CancelLoadingListener2(this));
            break;
        }
            
        default:
            result = super.onCreateDialog(dialogId);
            break;
        }
        return result;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        
        super.onPrepareDialog(id, dialog);
        // Refills the track info dialog every time it shows, using the detail fields postTrackInfo
        // set.
        if (id == TRACK_INFO_DIALOG) {
            
            // Fields are filled only when trackDetailsShowing is set and the view exists.
            if (trackDetailsShowing && trackInfoView != null) {
                
                // Bind text controls for track info
                
                TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                // An empty title shows the track_has_no_title text instead of a blank.
                if (titleText != null) {
                    if (detailTitle != null && detailTitle.length() > 0) {
                        titleText.setText(detailTitle);
                    } else {
                        
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }
                
                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                // Artist, album, genre, comment and description each show heading, divider and
                // text only for a non-empty value; otherwise all three are hidden.
                boolean showArtist = detailArtist != null && detailArtist.length() > 0;
                if (showArtist) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText(detailArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }
                
                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                boolean showAlbum = detailAlbum != null && detailAlbum.length() > 0;
                if (showAlbum) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (albumText != null) {
                        albumText.setText(detailAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }
                
                View genreHeading = trackInfoView.findViewById(R.id.genre_heading);
                View genreLine = trackInfoView.findViewById(R.id.genre_line);
                TextView genreText = (TextView) trackInfoView.findViewById(R.id.genre_text);
                boolean showGenre = detailGenre != null && detailGenre.length() > 0;
                if (showGenre) {
                    if (genreHeading != null) {
                        genreHeading.setVisibility(View.VISIBLE);
                    }
                    if (genreLine != null) {
                        genreLine.setVisibility(View.VISIBLE);
                    }
                    if (genreText != null) {
                        genreText.setText(detailGenre);
                        genreText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (genreHeading != null) {
                        genreHeading.setVisibility(View.GONE);
                    }
                    if (genreLine != null) {
                        genreLine.setVisibility(View.GONE);
                    }
                    if (genreText != null) {
                        genreText.setVisibility(View.GONE);
                    }
                }
                
                View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                boolean showShoutcast = detailComment != null && detailComment.length() > 0;
                if (showShoutcast) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setText(detailComment);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }
                
                View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
                boolean showDescription = detailDescription != null && detailDescription.length() > 0;
                if (showDescription) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setText(detailDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        
                        ScrollView sv = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (sv != null) {
                            
                            // The scroll restore is posted to the view's queue, so it runs after
                            // this pass, and only when a description is shown.
                            sv.post(new ScrollToPositionRunnable2(this, sv));
                        }
                    }
                    
                } else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
            
        } else if (id == GETTING_TRACK_INFO) {
            
            final AudioItem clip = pendingItem;
            if (clip != null) {
                
                // A null pendingItem falls to the else branch, which posts TrackInfoErrorRunnable4
                // instead of loading.
                final boolean isLive = clip.getTrackType().isLiveStream();
                // Live items fetch metadata only for a URL not already in deadLinkUrl. For that
                // URL an empty result is posted at once.
                if (isLive) {
                    
                    boolean hasNewUri = hasNewHtml(clip.getUri());
                    if (hasNewUri) {
                        
                        pendingItem = clip;
                        
                        TrackLoadCallback3 listener = new TrackLoadCallback3(this, clip);
                        MetadataFetchTask task = new MetadataFetchTask(listener);
                        // resolveTask holds the running load, so that onDestroy can cancel it.
                        resolveTask = task;
                        
                        task.execute(clip.getUri());
                        
                    } else {
                        // A URL already recorded in deadLinkUrl gets an empty result at once, with
                        // no fetch.
                        addAudioResult(clip, AudioResult.empty());
                    }
                    
                } else {
                    
                    pendingItem = clip;
                    
                    TrackInfoCallback6 listener = new TrackInfoCallback6(this, clip);
                    // Assets are opened locally, and any other item is streamed from its URI.
                    if (clip.isAsset()) {
                        
                        // Load the audio asset for processing
                        AssetLoadTask assetTask = new AssetLoadTask(listener);
                        resolveTask = assetTask;
                        try {
                            String assetPath = clip.getUri();

                            String folder = playlist != null ? playlist.getFolder() : null;
                            // A non-empty folder is added in front of the asset path: folder
                            // "music" and URI "a.mp3" give "music/a.mp3".
                            if (folder != null && !"".equals(folder)) {
                                assetPath = folder + "/" + assetPath;
                            }
                            assetTask.execute(getAssets().openFd(assetPath));
                        } catch (IOException e) {
                            // When the asset cannot be opened, the load state is cleared and
                            // TrackInfoRunnable4 is posted with the item.
                            e.printStackTrace();
                            resolveTask = null;
                            
                            pendingItem = null;
                            if (mainHandler != null) {
                                mainHandler.post(new TrackInfoRunnable4(this, clip));
                            }
                        }
                        
                    } else {
                        
                        // Stream the audio for processing
                        StreamLoadTask streamTask = new StreamLoadTask(listener);
                        resolveTask = streamTask;
                        streamTask.execute(clip.getUri());
                    }
                }
                
            } else {
                
                if (mainHandler != null) {
                    mainHandler.post(new TrackInfoErrorRunnable4(this));
                }
            }
        }
    }
    
    /**
     * Fills the dialog fields. AudioResult.empty() is compared by identity, so only that exact
     * instance counts as no data. With notes, the title becomes the title, a blank line, then the
     * notes. The metadata block has five lines: status, current and unique listeners, peak, max,
     * and bitrate. Artist, album and genre are always cleared; the description comes from the item.
     */
    void postTrackInfo(AudioItem item, AudioResult result) {
        
        if (result != null && result != AudioResult.empty()) {
            
            // Uses the platform line separator between the title and the notes, and between the
            // metadata lines.
            final String lineSeparator = System.getProperty("line.separator");
            if (result.getSongTitle().length() > 0) {
                detailTitle = item.getTitle() + lineSeparator + lineSeparator + result.getSongTitle();
            } else {
                detailTitle = item.getTitle();
            }
            
            StringBuilder builder = new StringBuilder();
            // A status of 0 shows the offline text, and any other value shows online.
            builder.append(result.getStatus() != 0 ? getString(R.string.metadata_status_online) : getString(R.string.metadata_status_offline));
            builder.append(lineSeparator)
                .append(getString(R.string.metadata_current_listeners, result.getCurrentListeners(), result.getUniqueListeners()))
                .append(lineSeparator)
                .append(getString(R.string.metadata_peak_listeners, result.getPeakListeners()))
                .append(lineSeparator)
                .append(getString(R.string.metadata_max_listeners, result.getMaxListeners()))
                .append(lineSeparator)
                .append(getString(R.string.metadata_bitrate, result.getBitrate()));
                
            detailComment = builder.toString();
            
        } else {
            
            detailTitle = item.getTitle();
            detailComment = "";
            
        }
        
        detailArtist = "";
        detailAlbum = "";
        detailGenre = "";
        detailDescription = item.getDescription();
    }
    
    /**
     * Clears the load state first so that a new request can start, then posts QueueItemRunnable2
     * with the item and result to the main handler.
     */
    void addAudioResult(AudioItem item, AudioResult result) {
        resolveTask = null;
        pendingItem = null;
        if (mainHandler != null) {
            mainHandler.post(new QueueItemRunnable2(this, item, result));
        }
    }
    
    /**
     * Drops the finished or cancelled track info load, so a new request can start.
     */
    void hideContent() {
        resolveTask = null;
    }
    
    /**
     * Forgets the item whose track info was requested.
     */
    void removeContent() {
        pendingItem = null;
    }
    
}
