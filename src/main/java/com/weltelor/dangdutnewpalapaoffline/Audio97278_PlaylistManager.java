/*
 * Runs playlist work for one screen on the IntentService worker thread: LOAD reads a stored
 * playlist file and keeps it only if it is young enough, EXPAND builds a full playlist from
 * resource arrays around a shell, and SAVE writes a playlist to a file. Every outcome is reported
 * by broadcast and recorded as a PlaylistStatus, both in a field and in a private preference file,
 * so the static getStatus, isExpanding, isRunning and isSavingOrExpanding can poll it with nothing
 * but a context. The static currentPlaylist is the hand-off between callers and the service:
 * callers set it before EXPAND or SAVE and read it after a LOADED or EXPANDED broadcast. CANCEL is
 * acted on in onStartCommand, on the main thread, so it can flag work that the worker thread is
 * still running.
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

/**
 * Audio97278_PlaylistManager service class.
 * @var static Playlist currentPlaylist
 * @var PlaylistStore store
 * @var PlaylistExpander expander
 * @var boolean cancelled
 * @var PlaylistStatus status
 */
public class Audio97278_PlaylistManager extends IntentService
{
    /**
     * Static, so it outlives each service instance and is shared with every caller in the process;
     * a successful LOAD or EXPAND replaces it before broadcasting.
     */
    private static Playlist currentPlaylist = null;
    
    /**
     * Written on the worker thread and read by onStartCommand and onDestroy on the main thread,
     * which is why this and the next three fields are volatile.
     */
    private volatile PlaylistStore store;
    
    private volatile PlaylistExpander expander;
    
    /**
     * Set only by a CANCEL intent. Nothing here resets it, so it holds for the rest of this
     * service instance's life and affects every later intent in its queue.
     */
    private volatile boolean cancelled;
    
    /**
     * Last status passed to setStatus; setStatus also copies it to the preference file that the
     * static helpers read.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    
    
    /**
     * The name given to super is the name of the worker thread that IntentService runs
     * onHandleIntent on.
     */
    public Audio97278_PlaylistManager()
    {
        super("Audio97278_PlaylistManager");
    }
    
    
    /**
     * Null until setPlaylist, a successful LOAD or a successful EXPAND has stored one.
     */
    static Playlist
    getPlaylist()
    {
        return currentPlaylist;
    }
    
    
    /**
     * Returns the stored playlist only when it loaded without cancellation or failure and is young
     * enough. Status becomes FRESH, STALE, NOT_FOUND or ERROR_LOADING. A cancelled store leaves
     * the status unchanged.
     */
    private Playlist
    loadPlaylist(String filename, long maxAgeMillis)
    {
        Playlist playlist = null;
        
        store = new PlaylistStore();
        
        if (store != null)
        {
            try
            {
                // The clock is read before the load, so the age is measured from when loading
                // began, not from when it finished.
                long tCurrent = System.currentTimeMillis();
                
                store.load(this, filename);
                
                if (!store.isCancelled() && !store.isFailed())
                {
                    long playlistAge = tCurrent - store.timestamp;
                    
                    // A max age of 0 or less accepts a file of any age. With the one-day default
                    // of 86,400,000 ms, a file stamped 90,000,000 ms ago is STALE, and so is one
                    // stamped in the future, whose age is negative.
                    if (maxAgeMillis <= 0 || (playlistAge >= 0 && playlistAge <= maxAgeMillis))
                    {
                        playlist = store.toPlaylist(this);
                        
                        setStatus(PlaylistStatus.FRESH);
                    }
                    else
                    {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
                else if (store.isFailed())
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException e)
            {
                // Must come before the IOException handler because FileNotFoundException is a
                // subclass; this order is what separates NOT_FOUND from ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        
        return playlist;
    }
    
    
    /**
     * Reads the persisted status instead of a live field, so it works from any component without a
     * running service. It returns UNKNOWN when the key has never been written; a stored name that
     * is not a PlaylistStatus constant would make valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus
    getStatus(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        
        // This preference file is specific to this class, so its status is kept apart from the
        // other screens' managers.
        SharedPreferences settings = contextWrapper.getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager", Context.MODE_PRIVATE);
        
        if (settings != null && settings.contains("STATUS"))
        {
            status = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        
        return status;
    }
    
    
    /**
     * Callers store the shell here before sending EXPAND, and the playlist to write before sending
     * SAVE, because both actions read it from this field and not from the intent.
     */
    static void
    setPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }
    
    
    private void
    savePlaylist(Playlist playlist, String filename)
    {
        // Starts as true, so a null playlist, a null or empty filename or an IOException from save
        // all reach the ERROR_SAVING branch below.
        boolean error =true;
        
        if (playlist != null && filename != null && !"".equals(filename))
        {
            setStatus(PlaylistStatus.SAVING);
            
            store = new PlaylistStore(playlist);
            
            if (store != null)
            {
                try
                {
                    store.save(this, filename);
                    
                    // Cleared as soon as save returns, so a failure while broadcasting can no
                    // longer be reported as a save error.
                    error = false;
                    
                    setStatus(PlaylistStatus.SAVED);
                    
                    final Intent broadcastIntent = new Intent();
                    
                    broadcastIntent.setAction("com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", filename);
                    
                    sendBroadcast(broadcastIntent);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        // On error the ERROR broadcast carries ERROR_SAVING and the filename; when the filename is
        // null, the FILENAME extra is left out.
        if (error)
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            
            broadcastError(filename, null);
        }
    }
    
    
    /**
     * The field is set first and then the preference is written with commit, which writes
     * synchronously, so getStatus in another component sees the new value as soon as this returns.
     */
    private void
    setStatus(PlaylistStatus status)
    {
        this.status = status;
        
        SharedPreferences settings = getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager", Context.MODE_PRIVATE);
        
        if (settings != null)
        {
            SharedPreferences.Editor editor = settings.edit();
            
            if (editor != null)
            {
                editor.putString("STATUS", status.name());
                
                editor.commit();
            }
        }
    }
    
    
    /**
     * The STATUS extra is taken from the status field, so every caller sets the status before
     * broadcasting. The filename and playlist id extras are added only when they are not null.
     */
    private void
    broadcastError(String filenameString, String playlistIdString)
    {
        final Intent broadcastIntent = new Intent();
        
        broadcastIntent.setAction("com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.STATUS", status.name());
        
        if (filenameString != null)
        {
            broadcastIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", filenameString);
        }
        
        if (playlistIdString != null)
        {
            broadcastIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.PLAYLIST_ID", playlistIdString);
        }
        
        sendBroadcast(broadcastIntent);
    }
    
    
    static boolean
    isExpanding(ContextWrapper contextWrapper)
    {
        return (getStatus(contextWrapper) == PlaylistStatus.EXPANDING);
    }
    
    
    /**
     * True while a load or an expansion is in progress; SAVING is not counted here.
     */
    static boolean
    isRunning(ContextWrapper contextWrapper)
    {
        final PlaylistStatus playlistStatus = getStatus(contextWrapper);
        
        return (playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING);
    }
    
    
    static boolean
    isSavingOrExpanding(ContextWrapper contextWrapper)
    {
        final PlaylistStatus playlistStatus = getStatus(contextWrapper);
        
        return (playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING);
    }
    
    
    @Override
    public void
    onCreate()
    {
        super.onCreate();
    }
    
    
    /**
     * A store that is pending or running is marked cancelled unless the service is saving, so a
     * save in progress is left to run to its end; an expander that is pending or running is
     * cancelled either way.
     */
    @Override
    public void
    onDestroy()
    {
        if (status != PlaylistStatus.SAVING)
        {
            if (store != null && (store.isPending() || store.isRunning()))
            {
                store.state = TaskState.CANCELLED;
            }
        }
        
        if (expander != null && (expander.isPending() || expander.isRunning()))
        {
            expander.cancel();
        }
        
        super.onDestroy();
    }
    
    
    /**
     * Intents are handled one at a time on the worker thread, in the order they were started; an
     * intent with an unknown action, or a null intent, is ignored.
     */
    @Override
    protected void
    onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            
            if ("com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.action.LOAD".equals(action))
            {
                // LOADING is recorded before the extras are read, so pollers see the load as
                // running at once.
                setStatus(PlaylistStatus.LOADING);
                
                // Load a playlist from file.
                
                final String filename = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME");
                
                // One day is used when the caller gives no max age.
                final long maxStorePeriodMillis = intent.getLongExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
                
                if (filename == null || "".equals(filename))
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    
                    broadcastError(filename, null);
                }
                else
                {
                    final Playlist playlist = loadPlaylist(filename, maxStorePeriodMillis);
                    
                    // Cancellation is checked after loading, so a CANCEL that arrives during the
                    // load reports CANCELLED_LOADING even if a playlist came back.
                    if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled()))
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        
                        broadcastError(filename, null);
                    }
                    else
                    {
                        if (playlist != null)
                        {
                            if (playlist != null)
                            {
                                final Intent broadcastIntent = new Intent();
                                
                                broadcastIntent.setAction("com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                
                                // The static field is updated before the broadcast goes out, so a
                                // receiver can read the new playlist through getPlaylist.
                                currentPlaylist = playlist;
                                
                                broadcastIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", filename);
                                
                                sendBroadcast(broadcastIntent);
                            }
                        }
                        else
                        {
                            // Reached for a stale, missing or unreadable file, and the STATUS
                            // extra tells which.
                            final Intent broadcastIntent = new Intent();
                            
                            broadcastIntent.setAction("com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcastIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.STATUS", status.name());
                            broadcastIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", filename);
                            
                            sendBroadcast(broadcastIntent);
                        }
                    }
                }
            }
            else if ("com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.action.EXPAND".equals(action))
            {
                // EXPAND needs a shell in currentPlaylist; without one it ends in ERROR_EXPANDING
                // with no filename or id extra.
                setStatus(PlaylistStatus.EXPANDING);
                
                Playlist playlist = null;
                
                // The shell comes from an earlier LOAD or setPlaylist. Its metadata is
                // copied, and its tracks come from the resource arrays.
                final Playlist playlistShell = currentPlaylist;
                
                if (playlistShell != null)
                {
                    final String playlistId = playlistShell.getId();
                    
                    // Obtain expanded playlist data from resources.
                    
                    final int FilesResId = intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILES_RES_ID", 0);
                    
                    final int trackTitlesResId = intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int trackDescriptionsResId = intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResId = intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    
                    final String filename = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME");
                    
                    // "".equals(null) is false, so a null filename with SAVE_AFTER_EXPANDING true
                    // still leads to savePlaylist, which then reports ERROR_SAVING; only an empty
                    // filename turns saving off.
                    final boolean saveAfter = (!"".equals(filename) && intent.getBooleanExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
                    
                    // When CANCEL arrived before this point, nothing is built: playlist stays
                    // null, and the final else-if below is skipped because cancelled is true, so
                    // only this one error broadcast goes out.
                    if (cancelled)
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        
                        broadcastError(null, playlistShell.getId());
                    }
                    else if (playlistShell != null)
                    {
                        final Resources resources = getResources();
                        
                        if (resources != null)
                        {
                            // The expander is kept in the field before building, so a CANCEL or
                            // onDestroy on the main thread can cancel it while build runs.
                            expander = new PlaylistExpander(this, playlistShell.getId(), playlistShell.getName());
                            
                            if (expander != null)
                            {
                                final String[] trackList =  resources.getStringArray(FilesResId);
                                
                                final String[] trackTitles = resources.getStringArray(trackTitlesResId);
                                final String[] trackDescriptions = resources.getStringArray(trackDescriptionsResId);
                                final String[] trackTypes = resources.getStringArray(trackTypesResId);

                                // Copies the shell's metadata onto the new playlist, then adds
                                // tracks from four arrays read by position: entry i of each array
                                // describes track i.
                                playlist = expander.setDescription(playlistShell.getDescription())
                                        .setCategory(playlistShell.getCategory())
                                        .setGenre(playlistShell.getGenre())
                                        .setCoverImage(playlistShell.getCoverImage())
                                        .addTracks(trackList, trackTitles, trackDescriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    
                    // An expander cancelled during build wins over any playlist it returned.
                    if (expander != null && expander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        
                        broadcastError(null, playlistId);
                    }
                    else if (playlist != null)
                    {
                        setStatus(PlaylistStatus.EXPANDED);
                        
                        if (playlist != null)
                        {
                            final Intent broadcastIntent = new Intent();
                            
                            broadcastIntent.setAction("com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            
                            // Replaced before the broadcast so receivers read the expanded
                            // playlist through getPlaylist.
                            currentPlaylist = playlist;
                            
                            broadcastIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            
                            sendBroadcast(broadcastIntent);
                        }
                        
                        // The save runs after the EXPANDED broadcast, so listeners hear EXPANDED
                        // first, then PLAYLIST_SAVED or ERROR, and the final status becomes SAVED
                        // or ERROR_SAVING instead of EXPANDED.
                        if (saveAfter)
                        {
                            savePlaylist(playlist, filename);
                        }
                    }
                    else if (!cancelled)
                    {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        
                        broadcastError(null, playlistId);
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    
                    broadcastError(null, null);
                }
            }
            else if ("com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.action.SAVE".equals(action))
            {
                // savePlaylist sets SAVING again itself; setting it here first marks the save as
                // started before the filename is even read.
                setStatus(PlaylistStatus.SAVING);
                
                // Save the current playlist to a file.
                
                final Playlist playlist = currentPlaylist;
                
                final String filename = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME");
                
                savePlaylist(playlist, filename);
            }
            else if ("com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.action.CANCEL".equals(action))
            {
                // Cancellation is handled in onStartCommand.
            }
        }
    }
    
    
    /**
     * Runs on the main thread when the intent arrives, before it is queued, which is what lets
     * CANCEL act on work the worker thread is running. The store is cancelled by writing its state
     * directly and the expander through cancel().
     */
    @Override
    public int
    onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            
            if ("com.weltelor.dangdutnewpalapaoffline.Audio97278.PlaylistManager.action.CANCEL".equals(action))
            {
                cancelled = true;
                
                if (store != null)
                {
                    store.state = TaskState.CANCELLED;
                }
                
                if (expander != null)
                {
                    expander.cancel();
                }
                
                // Stopping the service also leads to onDestroy, which cancels a pending or running
                // store or expander once more.
                stopSelf();
            }
        }
        
        // Every intent, CANCEL included, still goes to super, which queues it; CANCEL then reaches
        // onHandleIntent, where it does nothing.
        return super.onStartCommand(intent, flags, startId);
    }
}
