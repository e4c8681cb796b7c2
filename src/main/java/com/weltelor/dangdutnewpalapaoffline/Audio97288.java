/*
 * Audio97288 is a list screen for one playlist whose tracks are defined in resource arrays. It
 * shows the tracks, drives playback through a bound AudioService, and offers ringtone, share,
 * cache and track-info actions from a context menu. Expandable playlists come from
 * Audio97288_PlaylistManager, which loads, expands and saves a JSON file and answers through
 * Audio97288$PlaylistManagerReceiver; other playlists are built directly. onStart binds the
 * service and registers three receivers, and onStop saves, unbinds and unregisters them. Shuffle
 * and repeat modes live in shared preferences and are copied onto both the local and the service
 * playlists.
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
 * Acts as the click listener for the transport buttons and the shuffle and repeat boxes that
 * onCreate wires up.
 */
public class Audio97288 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Created with the activity on the UI thread, it posts the track-info results and error
     * dialogs back to that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Display rotation read at the end of onCreate; -1 means it has not been read.
     */
    private int rotation = -1;
    Playlist playlist;
    private static boolean firstRunDone = true;
    private static HomeUpHelper homeUpHelper = new HomeUpHelper();
    
    // Large album art
    private ImageView coverView;
    /**
     * -1 means no style has been chosen yet; onCreate fills it from ActionBarHelper.getStyle, and
     * the share paths pass it to ActionBarHelper.getTitle for their fallback text.
     */
    int themeColor = -1;
    /**
     * Posted on the seek bar one second after updateSeekBar, and only while the service reports it
     * is playing.
     */
    Runnable progressRunnable = new ProgressUpdater2(this);
    
    private Audio97288$AudioServiceReceiver audioServiceReceiver;
    private Audio97288$SetRingtoneReceiver ringtoneReceiver;        
    private Audio97288$PlaylistManagerReceiver playlistReceiver;
    private ImageButton playButton, pauseButton;    

    /**
     * Overwritten in onStart from PodcastPreferences on every start.
     */
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * Created lazily by showToast and then reused, so each mode change updates the same toast
     * instead of creating another.
     */
    private Toast toast = null;
    
    /**
     * Reset in onStop, together with bindRequested.
     */
    boolean serviceConnected = false;
    /**
     * True once bindService has been called, before the connection may have reported. Together
     * with serviceConnected it stops onStart from binding twice, and it tells onStop that
     * unbindService is still needed.
     */
    private boolean bindRequested = false;
    /**
     * onDestroy clears it, and every playback path here checks it for null before use.
     */
    AudioService audioService;
    
    /**
     * When it is null, the context-menu cache actions send intents to AudioCacheService instead of
     * calling it, and isCached returns false.
     */
    AudioCacheService cacheService;
    boolean cacheBound;
    
    /**
     * Set in onRetainNonConfigurationInstance and cleared again in onPause.
     */
    private boolean retainingConfig;
    /**
     * True only for a fresh creation; the first updateListAdapter call with a playlist and a bound
     * service may auto-play track 0, then clears it.
     */
    boolean firstLoad;
    boolean blinkVisible = false;
    
    /**
     * Feature switches consulted by the context and options menus; all start enabled and nothing
     * here changes them.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareActionEnabled = true;
    
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item; it is set for expandable
     * playlists and kept across recreation.
     */
    private boolean needRefreshAction;
    /**
     * Result of Playlist.isExpandable for this screen's track resources. It decides whether the
     * playlist goes through the manager and whether onStop and onRestart save or reload it.
     */
    private boolean playlistExpandable;

    private CacheStatusTask infoLoadTask;
    PendingTask listLoader;

    /**
     * The same connection instance is passed to bindService in onStart and playTrack and to
     * unbindService in onStop, as the platform requires for unbinding.
     */
    private ServiceConnection serviceConnection = new AudioServiceConnection2(this);
    
    private ServiceConnection cacheConnection = new CacheServiceConnection6(this);
    
    /**
     * Asks the playlist manager to load the saved JSON playlist. maxAgePrefs is passed unchanged
     * as MAX_AGE_MILLISECS: onCreate passes 0 when track info is pending, and one day otherwise.
     */
    private void loadPlaylist(long maxAgePrefs) {
        Intent loadIntent = new Intent(
                "com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.action.LOAD", 
                null, 
                Audio97288.this, 
                Audio97288_PlaylistManager.class);
        loadIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME",
                "Audio97288_playlist.json");
        loadIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.MAX_AGE_MILLISECS",
                maxAgePrefs);
        startService(loadIntent);                
    }
    
    /**
     * The running track-info task and the item it is for. postTrackInfo clears both, onDestroy
     * cancels the task, and pendingItem survives recreation through the saved state.
     */
    PendingTask pendingTask;
    AudioItem pendingItem;
    /**
     * Added to list positions before they index the playlist. Nothing in this class assigns it, so
     * positions map to playlist indexes one to one.
     */
    private int listOffset;

    /**
     * Dispatches clicks by view id. Playback commands are sent as startService intents aimed at
     * the bound service's own class, using the action names that the service supplies.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    // The service is pointed at this screen's playlist before playing, so the
                    // TRACK_INDEX below refers to it; with no playlist the index sent is 0.
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    Intent i = new Intent(audioService.getPlayAction(), null, Audio97288.this, audioService.getClass());
                    i.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex() : 0);
                    i.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);
                    startService(i);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent i = new Intent(audioService.getPauseAction(), null, Audio97288.this, audioService.getClass());
                    startService(i);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent i = new Intent(audioService.getStopAction(), null, Audio97288.this, audioService.getClass());
                    startService(i);
                }
            } else if (id == R.id.prev) {
                // Go to previous item
                if (isPlayingPlaylist()) {
                    Intent i = new Intent(audioService.getPreviousAction(), null, Audio97288.this, audioService.getClass());
                    startService(i);
                } else if (playlist != null) {
                    playlist.previous();
                    // Simply change the adapter selection
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(Audio97288.this, R.string.error_no_playlist, 
                            Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                // Go to next item
                if (isPlayingPlaylist()) {
                    Intent i = new Intent(audioService.getNextAction(), null, Audio97288.this, audioService.getClass());
                    startService(i);
                } else if (playlist != null) {
                    playlist.advance(AdvanceReason.MANUAL);
                    // Simply change the adapter selection
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(Audio97288.this, R.string.error_no_playlist, 
                            Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Slot machine - rotate values
                PlayOrder po = getPlaylistMode();
                // Two-state toggle: SEQUENTIAL turns into SHUFFLE, and any other order turns back
                // into SEQUENTIAL.
                if (po == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Slot machine - rotate values
                RepeatMode rm = getRepeatMode();
                // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, showing a toast for each
                // new mode.
                switch (rm) {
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
    
    /**
     * Checks in order that external storage is mounted, that a playlist exists, that the position
     * is valid, that the item is not a live stream and, for phone ringtones, that the device has
     * telephony. The first failing check shows a toast. Only an item that passes every check is
     * handed to SetRingtoneService, together with the playlist folder and the type. type must be
     * one of the three RingtoneManager types, or getTypeLabel throws on the error paths that name
     * it.
     */
    private void setAsRingtone(
            int position, 
            int type) {
        String sdCardState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdCardState)) {
            if (playlist != null) {
                AudioItem currentAudioItem = null;
                if (playlist.isValidIndex(position)) {
                    currentAudioItem = playlist.getItem(position);
                }
                if (currentAudioItem != null) {
                    if (currentAudioItem.getTrackType().isLiveStream()) {
                        Toast.makeText(
                                Audio97288.this, 
                                getString(R.string.unable_to_set_live_stream, getTypeLabel(type)), 
                                Toast.LENGTH_LONG)
                                .show();
                    } else if (!hasTelephony() && 
                            RingtoneManager.TYPE_RINGTONE == type) {
                        Toast.makeText(
                                Audio97288.this, 
                                R.string.unable_to_set_ringtone_on_wifi, 
                                Toast.LENGTH_LONG)
                                .show();
                    } else {
                        // Ready to set the ringtone - pass to service for execution
                        Intent i = new Intent(Audio97288.this, SetRingtoneService.class);
                        i.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.AUDIO_ITEM",
                                currentAudioItem);
                        i.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        i.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(i);
                    }
                } else {
                    Toast.makeText(Audio97288.this, 
                            R.string.error_could_not_get_selected_item, 
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(Audio97288.this, 
                        R.string.error_no_playlist, 
                        Toast.LENGTH_LONG).show();
            }
        } else {
            String msg = getString(R.string.unable_to_set_no_external_storage, getTypeLabel(type));
            Toast.makeText(Audio97288.this, msg, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Drives the blinking of the current-time view during a pause through BlinkTask;
     * startPositionBlinking and stopPositionBlinking start and stop it.
     */
    PositionUpdater positionUpdater = new PositionUpdater(new BlinkTask(this));
    
    /**
     * Swaps the refresh action for an indeterminate progress view. Before onCreateOptionsMenu has
     * set refreshItem, it only records the request, and that method shows the spinner once the
     * menu exists.
     */
    private void showProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressWhenReady = false;
        } else {
            // The menu is not ready yet; show the progress once it is created
            progressWhenReady = true;
        }
    }
    
    /**
     * Saved and restored across recreation, so a spinner requested before a rotation reappears
     * once the new menu is created.
     */
    private boolean progressWhenReady;
    
    /**
     * Restores the refresh item and drops any pending request, so a menu created later does not
     * start a spinner.
     */
    final void hideProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        progressWhenReady = false;
    }
    
    private MenuItem refreshItem;
    
    /**
     * Looks the seek bar up again on each call, because onStop clears the field. While this
     * playlist is playing and the service has a track, the maximum becomes the duration and the
     * progress becomes the position. For example, a position of 65000 against a duration of 180000
     * puts the thumb about a third along. Any other state disables the bar; a playing playlist
     * with no track loaded gets progress 0.
     */
    final void updateSeekBar() {
        // Restore the state of the seekbar
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlayingPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.hasTrack()) {
                    seekBar.setMax(audioService.getDuration());
                    // trackTitleView is null only after playTrack or onStop clears it, so the
                    // title is re-read from the service just after those resets.
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int pos = audioService.getPosition();
                    // The service reports -1 for an unknown position or duration, which is shown
                    // as 0:00 instead of being formatted.
                    if (pos != -1) {
                        seekBar.setProgress(pos);
                        setCurrentTime(TimeFormat.format(pos));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    int dur = audioService.getDuration();
                    if (dur != -1) {
                        setTotalTime(TimeFormat.format(dur));
                    } else {
                        setTotalTime("0:00");
                    }
                    // The progress runnable is posted only while playing; a paused service keeps
                    // the bar still.
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressRunnable, 1000L);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // A new listener object is attached on each refresh, replacing the previous one.
                seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));                
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Any order other than SHUFFLE shows the shuffle-off icon; nothing changes when the indicator
     * view is missing.
     */
    private void updateShuffleIndicator(PlayOrder po) {
        // Update the shuffle indicator
        ImageView iv = (ImageView) findViewById(R.id.indicator_shuffle);
        if (iv != null) {
            switch (po) {
                case SEQUENTIAL:
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }
    
    /**
     * Any mode other than ONE_TRACK or ALL_TRACKS shows the repeat-off icon.
     */
    private void updateRepeatIndicator(RepeatMode rm) {
        // Update the repeat indicator
        ImageView iv = (ImageView) findViewById(R.id.indicator_repeat);
        if (iv != null) {
            switch (rm) {
                case OFF:
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Both modes are read through the preference-backed getters, so the icons follow the stored
     * modes.
     */
    void updateModeIndicators() {
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }
    
    private TextView trackTitleView;
    
    TextView currentTimeView;
    private TextView totalTimeView;
    
    /**
     * Applies the order to both the local playlist and the service's playlist, then stores it.
     * When hasSameOrder reports that the two playlists already share an order, the service copy
     * is not shuffled again.
     */
    private void setPlaylistMode(PlayOrder playOrder, String toastMessage) {
        Playlist currentPlaylist = null;
        if (playlist != null) {
            playlist.setPlayOrder(playOrder);
            // Switching to SHUFFLE reshuffles the local playlist on every call, even when it is
            // already shuffled.
            if (playOrder == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        // With no bound service, or a service without a playlist, only the local playlist and the
        // indicator change.
        if (audioService != null) {
            currentPlaylist = audioService.getPlaylist();
        }
        if (currentPlaylist != null) {
            currentPlaylist.setPlayOrder(playOrder);
            if (playOrder == PlayOrder.SHUFFLE) {
                if (playlist != null) {
                    if (!currentPlaylist.hasSameOrder(playlist)) {
                        currentPlaylist.shuffle();
                    }
                } else {
                    currentPlaylist.shuffle();
                }
            }
        }
        updateShuffleIndicator(playOrder);
        
        // Stored under PLAYLIST_MODE as the enum name, which getPlaylistMode reads back with
        // valueOf; commit writes it before returning.
        SharedPreferences prefs = getSharedPreferences(
                "com.weltelor.dangdutnewpalapaoffline.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            if (ed != null) {                
                ed.putString("PLAYLIST_MODE", playOrder.name());
                ed.commit();
            }
        }
        // Menu selections pass null and show no toast, while the indicator boxes pass a message.
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }
    
    /**
     * Unlike the play order, the repeat mode is set on the service itself rather than on its
     * playlist. It is then set on the local playlist and the indicator, and stored under
     * REPEAT_MODE.
     */
    private void setRepeatMode(RepeatMode repeatMode, String toastMessage) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        
        updateRepeatIndicator(repeatMode);
        
        SharedPreferences prefs = getSharedPreferences(
                "com.weltelor.dangdutnewpalapaoffline.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            if (ed != null) {                
                ed.putString("REPEAT_MODE", repeatMode.name());
                ed.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }
    
    void updatePlayPauseButtons(boolean playVisible) {
        // The pause button is shown only while this playlist is the one playing.
        boolean showPause = playVisible && isPlayingPlaylist();
        // Exactly one of the two buttons is visible: pause while this playlist is playing, and
        // play otherwise, including while some other playlist plays.
        boolean showPlay = !showPause;

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (showPause) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (showPlay) {
                pauseButton.setVisibility(View.GONE);
            } else {
                pauseButton.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * True for a non-null URI that differs from lastBadHtml. onPrepareDialog fetches live-stream
     * metadata only for such URIs and otherwise shows the item with empty metadata.
     */
    boolean isNewHtml(String html) {
        return (html != null && !html.equals(lastBadHtml));
    }

    /**
     * True only when the cache service is bound and the file it maps the URI to already exists; no
     * download is started.
     */
    boolean isCached(String uri) {
        return cacheService != null && uri != null && uri.length() > 0
                && new File(cacheService.getFilePath(uri)).exists();
    }
    
    /**
     * Ignores null or empty messages; the shared toast is created empty on first use and its text
     * is replaced each time.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (toast == null) {
                int duration = Toast.LENGTH_SHORT;
                toast = Toast.makeText(this, "", duration);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }
        
    /**
     * Selects pos in the local playlist. Then, when the adapter has an item at that position and
     * the service is bound, it hands the playlist to the service and starts that index playing.
     */
    void playTrack(int pos) {
        if (playlist != null) {
            playlist.setCurrentIndex(pos);
        }
        AudioItem audioItem = (AudioItem)getListAdapter().getItem(pos);
        if (audioItem != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setResume(false);
            Intent i = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            i.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TRACK_INDEX", pos);
            startService(i);
            // Clearing the title view forces updateSeekBar to re-read the now-playing text for the
            // new track.
            trackTitleView = null;
            // When the connection has not reported yet, the same play intent is used to bind, and
            // bindRequested tells onStop to unbind it; an established connection just refreshes
            // the seek bar.
            if (!serviceConnected) {
                bindRequested = true;
                bindService(i, serviceConnection, BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }
    
    /**
     * Caches the total-time view after its first lookup; a missing view is silently skipped.
     */
    private void setTotalTime(String totalTime) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(totalTime);
        }
    }
    
    /**
     * Maps a RingtoneManager type to its label for toasts; any other value throws
     * IllegalArgumentException.
     */
    private String getTypeLabel(int type) {
        switch (type) {
        case RingtoneManager.TYPE_RINGTONE:
            return getString(R.string.ringtone);
        case RingtoneManager.TYPE_NOTIFICATION:
            return getString(R.string.notification_sound);
        case RingtoneManager.TYPE_ALARM:
            return getString(R.string.alarm_sound);
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }
    
    /**
     * Caches the time view after its first lookup. onStop does not clear this cache, unlike the
     * title view and the seek bar.
     */
    final void setCurrentTime(String currentTime) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(currentTime);
        }
    }

    /**
     * Moves the bar and the time display back to the start without touching the maximum or the
     * enabled state.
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
     * Also forces the time view visible, so the blinking cannot leave it hidden. Nothing happens
     * until currentTimeView has been looked up by setCurrentTime.
     */
    void stopPositionBlinking() {
        if (positionUpdater != null && currentTimeView != null) {
            positionUpdater.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    void startPositionBlinking() {
        if (positionUpdater != null) {
            positionUpdater.start();
        }
    }

    /**
     * Creates the PlaylistAdapter on first use and afterwards only swaps its playlist. It then
     * scrolls to the position stored by saveListPosition, which defaults to the top of the list.
     */
    void updateListAdapter(ListView lv) {
        // Refresh the current list view
        if (lv != null) {
            if (getListAdapter() == null) {
                setListAdapter(
                    new PlaylistAdapter(
                        this, 
                        playlist, 
                        R.layout.audio_list_row_audio97288));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            if (preferences != null) {
                int index = preferences.getInt("listIndex", 0);
                int top = preferences.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }
            
            // On a fresh start with a bound service, track 0 auto-plays when the service is idle,
            // or active on a playlist other than this one. firstLoad is cleared either way, so
            // this happens at most once per creation.
            if (firstLoad && playlist != null && audioService != null) {
                boolean mine = playlist.matches(audioService.getPlaylist());
                if (audioService.isIdle() || (audioService.isActive() && !mine)) {
                    playTrack(0);
                }
                firstLoad = false;
            }
        }
    }

    /**
     * statusText is updated even when the view is missing, so the title can still be saved and
     * restored across recreation.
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
     * Builds a playlist with this screen's id, modes and owner but no tracks added, and publishes
     * it as the manager's current playlist. It then asks the manager to fill it from the four
     * track resource arrays and save the result, and shows progress. If no playlist can be built,
     * a toast is shown and the current list is redrawn.
     */
    final void expandPlaylist() {
        Context context = getApplicationContext();
        Intent expandIntent = new Intent(
                "com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.action.EXPAND", 
                null, 
                context, 
                Audio97288_PlaylistManager.class);
        
        Playlist currentPlaylist = 
                new PlaylistExpander(this)
                .setId("Audio97288/playlist_535545_568430_97288")
                .setSource(PlaylistSource.AUTOMATIC)
                .setPlayOrder(getPlaylistMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();
        
        if (currentPlaylist != null) {
            Audio97288_PlaylistManager.setCurrentPlaylist(currentPlaylist);
            expandIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio97288_track_files);
            expandIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio97288_track_titles);
            expandIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio97288_track_descriptions);
            expandIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio97288_track_types);
            expandIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME",
                    "Audio97288_playlist.json");
            expandIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                    true);
            startService(expandIntent);
            showProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateListAdapter(getListView());
        }
    }

    /**
     * Last title given to setTrackTitle. It is kept in the saved state and compared with the
     * no-track string to decide whether a stop clears the title.
     */
    String statusText;

    /**
     * Reads REPEAT_MODE from the shared preferences, with OFF as the default. valueOf either
     * returns a constant or throws, so the fallbacks to the playlist, the service and OFF apply
     * only when no preferences object is returned.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences prefs = getSharedPreferences(
                "com.weltelor.dangdutnewpalapaoffline.AudioActivity", Context.MODE_PRIVATE);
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
     * Same lookup as getRepeatMode for PLAYLIST_MODE, with SEQUENTIAL as the default and as the
     * last fallback.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder playOrder = null;
        SharedPreferences prefs = getSharedPreferences(
                "com.weltelor.dangdutnewpalapaoffline.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            playOrder = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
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
     * Save the current list position and playlist state to the preferences.
     */
    private void saveListPosition() {
        // The first visible row and its pixel offset let updateListAdapter restore the exact
        // scroll: index 12 with top -30 puts row 12 thirty pixels above the list's top edge.
        int index = getListView().getFirstVisiblePosition();
        int top = 0;
        View v = getListView().getChildAt(0);
        if (v != null) {
            top = v.getTop();
        }
        
        // getPreferences uses a file private to this activity class, separate from the shared
        // AudioActivity file that holds the modes.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor ed = preferences.edit();
            if (ed != null) {
                ed.putInt("listIndex", index);
                ed.putInt("listTop", top);
                if (playlist != null) {
                    ed.putString("playerState", playlist.getPlayerState().name());
                    ed.putInt("currentTrack", playlist.getCurrentIndex());
                }
                ed.commit();
            }
        }
    }

    /**
     * True only while bound and while the service's playlist matches this one. Every reaction to
     * service broadcasts is gated on this.
     */
    final boolean isPlayingPlaylist() {
        return audioService != null && playlist != null && playlist.matches(audioService.getPlaylist());
    }

    /**
     * A missing TelephonyManager counts as telephony being present; only an explicit
     * PHONE_TYPE_NONE reports false.
     */
    private boolean hasTelephony() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
    
    /**
     * Clears the pending task and item first, so a recreation after this point does not restart
     * the lookup. It then posts ShowAudioTask to the UI thread with the item and result.
     */
    void postTrackInfo(AudioItem audioItem, AudioResult result) {
        pendingTask = null;
        pendingItem = null;
        if (handler != null) {
            handler.post(new ShowAudioTask(this, audioItem, result));
        }
    }

    /**
     * Fill the track info fields from the item and, when present, the stream metadata.
     */
    void fillTrackInfo(AudioItem audioItem, AudioResult metadata) {
        // empty() is compared by identity. The value returned by AudioResult.empty() counts as
        // no metadata.
        if (metadata != null && metadata != AudioResult.empty()) {
            // With metadata, the title becomes the item title, a blank line, then the song title;
            // the second text lists status, current and unique listeners, peak, maximum and
            // bitrate, one per line.
            String lineSeparator = System.getProperty("line.separator");
            // getSongTitle must not return null here, since its length is read directly.
            if (metadata.getSongTitle().length() > 0) {
                trackInfoTitle = audioItem.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            } else {
                trackInfoTitle = audioItem.getTitle();
            }
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()),
                            Integer.valueOf(metadata.getUniqueListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(metadata.getPeakListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_max_listeners,
                            Integer.valueOf(metadata.getMaxListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_bitrate,
                            Integer.valueOf(metadata.getBitrate())))
                    .toString();
        } else {
            trackInfoTitle = audioItem.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are always emptied, so the track-info dialog hides those sections
        // for every item.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = audioItem.getDescription();
    }

    /**
     * Hand the given playlist to the audio service, keeping the service's
     * current track selected when it belongs to the same playlist.
     */
    void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                // prepareCompare is called before each isEqualTo comparison made here.
                Playlist.prepareCompare();
                // When the service's playlist differs from this screen's current one but matches
                // the new one, the new playlist's selection follows the service. It uses the
                // stored index if that index still holds the service's current item, else a search
                // by item, else by URI. A service playlist that matches neither returns early and
                // keeps its own playlist.
                if (!servicePlaylist.isEqualTo(playlist)) {
                    if (!servicePlaylist.matches(newPlaylist)) {
                        return;
                    }
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(index),
                            audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index of -1 from a failed search leaves the new playlist's selection
                    // unchanged.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The player state is copied whenever the service has a playlist, even when the
                // two playlists already agree.
                newPlaylist.setPlayerState(audioService.getState());
            }
            // Also reached when the service had no playlist, which then simply takes the new one.
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }
    
    /**
     * The intent carries only the file name, so the playlist to save is published as the manager's
     * current playlist first.
     */
    final void savePlaylist() {
        Intent saveIntent = new Intent(
                "com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.action.SAVE", 
                null, 
                Audio97288.this, 
                Audio97288_PlaylistManager.class);
        saveIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME",
                "Audio97288_playlist.json");
        Audio97288_PlaylistManager.setCurrentPlaylist(playlist);
        startService(saveIntent);                                    
    }
    
    /**
     * Dialog ids used with showDialog, onCreateDialog and onPrepareDialog.
     */
    private static final int ABOUT_DIALOG = 0;
    private static final int TRACKINFO_ASYNC_DIALOG = 2;
    private static final int GETTING_TRACKINFO_DIALOG = 3;
    
    /**
     * URI for which the live metadata lookup is skipped. It is kept in saved state under
     * LastBad7Html and is volatile, so a write from another thread is seen by the UI thread.
     */
    volatile String lastBadHtml;
    
    /**
     * Texts for the track-info dialog, filled by fillTrackInfo and saved across recreation; an
     * empty field hides its whole section.
     */
    String trackInfoTitle, trackInfoAlbum, trackInfoArtist, trackInfoYear, 
            trackInfoShoutcast, trackInfoDescription;
    private View trackInfoView;
    boolean showingTrackInfo;
    /**
     * Scroll offset of the track-info text, stored in onSaveInstanceState so the reopened dialog
     * can return to it.
     */
    int trackInfoScrollY;

    /**
     * Runs only while the dialog is marked as showing and its view exists. Each optional field
     * follows one rule: non-empty text shows its heading, divider and value, while empty or null
     * text hides all three. A missing title shows the no-title string instead.
     */
    private void updateTrackInfoUi() {
        if (showingTrackInfo && trackInfoView != null) {
            TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
            if (titleText != null) {
                if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                    titleText.setText(trackInfoTitle);
                } else {
                    titleText.setText(getString(R.string.track_has_no_title));
                }
            }
            
            View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
            View artistLine = trackInfoView.findViewById(R.id.artist_line);
            TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
            
            if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                if (artistHeading != null) artistHeading.setVisibility(View.VISIBLE);
                if (artistLine != null) artistLine.setVisibility(View.VISIBLE);
                if (artistText != null) {
                    artistText.setText(trackInfoArtist);
                    artistText.setVisibility(View.VISIBLE);
                }
            } else {
                if (artistHeading != null) artistHeading.setVisibility(View.GONE);
                if (artistLine != null) artistLine.setVisibility(View.GONE);
                if (artistText != null) artistText.setVisibility(View.GONE);
            }

            View albumHeading = trackInfoView.findViewById(R.id.album_heading);
            View albumLine = trackInfoView.findViewById(R.id.album_line);
            TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
            if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                if (albumHeading != null) albumHeading.setVisibility(View.VISIBLE);
                if (albumLine != null) albumLine.setVisibility(View.VISIBLE);
                if (albumText != null) {
                    albumText.setText(trackInfoAlbum);
                    albumText.setVisibility(View.VISIBLE);
                }
            } else {
                if (albumHeading != null) albumHeading.setVisibility(View.GONE);
                if (albumLine != null) albumLine.setVisibility(View.GONE);
                if (albumText != null) albumText.setVisibility(View.GONE);
            }
            
            View yearHeading = trackInfoView.findViewById(R.id.year_heading);
            View yearLine = trackInfoView.findViewById(R.id.year_line);
            TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
            if (trackInfoYear != null && trackInfoYear.length() > 0) {
                if (yearHeading != null) yearHeading.setVisibility(View.VISIBLE);
                if (yearLine != null) yearLine.setVisibility(View.VISIBLE);
                if (yearText != null) {
                    yearText.setText(trackInfoYear);
                    yearText.setVisibility(View.VISIBLE);
                }
            } else {
                if (yearHeading != null) yearHeading.setVisibility(View.GONE);
                if (yearLine != null) yearLine.setVisibility(View.GONE);
                if (yearText != null) yearText.setVisibility(View.GONE);
            }
            
            View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
            View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
            TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
            if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                if (shoutcastHeading != null) shoutcastHeading.setVisibility(View.VISIBLE);
                if (shoutcastLine != null) shoutcastLine.setVisibility(View.VISIBLE);
                if (shoutcastText != null) {
                    shoutcastText.setText(trackInfoShoutcast);
                    shoutcastText.setVisibility(View.VISIBLE);
                }
            } else {
                if (shoutcastHeading != null) shoutcastHeading.setVisibility(View.GONE);
                if (shoutcastLine != null) shoutcastLine.setVisibility(View.GONE);
                if (shoutcastText != null) shoutcastText.setVisibility(View.GONE);
            }
            
            View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
            View descriptionLine = trackInfoView.findViewById(R.id.description_line);
            TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
            if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                if (descriptionHeading != null) descriptionHeading.setVisibility(View.VISIBLE);
                if (descriptionLine != null) descriptionLine.setVisibility(View.VISIBLE);
                if (descriptionText != null) {
                    descriptionText.setText(trackInfoDescription);
                    descriptionText.setVisibility(View.VISIBLE);
                    // The scroll is posted so it runs after the new description has been laid out.
                    ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                    if (scrollView != null) {
                        scrollView.post(new ScrollToPositionTaskB(this, scrollView));
                    }
                }
            } else {
                if (descriptionHeading != null) descriptionHeading.setVisibility(View.GONE);
                if (descriptionLine != null) descriptionLine.setVisibility(View.GONE);
                if (descriptionText != null) descriptionText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Share text is chosen in order: the service's now-playing text plus the URI for web links,
     * else the local current item through buildDisplayTitle, else a listening-to line with the
     * screen title. The no-track placeholder is never shared as a title.
     */
    private Intent buildShareIntent() {
        String shareText = "";
        if (audioService != null && audioService.hasTrack()) {
            String trackTitle = audioService.getNowPlayingText();
            if (trackTitle != null && trackTitle.length() > 0 &&
                !trackTitle.equals(getString(R.string.no_track))) {
                shareText = getString(R.string.listening_to, trackTitle);
            }
            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null && audioItem.isWebLink()) {
                if (shareText.length() > 0) {
                    shareText += " ";
                }    
                shareText += audioItem.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            AudioItem audioItem = playlist.getCurrentItem();
            shareText = buildDisplayTitle(audioItem);
        }
        if (shareText.length() == 0) {
            shareText = getString(R.string.listening_to, 
                    ActionBarHelper.getTitle(this, themeColor));
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        return sendIntent;
    }

    /**
     * If a non-null item is passed, and has album, artist or year info, the item
     * text will be formatted as title (album, artist, year), followed by the item's
     * URI when the item shares it. An item without a title uses its URI.
     */
    private String buildDisplayTitle(AudioItem audioItem) {
        String prefix = "";
        if (audioItem != null) {
            String itemText = audioItem.getTitle();
            // An item without a title is described by its URI alone, with no album details or
            // web-link suffix.
            if (itemText == null || itemText.length() == 0) {
                itemText = audioItem.getUri();
                if (itemText != null && itemText.length() > 0) {
                    prefix = audioItem.getUri();
                }
            } else {
                String albumText = audioItem.getAlbum();
                String artistText = audioItem.getArtist();
                String yearText = audioItem.getYear();
                boolean hasAlbum = albumText != null && albumText.length() > 0;
                boolean hasArtist = artistText != null && artistText.length() > 0;
                boolean hasYear = yearText != null && yearText.length() > 0;
                // Only present parts are joined: title T with album L, no artist and year Y gives
                // T (L, Y), and with artist R only it gives T (R).
                if (hasAlbum || hasArtist || hasYear) {
                    StringBuilder sb = new StringBuilder(itemText);
                    sb.append(" (");
                    if (hasAlbum) {
                        sb.append(albumText);
                        if (hasArtist) {
                            sb.append(", ");
                            sb.append(artistText);
                        }
                        if (hasYear) {
                            sb.append(", ");
                            sb.append(yearText);
                        }
                    } else if (hasArtist) {
                        sb.append(artistText);
                        if (hasYear) {
                            sb.append(", ");
                            sb.append(yearText);
                        }
                    } else if (hasYear) {
                        sb.append(yearText);
                    }                            
                    sb.append(")");
                    itemText = sb.toString();
                }
                prefix = itemText;
                if (audioItem.isWebLink()) {
                    if (prefix.length() > 0) {
                        prefix += " ";
                    }
                    prefix += audioItem.getUri();
                }
            }
        }
        // Returns an empty string when nothing was found, so the callers can put in their own
        // fallback text.
        return prefix.length() > 0 ? getString(R.string.listening_to, prefix) : "";
    }

    @Override
    protected void onActivityResult(
            int requestCode, 
            int resultCode, 
            Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Inflates the music controls, wires the transport buttons and mode boxes to onClick, styles
     * the action bar, and restores track-info and progress state after recreation. Then it obtains
     * the playlist: expandable playlists are requested from the manager unless it is already busy,
     * and others are built straight from the resource arrays and shown at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        
        // Load the music controls
        ViewStub vs = (ViewStub) findViewById(R.id.music_controls);
        if (vs != null) {
            vs.setLayoutResource(R.layout.music_controls);
            // NO_ID keeps the inflated root's own id instead of replacing it.
            vs.setInflatedId(ViewStub.NO_ID);
            View view = vs.inflate();
            if (view == null) {
                vs.setVisibility(View.GONE);
            } else {
                TextView tv = (TextView) view.findViewById(R.id.track_title);
                if (tv != null) {
                    // A color that fails to parse leaves the default text color.
                    try {
                        tv.setTextColor(ColorParser.parse("#bebebe"));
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
        ImageButton previousButton = (ImageButton) findViewById(R.id.prev);
        if (previousButton != null) {
            previousButton.setOnClickListener(this);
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

        if (themeColor == -1) {
            themeColor = ActionBarHelper.getStyle(this);
        }
        
        // Set up the action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            boolean withCaption = homeUpHelper.shouldUseHomeAsUp(this, "list");
            ActionBarHelper.setup(actionBar, false, withCaption);
            ActionBarHelper.applyStyle(this, actionBar, themeColor);
        }
        
        // Set up the list
        ListView listView = getListView();
        registerForContextMenu(listView);
        
        View backgroundFrostingView = findViewById(R.id.background_frosting);
        if (backgroundFrostingView != null) {
            backgroundFrostingView.setBackgroundColor(0x7f333333);
        }
        
        boolean handledExistingPlayer;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            String message = "got mLastBad7Html: " + lastBadHtml;
            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            // A pending lookup or an open info dialog after recreation makes the reload below use
            // a maximum age of 0.
            handledExistingPlayer = pendingItem != null || showingTrackInfo;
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
            progressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            handledExistingPlayer = false;
        }
        
        // firstLoad is true only for a fresh start, so the auto-play in updateListAdapter never
        // follows a rotation.
        firstLoad = savedInstanceState == null;
        // While the manager is already loading or expanding, no new request is sent; only an
        // expansion in progress gets its spinner back.
        if (!Audio97288_PlaylistManager.isLoadingOrExpanding(Audio97288.this)) {
            playlistExpandable = Playlist.isExpandable(
                    Audio97288.this, 
                    R.array.Audio97288_track_types,
                    R.array.Audio97288_track_files);
            // An expandable playlist is never built locally here; it always comes back from the
            // manager through the playlist receiver.
            if (playlistExpandable) {
                needRefreshAction = true;
                // Reload a saved playlist no older than a day, or always when track info is pending
                loadPlaylist(showingTrackInfo || handledExistingPlayer ? 0L : DateUtils.DAY_IN_MILLIS);
            } else {
                // Build the playlist straight from the resources
                playlist = new PlaylistExpander(this)
                    .setId("Audio97288/playlist_535545_568430_97288")
                    .addTracks(
                        this, 
                        R.array.Audio97288_track_files,
                        R.array.Audio97288_track_titles,
                        R.array.Audio97288_track_descriptions,
                        R.array.Audio97288_track_types)
                    .setSource(PlaylistSource.AUTOMATIC)
                    .setPlayOrder(getPlaylistMode())
                    .setRepeatMode(getRepeatMode())
                    .setOwner(getClass().getName())
                    .build();
                updateListAdapter(listView);
            }
        } else {
            // After recreation the saved flags are kept; only a fresh start recomputes them.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(
                        Audio97288.this, 
                        R.array.Audio97288_track_types,
                        R.array.Audio97288_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audio97288_PlaylistManager.isExpanding(this)) {
                showProgress();
            }
        }
        
        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        ActivityTracker.onCreate(this, 
                (LinearLayout)findViewById(R.id.contentLayout));        
        ThemeUtils.apply(this);
       
        // The rotation is recorded once per creation.
        Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            rotation = display.getRotation();
        }
    }
    
    /**
     * Cancels any running track-info task and drops the service reference and the cover image
     * drawables so the activity does not keep holding them.
     */
    @Override
    protected void onDestroy() {        
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        AudioService service = audioService;
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        pendingItem = null;
        audioService = null;
        if (coverView != null) {
            coverView.setImageDrawable(null);
            coverView.setBackgroundDrawable(null);
            coverView = null;
        }
    }
    
    /**
     * Builds the per-row menu. Each entry uses its GROUP_ID as group and the list position as item
     * id, which onContextItemSelected turns back into a playlist index by adding listOffset. Only
     * track info, ringtone, notification, alarm and share entries are offered, each behind its
     * feature switch, and the ringtone entry also needs telephony.
     */
    @Override
    public void onCreateContextMenu(
            ContextMenu menu, 
            View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position + listOffset;
        
        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem audioItem = playlist.getItem(position);
            if (audioItem != null) {
                menu.setHeaderTitle(audioItem.getTitle());
                menu.add(GROUP_ID_TRACK_INFO, 
                        info.position, 
                        0, 
                        R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && hasTelephony()) {
                menu.add(GROUP_ID_RINGTONE, 
                        info.position, 
                        0, 
                        R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(GROUP_ID_NOTIFICATION_SOUND,
                        info.position,
                        0,
                        R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(GROUP_ID_ALARM_SOUND,
                        info.position,
                        0,
                        R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(GROUP_ID_SHARE, 
                        info.position, 
                        0, 
                        R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * A tap plays the tapped track; a position that is negative after the offset is ignored.
     */
    @Override
    protected void onListItemClick(
            ListView l, 
            View v, 
            int position, 
            long id) {
        int intPos = listOffset + position;
        if (intPos >= 0) {
            playTrack(intPos);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * An item id of -1 is not a row and goes to the superclass. Ringtone-type entries recheck
     * their feature switch before setAsRingtone. Track info stores the item as pendingItem and
     * opens the progress dialog, whose preparation starts the lookup. Unknown groups also go to
     * the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        int selectedItemId = item.getItemId();
        if (selectedItemId != -1) {
            int groupId = item.getGroupId(); // will be one of the GROUP_ID_* constants
            int position = listOffset + selectedItemId;
            switch (groupId) {
                case GROUP_ID_RINGTONE:
                    if (ringtoneEnabled) {
                        setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case GROUP_ID_NOTIFICATION_SOUND:
                    if (notificationEnabled) {
                        setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case GROUP_ID_ALARM_SOUND:
                    if (alarmEnabled) {
                        setAsRingtone(position, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case GROUP_ID_TRACK_INFO: {
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null) {
                            audioItem.getTrackType().isLiveStream();
                            pendingItem = audioItem;
                            showDialog(GETTING_TRACKINFO_DIALOG);
                        }
                    }
                    break;
                }
                case GROUP_ID_SHARE: {
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (playlist != null) {
                            AudioItem audioItem = playlist.getItem(position);
                            if (audioItem != null) {
                                String trackTitle = buildDisplayTitle(audioItem);
                                if (trackTitle.length() == 0) {
                                    trackTitle = getString(R.string.listening_to, 
                                            ActionBarHelper.getTitle(this, themeColor));
                                }
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, trackTitle);
                                shareIntent = sendIntent;
                            } else {
                                Toast.makeText(this, 
                                        R.string.error_could_not_get_selected_item, 
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
    
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                }
                case GROUP_ID_DOWNLOAD: {
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(position);
                        // Download and cache differ only in the autoplay flag. Live streams and
                        // non-cacheable items are skipped, and without a bound cache service the
                        // same request goes to AudioCacheService as an intent.
                        if (audioItem != null && audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.download(audioItem.getUri(), false, true);
                            } else {
                                Intent cacheIntent = 
                                        new Intent(
                                                "com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DOWNLOAD", 
                                                null, 
                                                getApplicationContext(), 
                                                AudioCacheService.class);
                                cacheIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI",
                                        audioItem.getUri());
                                cacheIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", true);
                                startService(cacheIntent);
                            }
                        }
                    }
                    break;
                }
                case GROUP_ID_CACHE: {
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null && audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {                
                            if (cacheService != null) {
                                cacheService.download(audioItem.getUri(), false, false);
                            } else {
                                Intent cacheIntent = 
                                        new Intent(
                                                "com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DOWNLOAD", 
                                                null, 
                                                getApplicationContext(), 
                                                AudioCacheService.class);
                                cacheIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI",
                                        audioItem.getUri());
                                cacheIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", false);
                                startService(cacheIntent);
                            }
                        }
                    }
                    break;
                }
                case GROUP_ID_CANCEL: {
                    if (playlist != null && cacheService != null) {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null) {
                            cacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;
                }
                case GROUP_ID_PLAY: {
                    playTrack(position);
                    break;
                }
                case GROUP_ID_PLAY_NOW: {
                    playTrack(position);
                    break;
                }
                // Pause and stop act only on the row that is the current track of the playlist the
                // service is playing.
                case GROUP_ID_PAUSE: {
                    if (audioService != null &&
                        playlist != null && playlist.matches(audioService.getPlaylist()) &&
                        playlist.isCurrentIndex(position)) {
                        audioService.refresh();
                        audioService.setResume(false);
                        Intent i = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(i);
                    }
                    break;
                }
                case GROUP_ID_STOP: {
                    if (audioService != null &&
                        playlist != null && playlist.matches(audioService.getPlaylist()) &&
                        playlist.isCurrentIndex(position)) {
                        audioService.refresh();
                        audioService.setResume(false);
                        Intent i = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(i);
                    }
                    break;
                }
                // Rewind seeks the service to 0 only for the current track of this playlist; for
                // any other row it resets only the cached progress. The list is redrawn whenever
                // something was reset.
                case GROUP_ID_RW: {
                    if (audioService != null && playlist != null) {
                        boolean flagAdapterChange = false;
                        if (playlist.matches(audioService.getPlaylist()) &&
                                playlist.isCurrentIndex(position)) {
                            audioService.refresh();
                            audioService.setResume(false);
                            audioService.seekTo(0);
                            // Reset the cached progress as well
                            if (cacheService != null) {
                                cacheService.setProgress(
                                        playlist.getItemUri(position),
                                        0);
                            }
                            flagAdapterChange = true;
                        } else {
                            // Only reset the cached progress
                            if (cacheService != null) {
                                cacheService.setProgress(
                                        playlist.getItemUri(position),
                                        0);
                                flagAdapterChange = true;
                            }
                        }
                        if (flagAdapterChange) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                case GROUP_ID_DELETE: {
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null) {
                            if (cacheService != null) {
                                cacheService.deleteCache(audioItem.getUri());
                            } else {
                                Intent cacheIntent = 
                                        new Intent(
                                                "com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DELETE", 
                                                null, 
                                                getApplicationContext(), 
                                                AudioCacheService.class);
                                cacheIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI",
                                        audioItem.getUri());
                                startService(cacheIntent);
                            }
                        }
                    }
                    break;
                }
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }
    
    /**
     * The share provider gets an intent built now, so it reflects the track at the moment the menu
     * is created. The refresh item is kept only when needRefreshAction is set; it becomes
     * refreshItem, and a spinner requested earlier is shown then.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
 
        if (shareActionEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {    
                ShareActionProvider shareActionProvider = 
                        (ShareActionProvider)shareItem.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(buildShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        
        inflater.inflate(R.menu.default_options_menu, menu);

        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (progressWhenReady) {
                showProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The track-info dialog keeps its inflated view in trackInfoView, which updateTrackInfoUi
     * fills each time the dialog is prepared. Cancelling the progress dialog goes through
     * CancelLoadingListenerB.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        final Audio97288 activity = this;
        switch (id) {
        case ABOUT_DIALOG:
            dialog = AboutDialogs.create2(this);
            break;
        case TRACKINFO_ASYNC_DIALOG:
            LayoutInflater inflater = LayoutInflater.from(this);
            trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(
                            android.R.string.ok, 
                            new ResetLoadingOnClickB(this));
            builder.setOnCancelListener(new ResetLoadingOnCancelB(this));
            dialog = builder.create();
            break;
        case GETTING_TRACKINFO_DIALOG:
            ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setMessage(getString(R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(new CancelLoadingListenerB(activity));
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }
    
    /**
     * Preparing the getting-info dialog starts the lookup for pendingItem. Live streams fetch
     * metadata unless their URI equals lastBadHtml, assets are opened from the app's assets, and
     * any other item is read as a stream. The running task is kept in pendingTask so onDestroy can
     * cancel it, and with no pending item an error task is posted.
     */
    @Override
    protected void onPrepareDialog(
            int id, 
            Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == TRACKINFO_ASYNC_DIALOG) {
            updateTrackInfoUi();
        } else if (id == GETTING_TRACKINFO_DIALOG) {
            AudioItem audioItem = pendingItem;
            if (audioItem != null) {
                if (audioItem.getTrackType().isLiveStream()) {
                    if (isNewHtml(audioItem.getUri())) {
                        pendingItem = audioItem;
                        MetadataFetchTask task = new MetadataFetchTask(new AudioErrorListenerB(
                                this, 
                                audioItem));
                        pendingTask = task;
                        task.execute(audioItem.getUri());
                    } else {
                        postTrackInfo(audioItem, AudioResult.empty());
                    }
                } else {
                    pendingItem = audioItem;
                    TrackInfoCallbackB callback = new TrackInfoCallbackB(this, audioItem);
                    if (audioItem.isAsset()) {
                        AssetLoadTask assetTask = new AssetLoadTask(callback);
                        pendingTask = assetTask;
                        try {
                            String fileName = audioItem.getUri();
                            String rootFolder = playlist != null ? playlist.getFolder() : null;
                            // With folder music and URI a.mp3 the asset music/a.mp3 is opened; a
                            // null or empty folder opens a.mp3 itself.
                            if (rootFolder != null && !"".equals(rootFolder)) {
                                fileName = rootFolder + "/" + fileName;
                            }
                            assetTask.execute(getAssets().openFd(fileName));
                        } catch (IOException e) {
                            e.printStackTrace();
                            pendingTask = null;
                            pendingItem = null;
                            if (handler != null) {
                                handler.post(new ShowTrackDialogTaskB(this, audioItem));
                            }
                        }
                    } else {
                        StreamLoadTask streamTask = new StreamLoadTask(callback);
                        pendingTask = streamTask;
                        streamTask.execute(audioItem.getUri());
                    }
                }
            } else {
                if (handler != null) {
                    handler.post(new ShowTrackInfoErrorTaskB(this));
                }
            }
        }
    }
    
    /**
     * Saves the list scroll position every time the screen loses focus.
     */
    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
        saveListPosition();
        retainingConfig = false;
    }

    private Parcelable listState;
    
    /**
     * The list's own state is held until onResume applies it to the list view.
     */
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        listState = state.getParcelable("listState");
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
    
    /**
     * Marks a recreation for a configuration change; onPause clears the flag again.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }
    
    /**
     * Stores the list state, the pending lookup item, the track-info texts and scroll, the
     * progress and refresh flags and the title under the keys that onCreate reads back.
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
        if (showingTrackInfo && trackInfoView != null) {
            View view = trackInfoView.findViewById(R.id.scrollview);
            if (view != null) {
                trackInfoScrollY = view.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", progressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Refresh saves the scroll position before expanding, so the rebuilt list returns to it. The
     * shuffle choices leave handled false, so they also reach ActionBarHelper and the superclass;
     * the repeat choices count as handled only when a playlist exists.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    Intent i = new Intent(audioService.getStopAction(), null, Audio97288.this, audioService.getClass());
                    startService(i);
                }
                handled = true;
                break;
            case R.id.refresh: {
                saveListPosition();
                expandPlaylist();
                handled = true;
                break;
            }
            case R.id.share: {
                startActivity(buildShareIntent());
                handled = true;
                break;
            }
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
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            default:
                break;
        }
        if (handled || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }
    
    /**
     * Checks the submenu entries matching the stored play order and repeat mode each time the menu
     * is shown; an unknown repeat mode checks the off entry.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu shuffleModeOptions = item.getSubMenu();
            if (shuffleModeOptions != null) {
                MenuItem shuffleItem = shuffleModeOptions.findItem(getPlaylistMode() == PlayOrder.SEQUENTIAL ? 
                        R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (shuffleItem != null) {
                    shuffleItem.setChecked(true);
                }
            }
        }

        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            SubMenu repeatModeOptions = item.getSubMenu();
            if (repeatModeOptions != null) {
                int id;
                RepeatMode mode = getRepeatMode();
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
                MenuItem repeatItem = repeatModeOptions.findItem(id);
                if (repeatItem != null) {
                    repeatItem.setChecked(true);
                }
            }
        }
        
        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * For expandable playlists, catches up on manager work finished while stopped: an EXPANDED
     * status starts a new expansion, and a SAVED status reloads the file with a one-day maximum
     * age.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            ActivityTracker.onRestart();
            // Check to see if playlist was saved/expanded while we were gone
            PlaylistStatus status = Audio97288_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(DateUtils.DAY_IN_MILLIS);
            }
        }
    }

    /**
     * Binds to AudioService unless a bind is already pending or connected. Each of the three
     * receivers is created and registered only when its field is null, which holds after onStop.
     * The seek bar is then refreshed to match the playlist state.
     */
    @Override
    protected void onStart() {

        super.onStart();
        
        ActivityTracker.onStart(this);
        ActionBarHelper.updateStyle(getSupportActionBar(), themeColor);

        playerType = PodcastPreferences.getPlayerType(this);
        
        if (!serviceConnected && !bindRequested) {
            bindRequested = true;
            Intent i = new Intent("com.weltelor.dangdutnewpalapaoffline.audio.action.START", null, this,
                    AudioService.class);
            i.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);            
            bindService(i, serviceConnection, BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null) {
            IntentFilter filter = 
                    new IntentFilter("com.weltelor.dangdutnewpalapaoffline.broadcast.STATE_CHANGED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.POSITION_CHANGED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.TRACK_CHANGED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio97288$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        
        if (ringtoneReceiver == null) {
            IntentFilter filter = 
                    new IntentFilter("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio97288$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistReceiver == null) {
            IntentFilter filter = 
                    new IntentFilter(
                            "com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Audio97288$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }
        
        // Update the seekbar to match the playlist state
        updateSeekBar();
    }

    /**
     * Saves an expandable playlist unless the manager is busy saving or expanding. It then
     * unbinds, unregisters the three receivers, and drops the cached seek bar and title views so
     * that the next start looks them up again. Progress is hidden as well.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (playlistExpandable && !Audio97288_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (infoLoadTask != null) {
            infoLoadTask.cancel(true);
            infoLoadTask = null;
        }
        // A binding that is still pending is released as well.
        if (serviceConnected || bindRequested) {
            unbindService(serviceConnection);
            serviceConnected = false;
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
        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
        
        trackTitleView = null;
        seekBar = null;
        hideProgress();
        
        ActivityTracker.onStop(this);
    }
    
    @Override
    public void onBackPressed() {
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }
        
    /**
     * Looked up by updateSeekBar and resetSeekBar, read by the service receiver, and cleared in
     * onStop.
     */
    SeekBar seekBar;

    /**
     * Menu group ids; onContextItemSelected switches on them, while the item id carries the list
     * position.
     */
    private static final int GROUP_ID_RINGTONE = 1;
    private static final int GROUP_ID_NOTIFICATION_SOUND = 2;
    private static final int GROUP_ID_ALARM_SOUND = 3;
    private static final int GROUP_ID_SHARE = 4;
    private static final int GROUP_ID_TRACK_INFO = 6;
    private static final int GROUP_ID_DOWNLOAD = 11;
    private static final int GROUP_ID_CACHE = 12;
    private static final int GROUP_ID_CANCEL = 13;
    private static final int GROUP_ID_PLAY = 14;
    private static final int GROUP_ID_PLAY_NOW = 15;
    private static final int GROUP_ID_PAUSE = 16;
    private static final int GROUP_ID_STOP = 17;
    private static final int GROUP_ID_RW = 18;
    private static final int GROUP_ID_DELETE = 19;
}
