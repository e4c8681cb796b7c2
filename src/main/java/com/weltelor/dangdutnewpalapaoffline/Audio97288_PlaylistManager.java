/*
 * Handles playlist work for a separate set of actions and its own preferences file, processing one
 * Intent at a time on an IntentService worker thread. LOAD reads a saved playlist through
 * PlaylistStore and keeps it only within the age limit. EXPAND combines the current playlist with
 * four string-array resources through PlaylistExpander and can then save the result. SAVE stores
 * the current playlist. Results land in the static current playlist and are announced by
 * broadcasts. Each status is persisted so the static helpers can read it from any context, and
 * CANCEL is acted on in onStartCommand.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Služba, ktorá načítava uložené playlisty z lokálneho úložiska, ukladá aktuálny playlist do
 * úložiska a vykonáva expanziu playlistu zo zdrojov aplikácie.
 *
 * Aktuálny playlist uchováva v statickej premennej, prístupnej cez getCurrentPlaylist().
 *
 * O priebehu informuje broadcast-mi, na ktoré sa klient registruje v BroadcastReceiver-i.
 * Ovláda sa akciami posielanými cez Intent-y. Pri expanzii sa k intentu pripájajú extras
 * s identifikátormi zdrojov.
 */
public class Audio97288_PlaylistManager extends IntentService {

    /**
     * Written only as true, by a CANCEL handled in onStartCommand on the main thread. The worker
     * reads it in onHandleIntent, and it is never reset for this instance.
     */
    private volatile boolean cancelled;
    // Objekt na načítanie a ukladanie playlistu.
    private volatile PlaylistStore storage;
    //  Objekt na vykonanie expanzie playlistu.
    private volatile PlaylistExpander expander;
    /**
     * Holds the in-memory copy of the last status. The error and not-loaded broadcasts read it for
     * their STATUS extra, and onDestroy reads it to leave a running save alone.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    // Statická premenná na uchovanie aktuálneho playlistu.
    private static Playlist currentPlaylist;

    /**
     * The name given to IntentService is used for its worker thread.
     */
    public  Audio97288_PlaylistManager() {
        super("Audio97288_PlaylistManager");
    } // Constructor()


    // Zapuzdruje prístup k statickej premennej aktuálneho playzoznamu.
    static Playlist getCurrentPlaylist() {
        // Holds null until a LOAD or EXPAND has succeeded or setCurrentPlaylist has been called in
        // this process. Because the field is static, it survives the service being destroyed.
        return currentPlaylist;
    } // getCurrentPlaylist()


    // Prečíta playlist z lokálneho uložiska. Delegované na PlaylistStore.
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        // Returns null when the file is missing, unreadable, too old, or the store ends cancelled
        // or failed. The status set here says which, except that a cancel leaves it at LOADING.
        Playlist ret = null;
        // A fresh store goes into the field for each load, so a cancel from the main thread can
        // mark this exact store while it reads.
        storage = new PlaylistStore();
        if (storage != null) {
            try {
                // The time is sampled before load(), so the read time is not counted in the age.
                long now = System.currentTimeMillis();

                storage.load(this, filename);
                // After a mid-load cancel, neither branch applies: ret stays null and the status
                // is left at LOADING, and the caller reports CANCELLED_LOADING.
                if (!storage.isCancelled() && !storage.isFailed()) {
                    // playlist starší ako maxAgeMillis je zastaraný; maxAgeMillis <= 0 vek nekontroluje
                    long ageMillis = now - storage.timestamp;
                    // For example, with now = 90,000 and a timestamp of 10,000, the age is 80,000,
                    // which is within the one-day default, so the playlist is FRESH. A timestamp
                    // ahead of now makes the age negative, which gives STALE.
                    if (maxAgeMillis <= 0 ||
                            (ageMillis >= 0 && ageMillis <= maxAgeMillis)) {
                        // The conversion to a Playlist happens only here, so a stale or failed
                        // store is never converted.
                        ret = storage.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (storage.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException e) {
                // This catch has to precede the IOException catch, because FileNotFoundException
                // extends IOException and Java rejects a catch that is already covered.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        } // if
        return ret;
    } // loadPlaylist()


    /**
     * Reads the status persisted by setStatus from the same preferences file, returning UNKNOWN
     * when none has been written. The stored text is a status.name() value, which valueOf converts
     * back.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus ret = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(
                "com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager",
                Context.MODE_PRIVATE);
        if ((prefs != null) && prefs.contains("STATUS")) {
            ret =
                    PlaylistStatus.valueOf(
                            prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name())
                    );
        }
        return ret;
    } // getStatus()


    /**
     * Swaps the shared playlist without touching the status or sending a broadcast.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    } // setCurrentPlaylist()


    // Uloží playlist do lokálneho úložiska pod daným menom súboru.
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, such as a SAVE sent before any successful LOAD or EXPAND, and a missing
        // or empty name both end here with ERROR_SAVING.
        if ((playlist == null) || (filename == null) || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        // The status is SAVING during the write, which keeps onDestroy from cancelling the store.
        setStatus(PlaylistStatus.SAVING);
        // The field now points at the saving store, replacing the one used by the last load.
        storage = new PlaylistStore(playlist);
        if (storage == null) {
            return;
        }
        try {
            // PLAYLIST_SAVED is sent only if save() completes. An IOException leads to the error
            // broadcast instead.
            storage.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            Intent intent = new Intent();
            intent.setAction(
                    "com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(
                    "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", filename
            );
            sendBroadcast(intent);
        }
        catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    } // savePlaylist()


    /**
     * The field is set before the value is persisted. commit() writes synchronously, so the status
     * is already stored for getStatus callers when this method returns.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences prefs = getSharedPreferences(
                "com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager",
                Context.MODE_PRIVATE
        );
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString("STATUS", status.name());
                prefsEditor.commit();
            }
        }
    } // setStatus()


    // Broadcastuje nastanutú chybu.
    private void broadcastError(String filename, String playlistId) {
        // The STATUS extra is taken from the field, which each caller sets beforehand. The
        // filename and playlist id extras are included only when they are non-null.
        Intent intent = new Intent();
        intent.setAction(
                "com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(
                "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            intent.putExtra(
                    "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME",
                    filename
            );
        }
        if (playlistId != null) {
            intent.putExtra(
                    "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.PLAYLIST_ID",
                    playlistId
            );
        }
        sendBroadcast(intent);
    }

    /**
     * Uses the persisted status, so no running service instance is needed.
     */
    static boolean isExpanding(ContextWrapper context) {
        return (getStatus(context) == PlaylistStatus.EXPANDING);
    } // isExpanding()


    /**
     * Reports busy for LOADING or EXPANDING. Any other status, UNKNOWN included, gives false.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus load_status = getStatus(context);
        return ((load_status == PlaylistStatus.LOADING) || (load_status == PlaylistStatus.EXPANDING));
    } // isLoadingOrExpanding()


    /**
     * True while the persisted status is SAVING or EXPANDING.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus load_status = getStatus(context);
        return ((load_status == PlaylistStatus.SAVING) || (load_status == PlaylistStatus.EXPANDING));
    } // isSavingOrExpanding()


    // API METÓDY //////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate() {
        super.onCreate();
    } // onCreate()


    /**
     * The store is cancelled only when no save is in progress, so a write is not interrupted. A
     * pending or running expander is always cancelled. super.onDestroy() is called last.
     */
    @Override
    public void onDestroy() {
        // ak neukladáme, tak prerušme práve prebiehajúce načítavanie
        if ((status != PlaylistStatus.SAVING) && (storage != null) &&
                (storage.isPending() || storage.isRunning())) {
            storage.state = TaskState.CANCELLED;
        }

        if ((expander != null) && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    } // onDestroy()


    /**
     * Runs on the IntentService worker thread, handling queued intents one by one in arrival
     * order.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.action.LOAD".equals(action)) {
                // LOADING is persisted up front, so isLoadingOrExpanding is true for the whole
                // read.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(
                        "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME");
                // The default age limit is 86,400,000 ms (24*60*60*1000), which is one day. The
                // product is computed as an int and does not overflow.
                final long maxAgeMillis = intent.getLongExtra(
                        "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        24 * 60 * 60 * 1000);
                // An absent or empty filename fails at once, without creating a store.
                if ((filename == null) || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // A cancel takes precedence over any loaded result. An expander left cancelled
                    // by an earlier EXPAND also marks this load as cancelled.
                    if (cancelled || ((storage != null) && storage.isCancelled()) ||
                            ((expander != null) && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent infoIntent = new Intent();
                            infoIntent.setAction(
                                    "com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            infoIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The playlist is set before the broadcast, so listeners reading
                            // getCurrentPlaylist get the loaded one.
                            setCurrentPlaylist(playlist);
                            infoIntent.putExtra(
                                    "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME",
                                    filename);
                            sendBroadcast(infoIntent);
                        } // if
                    } else {
                        // status tells why nothing loaded: STALE, NOT_FOUND or ERROR_LOADING.
                        Intent infoIntent = new Intent();
                        infoIntent.setAction(
                                "com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        infoIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // This carries the status loadPlaylist ended with, which is the reason
                        // nothing was loaded.
                        infoIntent.putExtra(
                                "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.STATUS",
                                status.name());
                        infoIntent.putExtra(
                                "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME",
                                filename);
                        sendBroadcast(infoIntent);
                    } // if ... else if ... else
                } // if ... else
            } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.action.EXPAND".equals(action)) {
                // EXPANDING is persisted before any check, so a failing EXPAND also reports
                // EXPANDING briefly.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist tmpPlaylist = null;
                // The static field is read once, so the base cannot change under the expansion.
                final Playlist basePlaylist = currentPlaylist;
                if (basePlaylist != null) {
                    final String playlistID = basePlaylist.getId();
                    final String filesResURL =
                            "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILES_RES_ID";
                    // Absent resource extras default to 0, which is then given to getStringArray
                    // unchanged.
                    final int filesResID = intent.getIntExtra(filesResURL, 0);
                    final String titlesResURL =
                            "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TITLES_RES_ID";
                    final int titlesResID = intent.getIntExtra(titlesResURL, 0);
                    final String descrResURL =
                            "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
                    final int descrResID = intent.getIntExtra(descrResURL, 0);
                    final String trackTypesResURL =
                            "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
                    final int trackTypesResID = intent.getIntExtra(trackTypesResURL, 0);
                    final String filename = intent.getStringExtra(
                            "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME");
                    final String saveAfterKey =
                            "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
                    // Both the boolean extra and a filename other than "" are needed. For example,
                    // a flag of true with "x" saves, while a flag of true with "" skips saving.
                    final boolean saveWhenFinished =
                            !"".equals(filename) &&
                            intent.getBooleanExtra(saveAfterKey, false);
                    // A cancel seen here ends the job before any resource is read or any expander
                    // is built.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, basePlaylist.getId());
                        return;
                    } else if (basePlaylist != null) {
                        Resources resources = getResources();

                        if (resources != null) {
                            // The expander is assigned to the field before building, so a cancel
                            // or onDestroy can reach it while it works.
                            expander = new PlaylistExpander(this, basePlaylist.getId(),
                                    basePlaylist.getName());
                            if (expander != null) {
                                String[] files =
                                        resources.getStringArray(filesResID);
                                String[] titles =
                                        resources.getStringArray(titlesResID);
                                String[] descr =
                                        resources.getStringArray(descrResID);
                                String[] trTypes =
                                        resources.getStringArray(trackTypesResID);
                                // The chain copies tracks, current index, position and repeat mode
                                // from the base and then adds entries from the four arrays. If
                                // build() returns null, the result is ERROR_EXPANDING.
                                tmpPlaylist = expander
                                        .setTracks(basePlaylist.getTracks())
                                        .setCurrentIndex(basePlaylist.getCurrentIndex())
                                        .setPosition(basePlaylist.getPosition())
                                        .setRepeatMode(basePlaylist.getRepeatMode())
                                        .addTracks(files, titles, descr, trTypes)
                                        .build();
                            }
                        }
                    }
                    // A cancelled expander outranks a finished result, and the shared playlist is
                    // left as it was.
                    if ((expander != null) && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistID);
                    } else if (tmpPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (tmpPlaylist != null) {
                            Intent infoIntent = new Intent();
                            infoIntent.setAction(
                                    "com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            infoIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The result is published before PLAYLIST_EXPANDED is sent and becomes
                            // the base for later EXPAND and SAVE intents.
                            setCurrentPlaylist(tmpPlaylist);
                            infoIntent.putExtra(
                                    "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.PLAYLIST_ID",
                                    tmpPlaylist.getId());
                            sendBroadcast(infoIntent);
                        } // if
                        // The save runs only after the expanded broadcast, so the status then
                        // moves on to SAVED or ERROR_SAVING.
                        if (saveWhenFinished) {
                            savePlaylist(tmpPlaylist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistID);
                    } // if ... else if ... else
                } else {
                    // With no current playlist, the error broadcast has neither a filename nor an
                    // id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                } // if ... else
            } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.action.SAVE".equals(action)) {
                // The static current playlist is written out. When it is null, savePlaylist fails
                // with ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra(
                        "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME"));
            } else if ("com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.action.CANCEL".equals(action)) {
                // zrušenie sa vybavuje v onStartCommand()
            } // if ... else if ... else
        } // if
    } // onHandleIntent()


    /**
     * This runs on the main thread before the intent joins the queue, which lets a CANCEL reach a
     * job that is already in progress.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.weltelor.dangdutnewpalapaoffline.Audio97288.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;

                if (storage != null) {
                    // The store is cancelled through its state field, and loadPlaylist sees this
                    // through isCancelled().
                    storage.state = TaskState.CANCELLED;
                }

                if (expander != null) {
                    expander.cancel();
                }

                // stopSelf() requests the stop, and the resulting onDestroy repeats the cancel
                // checks.
                stopSelf();
            }
        }

        // CANCEL is still queued like every other intent, and onHandleIntent does nothing with it.
        return super.onStartCommand(intent, flags, startId);
    } // onStartCommand()
}
