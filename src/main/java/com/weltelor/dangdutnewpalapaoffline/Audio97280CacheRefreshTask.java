package com.weltelor.dangdutnewpalapaoffline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Off the UI thread, brings the cache flags and statuses of the playlist's tracks in line with the
 * cache and player. activity must be set before execute.
 */
final class Audio97280CacheRefreshTask extends AsyncTask<Object, Object, Object> implements PendingTask {
    @Override
    protected final void onCancelled() {
    }

    /**
     * Returns whether any cache flag or status changed, so the list redraws only when needed.
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed = false;

        // Without a playlist or cache service, nothing is touched and the result is false.
        if (this.activity.playlist != null && this.activity.cacheService != null) {
            // Read once per run, so every track sees the same values.
            boolean online = NetworkUtil.isAvailable();
            boolean downloadAllowed = NetworkUtil.isOnWifi();

            // The service's current item counts only when it plays this same playlist.
            boolean playingThisPlaylist = this.activity.audioService != null
                    && this.activity.playlist.matches(this.activity.audioService.getPlaylist());
            AudioItem current = playingThisPlaylist ? this.activity.audioService.getCurrentItem()
                    : AudioItem.empty();

            int size = this.activity.playlist.size();
            // Cancellation is checked per track so a cancelled task stops early.
            for (int i = 0; i < size && !isCancelled(); ++i) {
                AudioItem track = this.activity.playlist.getItem(i);
                if (track != null) {
                    String key = track.getUri();
                    boolean isCurrent = AudioItem.isSameItem(track, current);

                    if (this.activity.cacheService.contains(key)) {
                        CacheItem c = this.activity.cacheService.getCacheItem(key);
                        // The cached flag stays set only while online and the file is in the cache.
                        if (c.isCached() && !(online && this.activity.isCached(key))) {
                            this.activity.cacheService.setCached(key, false);
                            changed = true;
                        }

                        // Without a player, only cached flags are checked; statuses are left alone.
                        if (this.activity.audioService != null) {
                            CacheState state = c.getState();
                            // A queued track starts downloading only when downloads are allowed
                            // and it is cacheable and not a live stream.
                            if (downloadAllowed && state == CacheState.QUEUED) {
                                if (track.isCacheable() && !track.getTrackType().isLiveStream()) {
                                    this.activity.cacheService.download(key, false, false);
                                }
                            } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                                // A playing or streaming mark on a track that is not current is
                                // reset to STOPPED.
                                if (!playingThisPlaylist || !isCurrent) {
                                    this.activity.cacheService.setStatus(key, CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                        }
                    }

                    // The current track gets STREAMING, PLAYING or PAUSED, whether or not the
                    // cache holds it; a stopped player leaves it as it is.
                    if (playingThisPlaylist && isCurrent) {
                        if (this.activity.audioService.isPlaying()) {
                            this.activity.cacheService.setStatus(key,
                                    this.activity.audioService.isStreaming() ? CacheState.STREAMING
                                            : CacheState.PLAYING);
                            changed = true;
                        } else if (this.activity.audioService.isPaused()) {
                            this.activity.cacheService.setStatus(key, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            }
        }

        return Boolean.valueOf(changed);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The list is redrawn only after a run that was not cancelled and changed something.
        if (!isCancelled() && ((Boolean) result).booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    Audio97280 activity;
}
