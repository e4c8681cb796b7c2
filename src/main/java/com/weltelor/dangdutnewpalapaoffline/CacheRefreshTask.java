/*
 * Reconciles the cache service's per-track flags and states with network policy in the background
 * and, when a player service is bound, with what that player is doing. Each playlist entry known
 * to the cache service may lose its cached flag, start a download, or be set to stopped,
 * streaming, playing or paused. Any such change marks the result dirty. Back on the UI thread, a
 * dirty result makes the list adapter redraw. The loops stop early once the task is cancelled.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Use AsyncTask to refresh the caching data status flags.
 */
final class CacheRefreshTask extends AsyncTask<Object, Object, Object> {
    /**
     * Dereferenced with no null check in both doInBackground and onPostExecute, so it must be
     * assigned before the task is executed.
     */
    Audio97278 activity;

    @Override
    protected final void onCancelled() {}

    @Override
    protected final Object doInBackground(final Object[] params) {
        // Set whenever a flag or state is changed, so onPostExecute knows whether the list must be
        // redrawn.
        boolean dirty = false;

        // With no playlist or no cache service, nothing is checked and the result is false.
        if (activity.playlist != null && activity.audioCacheService != null) {
            // Check policy
            boolean allowStreaming = NetworkUtil.isAvailable();
            // Downloads are gated by isOnWifi, while keeping cached flags depends only on
            // isAvailable.
            boolean allowDownloads = NetworkUtil.isOnWifi();

            // With no player bound, only cached flags are checked: no states change and no
            // downloads start.
            if (activity.audioService == null) {
                // Compare the cache service only
                int listSize = activity.playlist.size();

                // isCancelled is checked before each entry, so a cancel stops the scan partway and
                // leaves the changes already made.
                for (int i = 0; i < listSize && !isCancelled(); ++i) {
                    AudioItem track = activity.playlist.getItem(i);
                    if (track != null) {
                        String key = track.getUri();

                        if (activity.audioCacheService.contains(key)) {
                            CacheItem c = activity.audioCacheService.getCacheItem(key);

                            // Cached data stays flagged only when streaming is allowed and the key
                            // has a cached file.
                            if (c.isCached()) {
                                boolean isOfflineData = allowStreaming && activity.isCached(key);
                                if (!isOfflineData) {
                                    activity.audioCacheService.setCached(key, false);
                                    dirty = true;
                                }
                            }
                        }
                    }
                }
            } else {
                // Ok, the player has something in the playlist

                // Is it our playlist?
                boolean playingThisPlaylist = activity.playlist.matches(
                        activity.audioService.getPlaylist());

                // If playing this our playlist, compute current track of interest
                AudioItem activeTrack = playingThisPlaylist ?
                        activity.audioService.getCurrentItem() : AudioItem.empty();

                // Compare both players...
                int listSize = activity.playlist.size();
                // When another playlist is playing, activeTrack is AudioItem.empty(), and the
                // active-track branch below is skipped for every entry.
                for (int i = 0; i < listSize && !isCancelled(); ++i) {
                    AudioItem track = activity.playlist.getItem(i);
                    if (track != null) {
                        String key = track.getUri();
                        boolean isActiveTrack = AudioItem.isSameItem(track, activeTrack);

                        if (activity.audioCacheService.contains(key)) {
                            CacheItem c = activity.audioCacheService.getCacheItem(key);

                            if (c.isCached()) {
                                boolean isOfflineData = allowStreaming && activity.isCached(key);
                                if (!isOfflineData) {
                                    activity.audioCacheService.setCached(key, false);
                                    dirty = true;
                                }
                            }

                            // Only one branch applies per entry. For example, a QUEUED entry while
                            // downloads are blocked falls to the else-if, is neither PLAYING nor
                            // STREAMING, and so stays queued.
                            CacheState status = c.getState();
                            // Queued tracks start downloading only when downloads are allowed, the
                            // track is cacheable and it is not a live stream.
                            if (allowDownloads && status == CacheState.QUEUED) {
                                if (track.isCacheable() 
                                        && !track.getTrackType().isLiveStream()) {
                                    activity.audioCacheService.download(track.getUri(), false, false);
                                }
                            } else if (status == CacheState.PLAYING 
                                    || status == CacheState.STREAMING) {
                                // A playing or streaming entry is stopped unless it is the current
                                // item of this playlist. For example, after the player moves from
                                // entry 2 to entry 3, entry 2 becomes STOPPED here, and entry 3 is
                                // set again below.
                                if (!playingThisPlaylist || !isActiveTrack) {
                                    activity.audioCacheService.setStatus(key, CacheState.STOPPED);
                                    dirty = true;
                                }
                            }
                        }

                        // The active track should update the cache
                        if (playingThisPlaylist && isActiveTrack) {
                            // Runs even for entries the cache service does not contain. While the
                            // player is playing or paused, it marks the result dirty on every
                            // pass, so the list redraws each time. If the player is neither
                            // playing nor paused, nothing changes.
                            if (activity.audioService.isPlaying()) {
                                // Playing (streaming or locally)
                                if (activity.audioService.isStreaming()) {
                                    activity.audioCacheService.setStatus(key, CacheState.STREAMING);
                                    dirty = true;
                                } else {
                                    activity.audioCacheService.setStatus(key, CacheState.PLAYING);
                                    dirty = true;
                                }
                            } else if (activity.audioService.isPaused()) {
                                // Paused
                                activity.audioCacheService.setStatus(key, CacheState.PAUSED);
                                dirty = true;
                            }
                        }
                    }
                }
            }
        }

        // Boxed because the AsyncTask result type is Object; onPostExecute casts it back to
        // Boolean.
        return new Boolean(dirty);
    }

    @Override
    protected final void onPostExecute(final Object result) {
        Boolean dirty = (Boolean) result;

        // A cancelled task skips the redraw even if it already changed flags.
        if (!isCancelled() && dirty) {
            // Refresh the playlist
            BaseAdapter ba = (BaseAdapter) activity.getListAdapter();
            if (ba != null) {
                ba.notifyDataSetChanged();
            }
        }
    }
}
