/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread,
 * keeping the working playlist in a static field that other components read and replace through
 * getCurrentPlaylist and setCurrentPlaylist. A load reads a PlaylistStore from a file and keeps it
 * only if it is recent enough. An expand merges the current playlist with track data from four
 * string-array resources through a PlaylistExpander, and a save writes the current playlist back
 * through a PlaylistStore. Each step persists a PlaylistStatus in shared preferences before
 * broadcasting its outcome, so the static status readers can report progress from anywhere. A
 * cancel intent takes effect on arrival in onStartCommand by setting flags that the worker checks
 * before and after a build or after a load.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio97292_PlaylistManager extends IntentService {
    /**
     * Actions handled by onHandleIntent. The cancel action is acted on in onStartCommand as soon
     * as it arrives, while an earlier job may still be running.
     */
    private static final String ACTION_LOAD_PLAYLIST = "com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND_PLAYLIST = "com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE_PLAYLIST = "com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.action.CANCEL";

    /**
     * Preferences file holding the latest status under PREFS_STATUS_KEY, written by setStatus and
     * read by readStatus, both with MODE_PRIVATE.
     */
    private static final String PREFERENCES_FILE_KEY = "com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager";
    private static final String PREFS_STATUS_KEY = "STATUS";

    /**
     * Outcome broadcasts, each sent with CATEGORY_DEFAULT; the not-loaded action is declared
     * further down.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = "com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.broadcast.ERROR";

    /**
     * Keys used both in request intents and in result broadcasts; EXTRA_FILENAME names the file to
     * load or save and is echoed back in results.
     */
    private static final String EXTRA_STATUS = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.STATUS";
    private static final String EXTRA_FILENAME = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_PLAYLIST_ID = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.MAX_AGE_MILLISECS";

    /**
     * Resource ids of the four string arrays read during expansion, plus a flag asking for the
     * expanded playlist to be saved to EXTRA_FILENAME; an absent id reads as 0.
     */
    private static final String EXTRA_FILES_RES_ID = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * Static, so it outlives a service instance: loads and expands replace it, expands and saves
     * read it, and outside callers use the accessors. It is assigned before each success broadcast
     * so receivers find the new playlist.
     */
    private static Playlist currentPlaylist = null;
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Last value given to setStatus; broadcastError and the not-loaded broadcast report its name,
     * and onDestroy reads it on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Written by onStartCommand on the main thread while onHandleIntent may run on the worker
     * thread, hence volatile. It is never cleared, so a load handled later by this instance ends
     * as CANCELLED_LOADING.
     */
    private volatile boolean cancelled = false;
    /**
     * Store and expander of the most recent job, kept as fields so onStartCommand and onDestroy
     * can cancel them; they are not cleared when a job ends.
     */
    private volatile PlaylistStore fileTask;
    private volatile PlaylistExpander expander;

    public Audio97292_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audio97292_PlaylistManager");
    }

    /**
     * Called on the worker thread for each queued intent in turn; a null intent or an unknown
     * action does nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD_PLAYLIST.equals(action)) {
                // Persisted before any file access, so isLoadingOrExpanding reports true for the
                // whole load.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to one day, 86,400,000 ms; a value of 0 or less turns off the age check
                // in loadPlaylist.
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
                // A null or empty filename skips loading and ends as ERROR_LOADING.
                if (filename != null && !"".equals(filename)) {
                    final Playlist load_playlist = loadPlaylist(filename, maxAge);
                    // Cancellation takes priority over any result: the flag, a cancelled store, or
                    // a cancelled expander left from an earlier expand in this instance all end as
                    // CANCELLED_LOADING, and a loaded playlist is then dropped.
                    if (cancelled || (fileTask != null && fileTask.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (load_playlist != null) {
                        if (load_playlist != null) {
                            final Intent playlistIntent = new Intent();
                            playlistIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Assigned before the send so receivers of the loaded broadcast can
                            // fetch it through getCurrentPlaylist.
                            currentPlaylist = load_playlist;
                            playlistIntent.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(playlistIntent);
                        }
                    } else {
                        final Intent notPlaylistIntent = new Intent();
                        notPlaylistIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        notPlaylistIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Carries whatever loadPlaylist left: STALE, NOT_FOUND or ERROR_LOADING.
                        // A store failure without an exception is also ERROR_LOADING.
                        notPlaylistIntent.putExtra(EXTRA_STATUS, status.name());
                        notPlaylistIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(notPlaylistIntent);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND_PLAYLIST.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expansion starts from the static playlist, so a load or setCurrentPlaylist must
                // come first; with none set the request ends as ERROR_EXPANDING with neither
                // filename nor id.
                final Playlist compactPlaylist = currentPlaylist;

                if (compactPlaylist != null) {
                    final String compact_id = compactPlaylist.getId();
                    // An id that names no string array makes getStringArray throw
                    // Resources.NotFoundException, which nothing here catches.
                    final int files_res_id = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titles_res_id = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptions_res_id = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int type_ids_res_id = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes this test, so with the flag set savePlaylist is still
                    // called and then reports ERROR_SAVING.
                    final boolean save_after_expanding = !"".equals(filename) ?
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false) : false;

                    Playlist expand_playlist = null;
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, compactPlaylist.getId());
                        // Returning here ends the request after a single CANCELLED_EXPANDING
                        // broadcast, so the checks below are not reached.
                        return;
                    } else if (compactPlaylist != null) {
                        final Resources resources = getResources();
                        if (resources != null) {
                            // The new expander replaces any earlier one, so a cancel from
                            // onStartCommand reaches this build while it runs.
                            expander = new PlaylistExpander(this, compactPlaylist.getId(), compactPlaylist.getName());
                            if (expander != null) {
                                final String[] files = resources.getStringArray(files_res_id);
                                final String[] titles = resources.getStringArray(titles_res_id);
                                final String[] descriptions = resources.getStringArray(descriptions_res_id);
                                final String[] type_ids = resources.getStringArray(type_ids_res_id);

                                // The expanded playlist copies the compact playlist's id, name,
                                // description, category, tags and tracks, then adds tracks from
                                // the four arrays; build runs on the worker thread, so a cancel
                                // can arrive meanwhile.
                                expand_playlist = expander.setDescription(compactPlaylist.getDescription()).
                                        setCategory(compactPlaylist.getCategory()).setTags(compactPlaylist.getTags()).
                                        setTracks(compactPlaylist.getTracks()).addTracks(files, titles, descriptions, type_ids).build();
                            }
                        }
                    }

                    // Checked after build() returns, so a cancel that arrives during expansion
                    // discards the built playlist.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, compact_id);
                    } else if (expand_playlist != null) {
                        // EXPANDED is persisted and broadcast before any save, so receivers get
                        // the expanded playlist even if the save then fails.
                        setStatus(PlaylistStatus.EXPANDED);

                        if (expand_playlist != null) {
                            final Intent playlistIntent = new Intent();
                            playlistIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = expand_playlist;
                            playlistIntent.putExtra(EXTRA_PLAYLIST_ID, expand_playlist.getId());
                            sendBroadcast(playlistIntent);
                        }
                        if (save_after_expanding) {
                            // savePlaylist moves the status to SAVING and then to SAVED or
                            // ERROR_SAVING, sending its own broadcast.
                            savePlaylist(expand_playlist, filename);
                        }
                    } else {
                        // Reached whenever nothing was built and the expander was not cancelled,
                        // such as when getResources returned null.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, compact_id);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE_PLAYLIST.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever the static playlist is at this moment; a null playlist or a
                // missing filename ends as ERROR_SAVING. savePlaylist sets SAVING again itself.
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    // Playlists older than max_age (when max_age is positive) are reported as stale and not returned.
    private Playlist loadPlaylist(String filename, long max_age) {
        // Returns null unless the store loads, is neither cancelled nor failed, and is fresh; the
        // reason stays in status for onHandleIntent to report. A cancelled store changes nothing
        // here, leaving LOADING until the caller sets CANCELLED_LOADING.
        Playlist playlistResult = null;
        fileTask = new PlaylistStore();
        if (fileTask != null) {
            try {
                // The clock is read before load, so time spent loading does not count toward the
                // age. Example: max_age 86,400,000 and a timestamp 7,200,000 ms before epoch give
                // lifespan 7,200,000, which is FRESH; a timestamp 90,000,000 ms back gives STALE.
                long epoch = System.currentTimeMillis();

                fileTask.load(Audio97292_PlaylistManager.this, filename);
                if (!fileTask.isCancelled() && !fileTask.isFailed()) {
                    final long lifespan = epoch - fileTask.timestamp;
                    // A negative lifespan, meaning a timestamp later than the clock reading,
                    // counts as stale unless max_age is 0 or less.
                    if (max_age <= 0 || (lifespan >= 0 && lifespan <= max_age)) {
                        playlistResult = fileTask.toPlaylist(Audio97292_PlaylistManager.this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (fileTask.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlistResult;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist or a null or empty filename falls through to ERROR_SAVING.
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            fileTask = new PlaylistStore(playlist);
            if (fileTask != null) {
                try {
                    fileTask.save(Audio97292_PlaylistManager.this, filename);
                    setStatus(PlaylistStatus.SAVED);

                    final Intent playlistIntent = new Intent();
                    playlistIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                    playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    playlistIntent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(playlistIntent);
                    // Returning here skips the shared error path at the end.
                    return;
                } catch (IOException e) {
                    // An IOException from save falls through to ERROR_SAVING and an error
                    // broadcast carrying the filename.
                    e.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    // Keeps the status in memory and persists it so other components can query it.
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        // commit writes synchronously, so the status is stored before the caller sends its
        // broadcast and readStatus in a receiver sees it.
        final SharedPreferences prefs = getSharedPreferences(PREFERENCES_FILE_KEY, Context.MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString(PREFS_STATUS_KEY, newStatus.name());
                prefsEditor.commit();
            }
        }
    }

    private void broadcastError(String filename, String compact_id) {
        // Reports status as it stands at send time, so callers set the status first; filename and
        // id are added only when non-null, so receivers must allow either to be absent.
        final Intent errorIntent = new Intent();
        errorIntent.setAction(BROADCAST_ERROR);
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        errorIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            errorIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (compact_id != null) {
            errorIntent.putExtra(EXTRA_PLAYLIST_ID, compact_id);
        }
        sendBroadcast(errorIntent);
    }

    static PlaylistStatus readStatus(ContextWrapper ctxt) {
        // Returns UNKNOWN when no status was ever stored; setStatus stores enum names, which
        // valueOf maps back to constants.
        PlaylistStatus readStatus = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs = ctxt.getSharedPreferences(PREFERENCES_FILE_KEY, Context.MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains(PREFS_STATUS_KEY)) {
                readStatus = PlaylistStatus.valueOf(prefs.getString(PREFS_STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
            }
        }
        return readStatus;
    }

    /**
     * These read the persisted status rather than a field, so any component with a ContextWrapper
     * can call them without a service instance.
     */
    static boolean isExpanding(ContextWrapper ctxt) {
        return readStatus(ctxt) == PlaylistStatus.EXPANDING;
    }
    static boolean isLoadingOrExpanding(ContextWrapper ctxt) {
        final PlaylistStatus status = readStatus(ctxt);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    static boolean isSavingOrExpanding(ContextWrapper ctxt) {
        final PlaylistStatus status = readStatus(ctxt);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.weltelor.dangdutnewpalapaoffline.Audio97292.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

    static void setCurrentPlaylist(Playlist playlist) {
        // Lets other components replace the playlist that the next expand or save starts from.
        currentPlaylist = playlist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on the main thread as each intent arrives, before it is queued, so a cancel
        // reaches a job already running on the worker thread. The cancel intent is still passed to
        // super and queued, where onHandleIntent ignores it.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (fileTask != null) fileTask.state = TaskState.CANCELLED;
            if (expander != null) expander.cancel();
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Leaves the store untouched while the status is SAVING so a save in progress is not
        // marked cancelled; a pending or running expander is cancelled regardless of status.
        if (status != PlaylistStatus.SAVING && fileTask != null &&
                (fileTask.isPending() || fileTask.isRunning())) fileTask.state = TaskState.CANCELLED;
        if (expander != null && (expander.isPending() || expander.isRunning())) expander.cancel();
        super.onDestroy();
    }
}
