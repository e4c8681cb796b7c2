/*
 * Background pass that reconciles each Audio97285 playlist entry with its record in the cache
 * service, and returns whether anything changed. On the worker thread, cached entries that may not
 * stay cached are unmarked and queued entries are sent to download. When a playback service is
 * bound, stale PLAYING or STREAMING marks are also set to STOPPED and the service's current item
 * gets its live status. On the UI thread, onPostExecute refreshes the list adapter only when the
 * pass changed something and was not cancelled.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask2 extends AsyncTask<Void, Void, Boolean> {
    /**
     * Not set by any constructor, so the caller must assign it before execute; a null activity
     * throws NullPointerException in doInBackground.
     */
    Audio97285 activity;

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean changed = false;
        // Without a playlist or a cache service the task does nothing and returns false.
        if ((activity.playlist != null) && (activity.cacheService != null)) {

            // Both flags read the Wi-Fi state, so keeping cached marks and starting queued
            // downloads both depend on being on Wi-Fi.
            boolean isWifi = NetworkUtil.isOnWifi();
            boolean allowed = NetworkUtil.isOnWifi();
            // A bound playback service gets the full reconcile below; without one, only the
            // unmarking in the else branch runs.
            if (activity.audioService != null) {
                // Only when the service is playing this same playlist is its current item used for
                // comparison; otherwise an empty item stands in for it.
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
                    // Checked for each entry, so a cancel stops the pass mid-list; updates already
                    // written to the cache service stay.
                    if (isCancelled()) {
                        break;
                    }
                    AudioItem audioItem = activity.playlist.getItem(k);
                    if (audioItem != null) {
                        String url = audioItem.getUri();
                        boolean equal = AudioItem.isSameItem(audioItem, currentItem);
                        // Entries unknown to the cache service skip the cache fixes but still
                        // reach the playback-status block below.
                        if (activity.cacheService.contains(url)) {
                            CacheItem cacheItem = activity.cacheService.getCacheItem(url);
                            // A cached entry keeps its cached flag only on Wi-Fi and when
                            // its file is in the cache. Off Wi-Fi, every cached entry is unmarked.
                            if (cacheItem.isCached()) {
                                boolean protectedItem;
                                if ((isWifi) && (activity.isCached(url))) {
                                        protectedItem = true;
                                } else {
                                        protectedItem = false;
                                }
                                if (protectedItem == false) {
                                    activity.cacheService.setCached(url, false);
                                    changed = true;
                                }
                            }
                            CacheState status = cacheItem.getState();
                            // A queued entry starts a download only when downloads are allowed,
                            // the item is cacheable and not a live stream.
                            if ((allowed) && (status == CacheState.QUEUED)) {
                                if (audioItem.isCacheable()) {
                                    if (!audioItem.getTrackType().isLiveStream()) {
                                        activity.cacheService.download(audioItem.getUri(), false, false);
                                    }
                                }
                            }
                            else if ((status == CacheState.PLAYING) || (status == CacheState.STREAMING)) {
                                if ((!playingPlaylist) || (!equal)) {
                                    activity.cacheService.setStatus(url, CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                        }
                        // The current item gets STREAMING or PLAYING while the service plays, or
                        // PAUSED while paused, and each such write sets changed. So a playing or
                        // paused current item always makes the result true. In any other service
                        // state its status is left alone.
                        if (playingPlaylist) {
                            if (equal) {
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming()) {
                                        activity.cacheService.setStatus(url, CacheState.STREAMING);
                                        changed = true;
                                    }
                                    else {
                                        activity.cacheService.setStatus(url, CacheState.PLAYING);
                                        changed = true;
                                    }
                                }
                                else if (activity.audioService.isPaused()) {
                                    activity.cacheService.setStatus(url, CacheState.PAUSED);
                                    changed = true;
                                }

                            }
                        }

                    }
                }
            } else {
                // No playback service: statuses cannot be checked, so only cached marks that fail
                // the Wi-Fi and file test are cleared.
                int n = activity.playlist.size();
                for (int k = 0; k < n; k++) {
                    if (isCancelled()) {
                        break;
                    }
                    AudioItem audioItem = activity.playlist.getItem(k);
                    if (audioItem != null) {
                        String url = audioItem.getUri();
                        if ((activity.cacheService.contains(url)) && (activity.cacheService.getCacheItem(url).isCached())) {
                            boolean protectedItem;
                            if ((isWifi) && (activity.isCached(url))) {
                                    protectedItem = true;
                            } else {
                                    protectedItem = false;
                            }
                            if (protectedItem == false) {
                                activity.cacheService.setCached(url, false);
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
        // The boxed flag is what onPostExecute reads to decide on a refresh.
        return new Boolean(changed);
    }

    @Override
    protected void onCancelled()
    {
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        // Runs on the UI thread; a cancelled task or a pass with no changes skips the refresh.
        if ((!isCancelled()) && (result.booleanValue()))
        {
            // The cast assumes the activity's list adapter is a BaseAdapter; a null adapter is
            // skipped.
            BaseAdapter baseAdapter = (BaseAdapter)activity.getListAdapter();
            if (baseAdapter != null)
            {
                baseAdapter.notifyDataSetChanged();
            }
        }
    }
}
