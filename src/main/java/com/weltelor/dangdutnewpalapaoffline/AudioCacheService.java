/*
 * An Android service that keeps an in-memory audio cache map and works with three helper services:
 * a file downloader, a cache saver and a cache loader. Commands arrive either as start intents or
 * as direct calls through the binder. The service starts the helpers with intents and learns their
 * results through three receivers registered in onCreate, which write back into its
 * package-private fields. Loading is sequenced through requestLoad, which saves the loaded file
 * first and leaves the new name in pendingLoadFile for the saver receiver to load. Changes are
 * reported as AudioCache broadcasts, and once onDestroy clears the map the AudioCacheStore methods
 * return neutral defaults.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("HardCodedStringLiteral")
public class AudioCacheService extends Service implements AudioCacheStore {

    private final Handler handler = new Handler();


    /**
     * Set by saveCache and cleared by the saver receiver or by onCreate and onDestroy.
     */
    boolean saving;


    /**
     * File name of the save in progress, or empty. saveCache uses it to drop a second request for
     * the same file, and the saver receiver uses it to match results.
     */
    String savingFile;


    // File name of the currently loaded cache; it is saved back before another one is loaded.
    String pendingSaveFile = "";


    /**
     * Set by loadCache and cleared by the loader receiver on any outcome it matches.
     */
    boolean loading;


    /**
     * File name of the load in progress, or empty. loadCache uses it to skip a repeat request, and
     * the loader receiver uses it to match results.
     */
    String loadingFile;


    // Cache file waiting to be loaded once the current save has finished.
    String pendingLoadFile = "";

    /**
     * Holds whatever setListener is given; the map gets its own listener in onCreate.
     */
    CacheListener listener;


    /**
     * The loader receiver replaces this map wholesale, and onDestroy sets it to null. The methods
     * here check it for null before use, but the receivers read it directly.
     */
    AudioCacheStore cache = new AudioCacheMap();


    /**
     * A cancel is sent only when the entry is DOWNLOADING, so a QUEUED entry is not cancelled
     * here. The downloader's CANCELLED broadcast later sets the entry's status through the
     * downloader receiver.
     */
    public final void cancelDownload(final String fromUri) {

        if (cache == null) return;

        if (fromUri == null || fromUri.length() <= 0) return;

        CacheState status = cache.getStatus(fromUri);

        if (status == CacheState.DOWNLOADING) {
            Intent cancelIntent = new Intent("com.weltelor.dangdutnewpalapaoffline.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
            cancelIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", fromUri);
            startService(cancelIntent);
        }
    }

    /**
     * Returns false on an empty URI, an uncached entry, or when NetworkUtil reports no network. A
     * true result means only that the request was accepted: an existing file is removed by
     * FileDeleteTask and reported through DeleteCallback. An entry with no stored path returns
     * true without any change.
     */
    public final boolean deleteCache(final String fromUri) {

        if (cache == null) return false;

        if (fromUri == null || fromUri.length() <= 0) return false;


        if (!NetworkUtil.isAvailable()) return false;


        if (!cache.isCached(fromUri)) return false;


        final String toPath = cache.getFilePath(fromUri);
        boolean result = true;


        if (toPath != null && toPath.length() > 0) {
            File file = new File(toPath);
            if (file.exists()) {
                FileDeleteTask deleteTask = new FileDeleteTask(new DeleteCallback(this, fromUri, toPath));
                deleteTask.execute(toPath);
            }
            else {
                cache.setCached(fromUri, false);
                cache.setStatus(fromUri, CacheState.READY);
            }
        }


        return result;
    }


    private AudioCacheService$AudioCacheSaverReceiver saverReceiver;


    /**
     * Sends the text in the FILE extra only; broadcastErrorMessage is the variant that also fills
     * ERROR_MESSAGE.
     */
    final void broadcastErrorFile(String file) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.weltelor.dangdutnewpalapaoffline.AudioCache.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILE", file);
        sendBroadcast(broadcast);
    }


    private AudioCacheService$AudioCacheLoaderReceiver loaderReceiver;


    /**
     * Used for loader and saver cancellations alike; the file name is the only thing that tells
     * them apart.
     */
    final void broadcastCancelled(String filename) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.weltelor.dangdutnewpalapaoffline.AudioCache.broadcast.CANCELLED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILENAME", filename);
        sendBroadcast(broadcast);
    }


    final void broadcastLoaded(String filename) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.weltelor.dangdutnewpalapaoffline.AudioCache.broadcast.LOADED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILENAME", filename);
        sendBroadcast(broadcast);
    }


    final void broadcastSaved(String filename) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.weltelor.dangdutnewpalapaoffline.AudioCache.broadcast.SAVED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILENAME", filename);
        sendBroadcast(broadcast);
    }


    /**
     * what goes in the FILE extra and message in ERROR_MESSAGE, on the same ERROR action as the
     * other error broadcasts.
     */
    final void broadcastErrorMessage(String what, String message) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.weltelor.dangdutnewpalapaoffline.AudioCache.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.ERROR_MESSAGE", message);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILE", what);
        sendBroadcast(broadcast);
    }


    /**
     * An empty FILE marks an error not tied to a particular file.
     */
    final void broadcastError() {
        Intent broadcast = new Intent();
        broadcast.setAction("com.weltelor.dangdutnewpalapaoffline.AudioCache.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILE", "");
        sendBroadcast(broadcast);
    }


    final void broadcastDeleted(String fromUri, String toPath) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.weltelor.dangdutnewpalapaoffline.AudioCache.broadcast.DELETED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", fromUri);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TO_PATH", toPath);
        sendBroadcast(broadcast);
    }


    final void broadcastDownloading(String fromUri, String path) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.weltelor.dangdutnewpalapaoffline.AudioCache.broadcast.DOWNLOADING");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", fromUri);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TO_PATH", path);
        sendBroadcast(broadcast);
    }


    final void broadcastDownloaded(String fromUri, String toPath, boolean autoPlay) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.weltelor.dangdutnewpalapaoffline.AudioCache.broadcast.DOWNLOADED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", fromUri);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TO_PATH", toPath);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", autoPlay);
        sendBroadcast(broadcast);
    }


    final void broadcastStatus(String fromUri, CacheState status) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.weltelor.dangdutnewpalapaoffline.AudioCache.broadcast.STATUS_CHANGE");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        // Sent as the enum constant name; read it back with CacheState.valueOf.
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.STATUS", status.name());
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILE", fromUri);
        sendBroadcast(broadcast);
    }

    /**
     * Returns true when a usable cached copy exists or a download request has been handed to
     * FileDownloader. It returns false for an empty URI, a cleared map, or when there is no
     * network. For example, overwrite=false with a cached entry whose file exists returns true and
     * sends ALREADY_IN_CACHE even offline. A cached entry whose file has vanished falls through to
     * a fresh download.
     */
    public final boolean download(String fromUri, boolean overwrite, boolean autoPlay) {
        if (cache == null) return false;
        if (fromUri == null || fromUri.length() <= 0) return false;
        if (!overwrite && cache.isCached(fromUri)) {
            final String filePath = cache.getFilePath(fromUri);
            final File file = new File(filePath);
            if (file.exists()) {
                cache.setStatus(fromUri, CacheState.READY);
                Intent broadcast = new Intent();
                broadcast.setAction("com.weltelor.dangdutnewpalapaoffline.AudioCache.broadcast.ALREADY_IN_CACHE");
                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", fromUri);
                broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TO_PATH", filePath);
                broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", autoPlay);
                sendBroadcast(broadcast);
                return true;
            }
        }
        // Completion is reported later through the downloader receiver, not by this return value.
        if (NetworkUtil.isAvailable()) {

            cache.setStatus(fromUri, CacheState.QUEUED);
            File directory = new File(cache.getCacheDirectory());
            // The mkdirs result is not checked; a directory that already exists is fine.
            directory.mkdirs();

            String filePath = cache.generatePath(fromUri);

            // The generated path is stored on the entry first, then read back for the request, so
            // the downloader and the map agree on it.
            cache.setFilePath(fromUri, filePath);

            Intent download = new Intent(this, FileDownloader.class);
            download.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", fromUri);
            download.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TO_PATH", cache.getFilePath(fromUri));
            download.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.ACCEPT_HEADER", "audio/*");
            download.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", autoPlay);
            // The overwrite argument only decides whether an existing copy is reused; the
            // downloader is always sent false here.
            download.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.OVERWRITE", false);

            // Response types the downloader is told to reject; HTML is the only entry.
            ArrayList<String> unacceptableMimeTypes = new ArrayList<String>();
            unacceptableMimeTypes.add("text/html");

            download.putStringArrayListExtra("com.weltelor.dangdutnewpalapaoffline.extra.UNACCEPTABLE_MIME_TYPES", unacceptableMimeTypes);

            startService(download);


            return true;
        }
        return false;
    }


    /**
     * Starts the loader for filename and marks it in progress before the helper starts. A repeat
     * request for the file already loading is ignored. It does not wait for a save in progress;
     * requestLoad handles that ordering.
     */
    final void loadCache(String filename) {
        if (filename == null || filename.length() <= 0) return;
        if (cache == null) return;

        if (filename.equals(loadingFile)) return;

        Intent loadCache = new Intent(this, AudioCacheLoader.class);
        loadCache.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILENAME", filename);
        loading = true;
        loadingFile = filename;
        startService(loadCache);

        // A direct load of the deferred file satisfies that deferral.
        if (filename.equals(pendingLoadFile)) pendingLoadFile = "";
    }


    /**
     * Parcels the whole map into the request, so cache must be an AudioCacheMap or the cast
     * throws. A repeat request for the file already being saved is ignored.
     */
    final void saveCache(String filename) {

        if (filename == null || filename.length() <= 0) return;

        if (cache == null) return;


        if (filename.equals(savingFile)) return;


        Intent saveCache = new Intent(this, AudioCacheSaver.class);
        saveCache.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUDIO_CACHE", (AudioCacheMap) cache);
        saveCache.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILENAME", filename);
        saving = true;
        savingFile = filename;
        startService(saveCache);
    }

    /**
     * If a file is loaded and a different one is requested, the new name is parked in
     * pendingLoadFile and the loaded file is saved first. For example, with "a.dat" loaded,
     * requesting "b.dat" saves "a.dat", and the saver receiver then loads "b.dat". Requesting
     * "a.dat" again loads nothing. With nothing loaded yet the request loads at once.
     */
    public final void requestLoad(String filename) {
        if (filename == null || filename.length() <= 0) return;

        if (pendingSaveFile != null && pendingSaveFile.length() != 0) {
            if (!filename.equals(pendingSaveFile)) {
                pendingLoadFile = filename;
                saveCache(pendingSaveFile);
            }
            else {
                pendingLoadFile = "";
            }
        }
        else {
            loadCache(filename);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // A new binder wrapping this service is returned for each bind.
        return new ServiceBinder(this);
    }

    private AudioCacheService$FileDownloaderReceiver downloaderReceiver;

    /**
     * The flag overload exists from API 33. RECEIVER_NOT_EXPORTED limits these receivers to
     * broadcasts from within the app.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        }
        else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onCreate() {
        // The network policy and the cache map take no Context, so they get the service's here.
        NetworkUtil.setContext(this);
        // The static cache directory is set before any new map is made below.
        AudioCacheMap.setCacheDirectory(new File(getCacheDir(), "audio").getPath());
        if (cache == null || cache == AudioCacheMap.EMPTY) {
            cache = new AudioCacheMap();
        }
        // The listener is attached here, and again by the loader receiver each time the map is
        // replaced.
        cache.setListener(new CacheChangeListener(this));

        // The null checks mean each receiver is registered at most once per service instance.
        if (downloaderReceiver == null) {
            IntentFilter filter = new IntentFilter("com.weltelor.dangdutnewpalapaoffline.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            downloaderReceiver = new AudioCacheService$FileDownloaderReceiver(this);
            if (downloaderReceiver != null) {
                registerAppReceiver(downloaderReceiver, filter);
            }
        }


        if (saverReceiver == null) {
            IntentFilter filter = new IntentFilter("com.weltelor.dangdutnewpalapaoffline.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            saverReceiver = new AudioCacheService$AudioCacheSaverReceiver(this);
            if (saverReceiver != null) {
                registerAppReceiver(saverReceiver, filter);
                // No saver result can have been received before registration, so any earlier
                // saving state is reset.
                saving = false;
                savingFile = "";
            }
        }

        if (loaderReceiver == null) {
            IntentFilter filter = new IntentFilter("com.weltelor.dangdutnewpalapaoffline.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.weltelor.dangdutnewpalapaoffline.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            loaderReceiver = new AudioCacheService$AudioCacheLoaderReceiver(this);
            if (loaderReceiver != null) {
                registerAppReceiver(loaderReceiver, filter);
                loading = false;
                loadingFile = "";
            }
        }


    }

    @Override
    public void onDestroy() {

        // The receivers are unregistered before the final save below, so this instance will not
        // hear that save's outcome.
        if (downloaderReceiver != null) {
           unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }

        if (saverReceiver != null) {
           unregisterReceiver(saverReceiver);
            saverReceiver = null;
           // Clearing savingFile here also keeps saveCache's duplicate check from dropping the
           // final save.
           saving = false;
            savingFile = "";
        }

        if (loaderReceiver != null) {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
           loading = false;
            loadingFile = "";
        }


       // An empty pendingSaveFile, meaning no file was ever loaded, makes saveCache return without
       // saving.
       saveCache(pendingSaveFile);

        // The map's listener is detached before the map is dropped; after this the store methods
        // return their defaults.
        if (cache != null) cache.setListener(null);
        cache = null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind, rather than onBind, when a client binds
        // again.
        return true;
    }

    @Override
    public int onStartCommand(Intent _intent, int flags, int startId) {
        final String action = _intent.getAction();


        // START only brings the service up, so onCreate runs. Every branch returns
        // START_NOT_STICKY, so a killed service is not restarted for these commands.
        if (action.equals("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.START")) {
            return START_NOT_STICKY;
        }


        if (action.equals("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.SAVE_CACHE")) {
            String filename = _intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILENAME");
            if (filename == null || filename.length() == 0) {
                // Falls back to this default cache file when no name is given; LOAD_CACHE does the
                // same.
                filename = "com.weltelor.dangdutnewpalapaoffline_cache.dat";
            }
            saveCache(filename);
            return START_NOT_STICKY;
        }


        if (action.equals("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.LOAD_CACHE")) {
            String filename = _intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILENAME");
            if (filename == null || filename.length() == 0) {
                filename = "com.weltelor.dangdutnewpalapaoffline_cache.dat";
            }
            // This calls loadCache directly, so the save-first ordering of requestLoad is not
            // applied.
            loadCache(filename);
            return START_NOT_STICKY;
        }


        // SET_ITEM is accepted but changes nothing.
        if (action.equals("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.SET_ITEM")) {
            return START_NOT_STICKY;
        }


        if (action.equals("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DOWNLOAD")) {
            String fromUri = _intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI");
            boolean overwrite = _intent.getBooleanExtra("com.weltelor.dangdutnewpalapaoffline.extra.OVERWRITE", false);
            boolean autoPlay = _intent.getBooleanExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", false);
            // The boolean result is dropped; callers learn the outcome from the broadcasts.
            download(fromUri, overwrite, autoPlay);
            return START_NOT_STICKY;
        }


        if (action.equals("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DELETE")) {
            final String fromUri = _intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI");
            deleteCache(fromUri);
            return START_NOT_STICKY;
        }

        return START_NOT_STICKY;
    }

    @Override
    public final String getCacheDirectory() {
        // The store methods below forward to the map. After onDestroy clears it they return an
        // empty string, false, CacheState.NONE or an empty item, and the setters do nothing.
        if (cache == null) return "";
        else return cache.getCacheDirectory();
    }

    @Override
    public final CacheItem getCacheItem(String fromUri) {
        if (cache == null) return CacheItem.empty();
        else return cache.getCacheItem(fromUri);
    }

    @Override
    public final String generatePath(String fromUri) {
        if (cache == null) return "";
        return cache.generatePath(fromUri);
    }

    @Override
    public final String getFileName(String fromUri) {
        if (cache == null) return "";
        else return cache.getFileName(fromUri);
    }

    @Override
    public final String getFilePath(String fromUri) {
        if (cache == null) return "";
        else return cache.getFilePath(fromUri);
    }

    @Override
    public final CacheState getStatus(String fromUri) {
        if (cache == null) return CacheState.NONE;
        else return cache.getStatus(fromUri);
    }

    @Override
    public final boolean isCached(String fromUri) {
        if (cache == null) return false;
        else return cache.isCached(fromUri);
    }

    @Override
    public final boolean contains(String fromUri) {
        if (cache == null) return false;
        else return cache.contains(fromUri);
    }

    @Override
    public final void setCached(String fromUri, boolean isCached) {
        if (cache != null) cache.setCached(fromUri, isCached);
    }

    @Override
    public final void setFilePath(String fromUri, String filePath) {
        if (cache != null) cache.setFilePath(fromUri, filePath);
    }

    @Override
    public final void setStatus(String fromUri, CacheState status) {
        if (cache != null) cache.setStatus(fromUri, status);
    }

    @Override
    public final void setProgressAndStatus(String fromUri, int progress, CacheState status) {
        if (cache != null) cache.setProgressAndStatus(fromUri, progress, status);
    }

    @Override
    public final void setProgress(String fromUri, int progress) {
        if (cache != null) cache.setProgress(fromUri, progress);
    }

    @Override
    public final void setListener(CacheListener listener) {
        // Only stored in the field; the map keeps the listener given to it in onCreate or by the
        // loader receiver.
        this.listener = listener;
    }
}
