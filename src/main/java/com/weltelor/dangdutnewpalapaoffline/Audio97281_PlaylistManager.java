/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread,
 * keeping the working playlist in a static field that each request reads or replaces. LOAD reads a
 * stored playlist through PlaylistStore and accepts it only when its timestamp is within the
 * maximum age. EXPAND copies the current playlist into a PlaylistExpander, appends tracks from
 * four string-array resources and can chain into a save, and SAVE writes the current playlist
 * through PlaylistStore. Every step records a PlaylistStatus both in a field and in a private
 * preferences file, which the static is* helpers read from any context. Results go out as
 * default-category broadcasts, and a CANCEL intent is caught in onStartCommand on the main thread
 * so it can flag and cancel the running task.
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

public class Audio97281_PlaylistManager extends IntentService
{
    /**
     * Action and broadcast names include this class's own prefix, whereas the EXTRA_ keys below
     * use a shared prefix without it; senders and receivers must use the names listed here.
     */
    private static final String ACTION_CANCEL = "com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.action.CANCEL";
    private static final String ACTION_EXPAND = "com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.action.EXPAND";
    private static final String ACTION_LOAD = "com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.action.LOAD";
    private static final String ACTION_SAVE = "com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.action.SAVE";
    private static final String BROADCAST_ERROR = "com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.broadcast.ERROR";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_LOADED = "com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_FILENAME = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_FILES_RES_ID = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_PLAYLIST_ID = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.STATUS";
    private static final String EXTRA_TITLES_RES_ID = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * The status is stored under PREFERENCES_KEY_STATUS in this private preferences file, named
     * after this class, so other components can read it through readStatus without a reference to
     * the running service.
     */
    private static final String PREFERENCES_FILE = "com.weltelor.dangdutnewpalapaoffline.Audio97281.PlaylistManager";
    private static final String PREFERENCES_KEY_STATUS = "STATUS";
    /**
     * Static so the playlist outlives each short-lived service instance; LOAD and EXPAND replace
     * it and EXPAND and SAVE read it, which lets queued intents build on one another in order.
     */
    private static Playlist currentPlaylist;
    /**
     * Set by a CANCEL intent on the main thread and read on the worker thread, hence volatile;
     * nothing resets it, so once set every later LOAD or EXPAND handled by this instance reports
     * cancellation.
     */
    private volatile boolean cancelled;
    /**
     * The task fields are volatile because the worker thread assigns them while onStartCommand and
     * onDestroy read them on the main thread to cancel them.
     */
    private volatile PlaylistExpander expandTask;
    private volatile PlaylistStore fileTask;
    /**
     * In-memory copy of the last status passed to updateStatus; broadcastError and the not-loaded
     * broadcast read it for EXTRA_STATUS.
     */
    private volatile PlaylistStatus status;
    
    public Audio97281_PlaylistManager() {
        // The name labels the worker thread; the UNKNOWN status is held in memory only and is not
        // written to preferences until the first updateStatus.
        super("Audio97281_PlaylistManager");
        this.status = PlaylistStatus.UNKNOWN;
    }
    
    static Playlist getCurrentPlaylist() {
        return Audio97281_PlaylistManager.currentPlaylist;
    }
    
    /**
     * Returns the stored playlist only if loading succeeds and it is fresh enough, otherwise null
     * with the reason left in status. The clock is read before load, so age counts from when
     * loading began. Example: with the default maximum of 86,400,000 ms and a stored timestamp
     * 90,000,000 ms old, the age exceeds the limit, status becomes STALE and null is returned; a
     * maxAgeMillis of zero or less accepts any age.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
        Playlist playlist = null;
        this.fileTask = new PlaylistStore();
        if (this.fileTask != null) {
            try {
                final long currentTimeMillis = System.currentTimeMillis();
                this.fileTask.load(this, filename);
                // A task that ends cancelled but not failed sets no status here; onHandleIntent
                // detects the cancellation afterwards.
                if (!this.fileTask.isCancelled() && !this.fileTask.isFailed()) {
                    final long ageMillis = currentTimeMillis - this.fileTask.timestamp;
                    // with a positive maximum age, a cached playlist that is too old or dated in the future is rejected
                    if (maxAgeMillis > 0L && (ageMillis < 0L || ageMillis > maxAgeMillis)) {
                        this.updateStatus(PlaylistStatus.STALE);
                    }
                    else {
                        playlist = this.fileTask.toPlaylist(this);
                        this.updateStatus(PlaylistStatus.FRESH);
                    }
                }
                else if (this.fileTask.isFailed()) {
                    this.updateStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException ex) {
                this.updateStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException cause) {
                cause.printStackTrace();
                this.updateStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }
    
    /**
     * Returns UNKNOWN when no status has been stored yet. The stored string must be a
     * PlaylistStatus constant name for valueOf to succeed; within this class it is written only by
     * updateStatus using name().
     */
    static PlaylistStatus readStatus(final ContextWrapper contextWrapper) {
        final PlaylistStatus unknown = PlaylistStatus.UNKNOWN;
        final SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences(Audio97281_PlaylistManager.PREFERENCES_FILE, Context.MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains(Audio97281_PlaylistManager.PREFERENCES_KEY_STATUS)) {
            return PlaylistStatus.valueOf(sharedPreferences.getString(Audio97281_PlaylistManager.PREFERENCES_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return unknown;
    }
    
    /**
     * Lets other code replace the playlist that the next EXPAND or SAVE will work on.
     */
    static void setCurrentPlaylist(final Playlist currentPlaylist) {
        Audio97281_PlaylistManager.currentPlaylist = currentPlaylist;
    }
    
    /**
     * A null playlist or a null or empty filename gives ERROR_SAVING and an error broadcast before
     * any store is created. On success the status goes SAVING then SAVED and a saved broadcast
     * names the file; an IOException from the store gives ERROR_SAVING instead.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            this.updateStatus(PlaylistStatus.ERROR_SAVING);
            this.broadcastError(filename, null);
            return;
        }
        // Setting SAVING here also matters for onDestroy, which leaves the file task unflagged
        // while the status is SAVING.
        this.updateStatus(PlaylistStatus.SAVING);
        this.fileTask = new PlaylistStore(playlist);
        if (this.fileTask == null) {
            return;
        }
        try {
            this.fileTask.save(this, filename);
            this.updateStatus(PlaylistStatus.SAVED);
            final Intent intent = new Intent();
            intent.setAction(Audio97281_PlaylistManager.BROADCAST_PLAYLIST_SAVED);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.putExtra(Audio97281_PlaylistManager.EXTRA_FILENAME, filename);
            this.sendBroadcast(intent);
        }
        catch (IOException ex) {
            ex.printStackTrace();
            this.updateStatus(PlaylistStatus.ERROR_SAVING);
            this.broadcastError(filename, null);
        }
    }
    
    /**
     * Writes the field and the preferences together so in-process and outside readers agree;
     * commit() writes synchronously, so readStatus sees the new value as soon as this returns.
     */
    private void updateStatus(final PlaylistStatus status) {
        this.status = status;
        final SharedPreferences sharedPreferences = this.getSharedPreferences(Audio97281_PlaylistManager.PREFERENCES_FILE, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString(Audio97281_PlaylistManager.PREFERENCES_KEY_STATUS, status.name());
                edit.commit();
            }
        }
    }
    
    /**
     * Sends the current status name rather than taking one as a parameter, so callers must call
     * updateStatus first, as each caller here does; filename and playlist id extras are added only
     * when not null.
     */
    private void broadcastError(final String filename, final String playlistId) {
        final Intent intent = new Intent();
        intent.setAction(Audio97281_PlaylistManager.BROADCAST_ERROR);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra(Audio97281_PlaylistManager.EXTRA_STATUS, this.status.name());
        if (filename != null) {
            intent.putExtra(Audio97281_PlaylistManager.EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(Audio97281_PlaylistManager.EXTRA_PLAYLIST_ID, playlistId);
        }
        this.sendBroadcast(intent);
    }
    
    /**
     * These helpers reflect the last persisted status, which stays until the next updateStatus, so
     * they answer from any context whether or not the service is running.
     */
    static boolean isExpanding(final ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }
    
    static boolean isLoadingOrExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isSavingOrExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    @Override
    public void onDestroy() {
        // A file task is marked cancelled only when the status is not SAVING, so a save in
        // progress is not flagged; the expander is cancelled whenever it is pending or running.
        if (this.status != PlaylistStatus.SAVING && this.fileTask != null && (this.fileTask.isPending() || this.fileTask.isRunning())) {
            this.fileTask.state = TaskState.CANCELLED;
        }
        if (this.expandTask != null && (this.expandTask.isPending() || this.expandTask.isRunning())) {
            this.expandTask.cancel();
        }
        super.onDestroy();
    }
    
    /**
     * IntentService hands intents to this method one at a time on its worker thread, so LOAD,
     * EXPAND and SAVE never overlap within an instance.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (Audio97281_PlaylistManager.ACTION_LOAD.equals(action)) {
            // LOADING is recorded before the filename is checked so isLoadingOrExpanding is true
            // for the whole request.
            this.updateStatus(PlaylistStatus.LOADING);
            final String filename = intent.getStringExtra(Audio97281_PlaylistManager.EXTRA_FILENAME);
            // Without the extra the maximum age defaults to one day, 86,400,000 ms.
            final long maxAgeMillis = intent.getLongExtra(Audio97281_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
            if (filename == null || "".equals(filename)) {
                this.updateStatus(PlaylistStatus.ERROR_LOADING);
                this.broadcastError(filename, null);
                return;
            }
            final Playlist playlist = this.loadPlaylist(filename, maxAgeMillis);
            // Cancellation is checked before the result, so even a successfully loaded playlist is
            // discarded and CANCELLED_LOADING reported if a CANCEL arrived during loading.
            if (this.cancelled || (this.fileTask != null && this.fileTask.isCancelled()) || (this.expandTask != null && this.expandTask.isCancelled())) {
                this.updateStatus(PlaylistStatus.CANCELLED_LOADING);
                this.broadcastError(filename, null);
            }
            else if (playlist != null) {
                if (playlist != null) {
                    final Intent loadedIntent = new Intent();
                    loadedIntent.setAction(Audio97281_PlaylistManager.BROADCAST_PLAYLIST_LOADED);
                    loadedIntent.addCategory("android.intent.category.DEFAULT");
                    // The static playlist is replaced before the broadcast is sent, so receivers
                    // calling getCurrentPlaylist see the new one; the status stays FRESH as set by
                    // loadPlaylist.
                    Audio97281_PlaylistManager.currentPlaylist = playlist;
                    loadedIntent.putExtra(Audio97281_PlaylistManager.EXTRA_FILENAME, filename);
                    this.sendBroadcast(loadedIntent);
                }
            }
            else {
                final Intent notLoadedIntent = new Intent();
                notLoadedIntent.setAction(Audio97281_PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
                notLoadedIntent.addCategory("android.intent.category.DEFAULT");
                // EXTRA_STATUS carries the reason loadPlaylist left, such as STALE, NOT_FOUND or
                // ERROR_LOADING.
                notLoadedIntent.putExtra(Audio97281_PlaylistManager.EXTRA_STATUS, this.status.name());
                notLoadedIntent.putExtra(Audio97281_PlaylistManager.EXTRA_FILENAME, filename);
                this.sendBroadcast(notLoadedIntent);
            }
        }
        else if (Audio97281_PlaylistManager.ACTION_EXPAND.equals(action)) {
            this.updateStatus(PlaylistStatus.EXPANDING);
            // The static is read once into a local so the whole expansion works on one playlist
            // even if setCurrentPlaylist is called meanwhile.
            final Playlist currentPlaylist = Audio97281_PlaylistManager.currentPlaylist;
            if (currentPlaylist == null) {
                this.updateStatus(PlaylistStatus.ERROR_EXPANDING);
                this.broadcastError(null, null);
                return;
            }
            final String playlistId = currentPlaylist.getId();
            // Each id must name a string-array resource; Resources.getStringArray throws for an id
            // with no such resource, including the default 0.
            final int filesResId = intent.getIntExtra(Audio97281_PlaylistManager.EXTRA_FILES_RES_ID, 0);
            final int titlesResId = intent.getIntExtra(Audio97281_PlaylistManager.EXTRA_TITLES_RES_ID, 0);
            final int descriptionsResId = intent.getIntExtra(Audio97281_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, 0);
            final int trackTypesResId = intent.getIntExtra(Audio97281_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, 0);
            final String filename = intent.getStringExtra(Audio97281_PlaylistManager.EXTRA_FILENAME);
            // Saving is chained only when the save extra is true and the filename is not empty;
            // savePlaylist itself rejects a null filename.
            final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(Audio97281_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, false);
            Playlist expanded = null;
            // A CANCEL received before expansion starts ends the request here without creating an
            // expander.
            if (this.cancelled) {
                this.updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                this.broadcastError(null, currentPlaylist.getId());
                return;
            }
            else {
                final Resources resources = this.getResources();
                if (resources != null) {
                    this.expandTask = new PlaylistExpander(this, currentPlaylist.getId(), currentPlaylist.getName());
                    if (this.expandTask != null) {
                        final String[] files = resources.getStringArray(filesResId);
                        final String[] titles = resources.getStringArray(titlesResId);
                        final String[] descriptions = resources.getStringArray(descriptionsResId);
                        final String[] trackTypes = resources.getStringArray(trackTypesResId);
                        // Builds the expanded playlist from the current one's tracks, description,
                        // creation date and cover image, then appends tracks taken from the four
                        // resource arrays; the expander is given the current id and name.
                        expanded = this.expandTask.setTracks(currentPlaylist.getTracks()).setDescription(currentPlaylist.getDescription()).setDateCreated(currentPlaylist.getDateCreated()).setCoverImage(currentPlaylist.getCoverImage()).addTracks(files, titles, descriptions, trackTypes).build();
                    }
                }
            }
            // Checked after build so a cancel arriving while the expander runs discards its
            // result.
            if (this.expandTask != null && this.expandTask.isCancelled()) {
                this.updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                this.broadcastError(null, playlistId);
            }
            else if (expanded != null) {
                this.updateStatus(PlaylistStatus.EXPANDED);
                if (expanded != null) {
                    final Intent expandedIntent = new Intent();
                    expandedIntent.setAction(Audio97281_PlaylistManager.BROADCAST_PLAYLIST_EXPANDED);
                    expandedIntent.addCategory("android.intent.category.DEFAULT");
                    // As with LOAD, the static playlist is replaced before the broadcast so
                    // receivers read the expanded version.
                    Audio97281_PlaylistManager.currentPlaylist = expanded;
                    expandedIntent.putExtra(Audio97281_PlaylistManager.EXTRA_PLAYLIST_ID, expanded.getId());
                    this.sendBroadcast(expandedIntent);
                }
                // Saving happens after the expanded broadcast, so the status moves on from
                // EXPANDED to SAVING and then SAVED or ERROR_SAVING.
                if (saveAfterExpanding) {
                    this.savePlaylist(expanded, filename);
                }
            }
            else {
                this.updateStatus(PlaylistStatus.ERROR_EXPANDING);
                this.broadcastError(null, playlistId);
            }
        }
        else if (Audio97281_PlaylistManager.ACTION_SAVE.equals(action)) {
            // SAVE uses whatever playlist is current when this intent reaches the worker, so a
            // SAVE queued after a LOAD or EXPAND writes their result.
            this.updateStatus(PlaylistStatus.SAVING);
            this.savePlaylist(Audio97281_PlaylistManager.currentPlaylist, intent.getStringExtra(Audio97281_PlaylistManager.EXTRA_FILENAME));
        }
        else {
            // cancelling is handled in onStartCommand
            Audio97281_PlaylistManager.ACTION_CANCEL.equals(action);
        }
    }
    
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // onStartCommand runs on the main thread before the intent is queued, so a CANCEL takes
        // effect at once instead of waiting behind the intent being handled; it flags both tasks
        // and asks the service to stop.
        if (intent != null && Audio97281_PlaylistManager.ACTION_CANCEL.equals(intent.getAction())) {
            this.cancelled = true;
            if (this.fileTask != null) {
                this.fileTask.state = TaskState.CANCELLED;
            }
            if (this.expandTask != null) {
                this.expandTask.cancel();
            }
            this.stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
