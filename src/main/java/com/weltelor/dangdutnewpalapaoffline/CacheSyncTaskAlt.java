/*
 * Background pass that brings the cache-service records for each Audio97286 playlist entry in line
 * with the network and playback state, and reports whether any record changed. Cached marks that
 * fail the Wi-Fi and cached-file test are cleared, and queued cacheable, non-live entries start
 * downloading on Wi-Fi. With a playback service bound, stale play marks become STOPPED and the
 * service's current item receives its status. onPostExecute then calls notifyDataSetChanged on the
 * list adapter only for an uncancelled run that changed something.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTaskAlt extends AsyncTask<Void, Void, Boolean> {
    /**
     * The caller assigns this before execute, since no constructor sets it; if it is left null,
     * doInBackground throws NullPointerException.
     */
    Audio97286 activity;

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean changed = false;
        // A missing playlist or cache service makes the task return false at once.
        if ((activity.playlist != null) && (activity.audioCacheService != null)) {

            // Both flags come from the Wi-Fi check, so retaining cached marks and starting queued
            // downloads are both tied to Wi-Fi.
            boolean isWifi = NetworkUtil.isOnWifi();
            boolean allowed = NetworkUtil.isOnWifi();
            // With no playback service bound, the else branch only clears cached marks.
            if (activity.audioService != null) {
                // The service's current item is used only if the service holds a matching
                // playlist; otherwise comparisons use an empty item.
                boolean playingPlaylist = activity.playlist.matches(activity.audioService.getPlaylist());
                AudioItem currentItem;
                if (playingPlaylist) {
                    currentItem = activity.audioService.getCurrentItem();
                }
                else {
                    currentItem = AudioItem.empty();
                }
                int n = activity.playlist.size();
                for (int k = 0; k < n; k++) {
                    // Polled once per entry so a cancel takes effect part-way through the list;
                    // earlier writes are not undone.
                    if (isCancelled()) {
                        break;
                    }
                    AudioItem audioItem = activity.playlist.getItem(k);
                    if (audioItem != null) {
                        String url = audioItem.getUri();
                        boolean equal = AudioItem.isSameItem(audioItem, currentItem);
                        // An entry the cache service does not hold skips this block but may still
                        // have its status set below.
                        if (activity.audioCacheService.contains(url)) {
                            CacheItem cacheItem = activity.audioCacheService.getCacheItem(url);
                            // A cached entry stays marked only when on Wi-Fi and its file is in the cache. Off
                            // Wi-Fi, every cached entry in the list is unmarked.
                            if (cacheItem.isCached()) {
                                boolean protectedItem;
                                if ((isWifi) && (activity.isCachedFile(url))) {
                                        protectedItem = true;
                                } else {
                                        protectedItem = false;
                                }
                                if (protectedItem == false) {
                                    activity.audioCacheService.setCached(url, false);
                                    changed = true;
                                }
                            }
                            CacheState status = cacheItem.getState();
                            // A queued entry downloads only when downloads are allowed, the item
                            // is cacheable and not a live stream.
                            if ((allowed) && (status == CacheState.QUEUED)) {
                                if (audioItem.isCacheable()) {
                                    if (!audioItem.getTrackType().isLiveStream()) {
                                        activity.audioCacheService.download(audioItem.getUri(), false, false);
                                    }
                                }
                            }
                            else if ((status == CacheState.PLAYING) || (status == CacheState.STREAMING)) {
                                if ((!playingPlaylist) || (!equal)) {
                                    activity.audioCacheService.setStatus(url, CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                        }
                        // The current item takes STREAMING, PLAYING or PAUSED from the service,
                        // and each write sets changed. A playing or paused current item therefore
                        // always leads to an adapter refresh. Any other service state leaves its
                        // status untouched.
                        if (playingPlaylist) {
                            if (equal) {
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming()) {
                                        activity.audioCacheService.setStatus(url, CacheState.STREAMING);
                                        changed = true;
                                    }
                                    else {
                                        activity.audioCacheService.setStatus(url, CacheState.PLAYING);
                                        changed = true;
                                    }
                                }
                                else if (activity.audioService.isPaused()) {
                                    activity.audioCacheService.setStatus(url, CacheState.PAUSED);
                                    changed = true;
                                }

                            }
                        }

                    }
                }
            } else {
                // Without a playback service only the Wi-Fi and cached-file test on cached marks
                // is applied.
                int n = activity.playlist.size();
                for (int k = 0; k < n; k++) {
                    if (isCancelled()) {
                        break;
                    }
                    AudioItem audioItem = activity.playlist.getItem(k);
                    if (audioItem != null) {
                        String url = audioItem.getUri();
                        if ((activity.audioCacheService.contains(url)) && (activity.audioCacheService.getCacheItem(url).isCached())) {
                            boolean protectedItem;
                            if ((isWifi) && (activity.isCachedFile(url))) {
                                    protectedItem = true;
                            } else {
                                    protectedItem = false;
                            }
                            if (protectedItem == false) {
                                activity.audioCacheService.setCached(url, false);
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
        // Read back by onPostExecute to decide whether the list needs redrawing.
        return new Boolean(changed);
    }

    @Override
    protected void onCancelled()
    {
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        // UI-thread step; skipped when cancelled or when the pass made no change.
        if ((!isCancelled()) && (result.booleanValue()))
        {
            // Expects a BaseAdapter; when there is no adapter, nothing happens.
            BaseAdapter baseAdapter = (BaseAdapter)activity.getListAdapter();
            if (baseAdapter != null)
            {
                baseAdapter.notifyDataSetChanged();
            }
        }
    }
}
