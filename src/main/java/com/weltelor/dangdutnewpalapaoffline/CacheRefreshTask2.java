/*
 * Reconciles the cache service's per-track entries with the activity's playlist on a background
 * thread and reports whether anything changed. doInBackground walks each playlist item the cache
 * service contains: it clears stale cached flags, starts queued downloads when isOnWifi reports
 * true, and moves play states to follow the playback service. onPostExecute then refreshes the
 * list adapter on the UI thread when the result is true.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask2 extends AsyncTask {
    /**
     * Activity whose playlist, services and adapter the task reads and updates; it is not assigned
     * here, so it must be set before execute.
     */
    Audio97283 activity;

    /**
     * Returns TRUE if any cached flag or status was written; with no playlist or no cache service
     * nothing is touched and FALSE comes back.
     */
    protected final Object doInBackground(Object[] params) {
        boolean changed;
        
        changed = false;
        if (activity.playlist == null || activity.audioCacheService == null) {
            if (activity.playlist != null) {
                AudioCacheService service = activity.audioCacheService;
            }
        } else {
            boolean online;
            boolean downloadAllowed;
            int i;
            boolean playlistMatches;
            boolean trackMatched;
            
            // Network state is sampled once per run, so every item in this pass is judged against
            // the same two flags.
            online = NetworkUtil.isAvailable();
            downloadAllowed = NetworkUtil.isOnWifi();
            // Without a playback service there is no current track, so the else branch only runs
            // the stale cached-flag check.
            if (activity.audioService != null) {
                i = 0;
                playlistMatches = activity.playlist.matches(activity.audioService.getPlaylist());
                // The service's current item counts only when it plays this same playlist.
                // Otherwise items are compared against AudioItem.empty().
                AudioItem currentItem = playlistMatches ? activity.audioService.getCurrentItem() : AudioItem.empty();
                
                int size = activity.playlist.size();
                // isCancelled is checked before each item, so a cancelled task stops between
                // items; changes already made stay applied.
                while (i < size && !isCancelled()) {
                    AudioItem plItem = activity.playlist.getItem(i);
                    if (plItem != null) {
                        String tid = plItem.getUri();
                        trackMatched = AudioItem.isSameItem(plItem, currentItem);
                        if (activity.audioCacheService.contains(tid)) {
                            CacheItem item = activity.audioCacheService.getCacheItem(tid);
                            // The cached flag stays set only while online and the file is in the cache.
                            if (item.isCached() && !(online && activity.isCached(tid))) {
                                activity.audioCacheService.setCached(tid, false);
                                changed = true;
                            }
                            CacheState state = item.getState();
                            // A queued item starts downloading only when downloads are allowed and
                            // it is cacheable and not a live stream.
                            if (downloadAllowed && state == CacheState.QUEUED) {
                                if (plItem.isCacheable() && !plItem.getTrackType().isLiveStream()) {
                                    activity.audioCacheService.download(plItem.getUri(), false, false);
                                }
                            } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                                if (!playlistMatches || !trackMatched) {
                                    activity.audioCacheService.setStatus(tid, CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                        }
                        // Runs whether or not the cache service contains the URI: the current
                        // track becomes STREAMING or PLAYING while playing, PAUSED when paused,
                        // otherwise it is left as is.
                        if (playlistMatches && trackMatched) {
                            if (activity.audioService.isPlaying()) {
                                if (activity.audioService.isStreaming()) {
                                    activity.audioCacheService.setStatus(tid, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    activity.audioCacheService.setStatus(tid, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (activity.audioService.isPaused()) {
                                activity.audioCacheService.setStatus(tid, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                    i++;
                }
            } else {
                i = activity.playlist.size();
                for (int j = 0; j < i && !isCancelled(); ++j) {
                    AudioItem plItem = activity.playlist.getItem(j);
                    if (plItem != null) {
                        String tid = plItem.getUri();
                        if (activity.audioCacheService.contains(tid)) {
                            CacheItem item = activity.audioCacheService.getCacheItem(tid);
                            if (item.isCached() && !(online && activity.isCached(tid))) {
                                activity.audioCacheService.setCached(tid, false);
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
        
        return Boolean.valueOf(changed);
    }
    
    protected final void onCancelled() {
    }
    
    /**
     * Runs on the UI thread; the adapter is notified only when the task was not cancelled and a
     * change was reported.
     */
    protected final void onPostExecute(Object result) {
        if (!isCancelled() && ((Boolean)result).booleanValue()) {
            // The cast expects a BaseAdapter; a null adapter is skipped.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
