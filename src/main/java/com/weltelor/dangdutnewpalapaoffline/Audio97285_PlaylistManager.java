/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * chosen by the intent's action string, and reports each outcome by broadcast. Every step is
 * written through setStatus() to private SharedPreferences, so other components can poll progress
 * through the static readStatus() helpers without binding to the service. The static
 * currentPlaylist links the requests: LOAD and a successful EXPAND replace it, while EXPAND and
 * SAVE read it, so EXPAND and SAVE need an earlier LOAD, EXPAND or setCurrentPlaylist(). A CANCEL
 * intent is handled on the calling thread in onStartCommand(), where it flags the running store or
 * expander that the worker checks afterwards.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audio97285_PlaylistManager extends IntentService {
    /**
     * Last status passed to setStatus(); volatile because onDestroy() reads it on the main thread
     * while onHandleIntent() writes it on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Most recent load or save task, kept in a field so onStartCommand() and onDestroy() can mark
     * it cancelled from the main thread.
     */
    private volatile PlaylistStore store;
    private volatile PlaylistExpander expander;
    /**
     * Set only by a CANCEL intent and never cleared here, so for the rest of this instance every
     * LOAD reports CANCELLED_LOADING and every EXPAND reports CANCELLED_EXPANDING.
     */
    private volatile boolean cancelled;

    /**
     * Static, so it is shared by all instances and outlives the service after it stops.
     */
    private static Playlist currentPlaylist;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Returns UNKNOWN when no status has been stored yet; valueOf throws IllegalArgumentException
     * if the stored text is not a PlaylistStatus name, which cannot happen while setStatus() is
     * the only writer.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPrefs = contextWrapper.getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.Audio97285.PlaylistManager", MODE_PRIVATE);
        if (sharedPrefs != null && sharedPrefs.contains("STATUS")) {
            status = PlaylistStatus.valueOf(sharedPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Reads the persisted value, which stays in place after the service stops, so it reports the
     * last status written and not whether the service is alive.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    public Audio97285_PlaylistManager() {
        // The name is given to the worker thread that runs onHandleIntent().
        super("Audio97285_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A save that is under way is left to finish so the file is not abandoned half written; a
        // load in progress is marked cancelled instead.
        if (status != PlaylistStatus.SAVING && store != null) {
            if (store.isPending() || store.isRunning()) {
                store.state = TaskState.CANCELLED;
            }
        }
        // Any expander still pending or running is cancelled whatever the status.
        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand() runs on the main thread before the intent is queued, so CANCEL reaches
        // a request that onHandleIntent() is still processing instead of waiting behind it.
        if (intent != null && "com.weltelor.dangdutnewpalapaoffline.Audio97285.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            cancelled = true;
            if (store != null) {
                store.state = TaskState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // stopSelf() without a start id asks the service to stop even if other requests are
            // queued.
            stopSelf();
        }
        // The CANCEL intent is still queued by the superclass and later reaches the empty CANCEL
        // branch of onHandleIntent().
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Playlist playlist = null;
        if (intent != null) {
            final String action = intent.getAction();

            if ("com.weltelor.dangdutnewpalapaoffline.Audio97285.PlaylistManager.action.LOAD".equals(action)) {
                // LOADING is written before the filename is checked, so a missing filename moves
                // the status straight to ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME");
                // The default is 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int; a value
                // of zero or less turns off the age check in loadPlaylist().
                long maxAgeMillis = intent.getLongExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.MAX_AGE_MILLISECS", 24 * 3600 * 1000);  // 24h

                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                playlist = loadPlaylist(filename, maxAgeMillis);

                // Cancellation is tested before the result, so a playlist that loaded despite a
                // cancel is dropped; the expander test can also match an expander left over from
                // an earlier EXPAND in this instance.
                if (cancelled || store != null && store.isCancelled() || expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else if (playlist != null) {
                    // The status stays FRESH as set by loadPlaylist(); only the broadcast is
                    // added.
                    if (playlist != null) {
                        Intent newIntent = new Intent();
                        newIntent.setAction("com.weltelor.dangdutnewpalapaoffline.Audio97285.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Assigned before sendBroadcast() so a receiver calling
                        // getCurrentPlaylist() sees the new playlist.
                        currentPlaylist = playlist;
                        newIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(newIntent);
                    }
                } else {
                    Intent newIntent = new Intent();
                    newIntent.setAction("com.weltelor.dangdutnewpalapaoffline.Audio97285.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Carries the status left by loadPlaylist(): NOT_FOUND, STALE or ERROR_LOADING.
                    newIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.STATUS", status.name());
                    newIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(newIntent);
                }

            } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97285.PlaylistManager.action.EXPAND".equals(action)) {
                // Expands the playlist left by an earlier LOAD, EXPAND or setCurrentPlaylist();
                // with none, the outer else ends in ERROR_EXPANDING with no playlist id.
                setStatus(PlaylistStatus.EXPANDING);
                playlist = currentPlaylist;
                String playlistId = null;
                if (playlist != null) {
                    playlistId = playlist.getId();
                    // Missing resource ids default to 0, and getStringArray(0) throws
                    // Resources.NotFoundException, which is not caught here, so all four ids are
                    // required.
                    int filesResId = intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME");
                    // Only an empty filename forces the flag to false; a null filename keeps the
                    // extra's value, and savePlaylist() then rejects null with ERROR_SAVING.
                    final boolean saveAfterExpanding = "".equals(filename) ? false : intent.getBooleanExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                        return;
                    } else {
                        if (playlist != null) {
                            Resources resources = getResources();
                            if (resources != null) {
                                // Stored in the field before building so a CANCEL arriving during
                                // build() can reach this expander.
                                expander = new PlaylistExpander(this, playlist.getId(), playlist.getName());
                                if (expander != null) {
                                    final String[] filenames = resources.getStringArray(filesResId);
                                    final String[] titles = resources.getStringArray(titlesResId);
                                    final String[] descriptions = resources.getStringArray(descriptionsResId);
                                    final String[] tracktypes = resources.getStringArray(trackTypesResId);
                                    // The rebuilt playlist keeps the original id and name, copies
                                    // description, category, creation date and cover image, and
                                    // adds tracks from the four resource arrays, read in parallel.
                                    playlist = expander.setDescription(playlist.getDescription()).setCategory(playlist.getCategory()).setDateCreated(playlist.getDateCreated()).setCoverImage(playlist.getCoverImage()).addTracks(filenames, titles, descriptions, tracktypes).build();
                                } else {
                                    playlist = null;
                                }
                            } else {
                                playlist = null;
                            }
                        }
                    }

                    // Checked after build, so a cancel during the build wins over its result.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            Intent newIntent = new Intent();
                            newIntent.setAction("com.weltelor.dangdutnewpalapaoffline.Audio97285.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // currentPlaylist changes only on a successful expand, so a failed or
                            // cancelled EXPAND leaves the previous playlist in place.
                            currentPlaylist = playlist;
                            newIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(newIntent);
                        }
                        // The save runs after the EXPANDED broadcast, so receivers get
                        // PLAYLIST_EXPANDED first and then PLAYLIST_SAVED or an ERROR broadcast,
                        // and the status moves on from EXPANDED to SAVING.
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97285.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);

                String filename = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME");
                // Saves whatever currentPlaylist holds when this request runs, which may be null.
                savePlaylist(currentPlaylist, filename);

            } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97285.PlaylistManager.action.CANCEL".equals(action)) {
                ;  // occurs already in onStartCommand()
            }
        }
    }

    /**
     * Rejects a null playlist and a null or empty filename with ERROR_SAVING. Only IOException is
     * caught; any other exception from save() leaves the status at SAVING.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);

            // Replacing the field makes onDestroy() see this store; since the status is SAVING,
            // onDestroy() does not cancel it.
            store = new PlaylistStore(playlist);
            if (store != null) {
                try {
                    store.save(this, filename);
                    // SAVED is persisted before the broadcast, so a receiver calling readStatus()
                    // sees the final status.
                    setStatus(PlaylistStatus.SAVED);
                    Intent newIntent = new Intent();
                    newIntent.setAction("com.weltelor.dangdutnewpalapaoffline.Audio97285.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    newIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(newIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * Returns a playlist only when the file loads and is fresh enough, otherwise null with the
     * status set to NOT_FOUND, STALE or ERROR_LOADING; after a cancel the status stays LOADING for
     * the caller to replace.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;
        store = new PlaylistStore();
        if (store != null) {
            try {
                // The time is taken before load(), so time spent loading does not count towards
                // the file's age.
                final long now = System.currentTimeMillis();
                store.load(this, filename);
                // A cancelled store makes the caller report CANCELLED_LOADING. A failed one is
                // ERROR_LOADING.
                if (store.isCancelled() || store.isFailed()) {
                    if (store.isFailed()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                } else {
                    // Example: with maxAgeMillis 86,400,000 and a timestamp 1,000 ms before now,
                    // age is 1,000 and the playlist is FRESH; a timestamp later than now gives a
                    // negative age and counts as STALE.
                    long age = now - store.timestamp;
                    if (maxAgeMillis <= 0 || ( age >= 0 && age <= maxAgeMillis)) {
                        playlist = store.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Updates the field first, so a following broadcastError() carries the new status, then
     * persists it for readStatus().
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        SharedPreferences sharedPrefs = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.Audio97285.PlaylistManager", MODE_PRIVATE);
        if (sharedPrefs != null) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                // commit() writes synchronously, so the stored status is in place before any
                // broadcast that follows this call.
                editor.commit();
            }
        }
    }

    /**
     * Sends the ERROR broadcast with the current status field, so callers call setStatus() first;
     * the filename and playlist id extras are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent newIntent = new Intent();
        newIntent.setAction("com.weltelor.dangdutnewpalapaoffline.Audio97285.PlaylistManager.broadcast.ERROR");
        newIntent.addCategory(Intent.CATEGORY_DEFAULT);
		newIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.STATUS", status.name());
        if (filename != null)
        newIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", filename);
        if (playlistId != null)
        newIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        sendBroadcast(newIntent);
    }



}
