package com.weltelor.dangdutnewpalapaoffline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Updates items in the cache states since metadata changed.
 */
final class CacheStateUpdateTask extends AsyncTask {
    /**
     * The activity that owns the cache.
     */
    Audio97284 owner;

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object doInBackground(final Object[] unused) {
        // True only when at least one cache entry changed, which tells onPostExecute to refresh
        // the list.
        boolean result;

        // Both playlist and cache are not null.
        if ((owner.playlist != null) && (owner.cacheService != null)) {
            // Assume no changes.
            boolean itemCacheMetaChange = false;

            // Check if connected.
            final boolean connected = NetworkUtil.isAvailable();
            // Check if on WiFi.
            final boolean onWiFi = NetworkUtil.isOnWifi();
            // Check if service is available.
            if (owner.audioService != null)
            {
                // Check if current item is from playlist.
                final boolean fromPlaylist =
                        owner.playlist.matches(owner.audioService.getPlaylist());

                // Get current item or empty item.
                final AudioItem currentItem = fromPlaylist ?
                        owner.audioService.getCurrentItem() : AudioItem.empty();

                // Go through each service item.
                final int itemCount = owner.playlist.size();
                // Stops early once cancelled; entries already changed stay changed, but the list
                // is not refreshed.
                for (int p = 0 ; (p < itemCount) && (!isCancelled()) ; p++)
                {
                    final AudioItem serviceItem = owner.playlist.getItem(p);
                    // Null slots in the playlist are skipped.
                    if (serviceItem != null) {
                        final String mediaID = serviceItem.getUri();
                        // If it is the same item.
                        final boolean sameTrack = AudioItem.isSameItem(serviceItem, currentItem);

                        // If cache contains item.
                        if (owner.cacheService.contains(mediaID)) {
                            // Get the item cache metadata.
                            final CacheItem itemCache =
                                    owner.cacheService.getCacheItem(mediaID);

                            // If the item cached but not offline or allowed.
                            if (itemCache.isCached() &&
                                    !(connected
                                            && owner.isCacheAllowed(mediaID))) {
                                // Clear the cached flag.
                                owner.cacheService.setCached(mediaID, false);
                                // The cached flag survives only while connected and isCacheAllowed
                                // is true; offline, every cached flag is cleared.
                                itemCacheMetaChange = true;
                            }

                            // A queued item starts downloading only on WiFi, and only for a
                            // cacheable track that is not a live stream; otherwise a PLAYING or
                            // STREAMING status on a track that is not current is reset to STOPPED.
                            final CacheState status = itemCache.getState();
                            // If on a WiFi and item is queued.
                            if (onWiFi && (status == CacheState.QUEUED)) {
                                // If cacheable and not a live stream.
                                if (serviceItem.isCacheable() &&
                                        !serviceItem.getTrackType().isLiveStream()) {
                                    // Start downloading for cache.
                                    owner.cacheService.download(
                                            serviceItem.getUri(), false, false);
                                }
                            } else {
                                // If currently played and got stopped.
                                if (((status == CacheState.PLAYING) ||
                                        (status == CacheState.STREAMING))
                                        && ((!fromPlaylist) || (!sameTrack))) {
                                    // Reset to stopped status.
                                    owner.cacheService.setStatus(
                                            mediaID, CacheState.STOPPED);
                                    itemCacheMetaChange = true;
                                }
                            }
                        }

                        // If it is the current service item in the playlist.
                        if (fromPlaylist && sameTrack)
                        {
                            // If item is playing.
                            if (owner.audioService.isPlaying())
                            {
                                // If item is streaming.
                                if (owner.audioService.isStreaming()) {
                                    // Set status to streaming.
                                    owner.cacheService.setStatus(
                                            mediaID, CacheState.STREAMING);
                                    // The current track is marked after the reset step, so its
                                    // status wins; this runs even when contains(mediaID) was
                                    // false.
                                    itemCacheMetaChange = true;
                                } else {
                                    // Set status to playing.
                                    owner.cacheService.setStatus(
                                            mediaID, CacheState.PLAYING);
                                    itemCacheMetaChange = true;
                                }
                            } else if (owner.audioService.isPaused()) {
                                // Otherwise set to paused.
                                owner.cacheService.setStatus(
                                        mediaID, CacheState.PAUSED);
                                // Neither playing nor paused: the status is left as it is.
                                itemCacheMetaChange = true;
                            }
                        }
                    }
                }
            } else {
                // Go through all service items.
                final int itemCount = owner.playlist.size();
                // With no audio service there is no current track, so only cached flags are
                // checked and statuses stay unchanged.
                for (int p = 0 ; (p < itemCount) && (!isCancelled()) ; p++) {
                    final AudioItem serviceItem = owner.playlist.getItem(p);
                    if (serviceItem != null) {
                        final String mediaID = serviceItem.getUri();
                        // If cache contains item.
                        if (owner.cacheService.contains(mediaID)) {
                            // Get the item cache metadata.
                            final CacheItem itemCache =
                                    owner.cacheService.getCacheItem(mediaID);

                            // If the item cached but not offline or cacheable.
                            if (itemCache.isCached() &&
                                    !(connected
                                            && owner.isCacheAllowed(mediaID))) {
                                // Clear the cached flag.
                                owner.cacheService.setCached(mediaID, false);
                                itemCacheMetaChange = true;
                            }
                        }
                    }
                }
            }

            result = itemCacheMetaChange;
        } else {
            if (owner.playlist != null) {
                final AudioCacheService service = owner.cacheService;
            }

            // A missing playlist or cache service means nothing is checked and no refresh follows.
            result = false;
        }

            // Boxed so onPostExecute can unbox it; the value is never null.
            return new Boolean(result);
        }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCancelled() {
    }

    /**
     * Update the list view if needed after cached.
     *
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(final Object input) {
        // The cast holds because doInBackground always returns a Boolean.
        final Boolean result = (Boolean) input;
        // If not cancelled and item metadata states changed.
        if (!isCancelled() && result.booleanValue()) {
            // Notify that data changed.
            final BaseAdapter adapter =
                    (BaseAdapter) owner.getListAdapter();
            // The adapter may not be set yet; then there is nothing to refresh.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
