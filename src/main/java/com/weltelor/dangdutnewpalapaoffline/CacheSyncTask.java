/*
 * Background pass over the player's playlist that brings each cache entry's cached flag and state
 * in line with the network and with playback. It returns whether anything changed, and
 * onPostExecute refreshes the list adapter only then. Without a playlist or cache service it
 * returns false. Without an audio service it only clears cached flags that no longer hold.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask<Object, Object, Boolean>
{

    @Override
    protected final Boolean doInBackground(Object params[])
    {
        boolean changed;
        if(player.playlist != null && player.cacheService != null)
        {
            // Network state is read once, so every item in a pass is judged against the same
            // values.
            boolean allowStream = NetworkUtil.isAvailable();
            boolean onWifi = NetworkUtil.isOnWifi();
            if(player.audioService != null)
            {
                boolean playingFromPlaylist = player.playlist.matches(player.audioService.getPlaylist());
                // When the service plays another playlist, AudioItem.empty() is compared instead.
                // playingFromPlaylist being false also skips the status updates for the current
                // item below.
                AudioItem currentItem = playingFromPlaylist ? player.audioService.getCurrentItem() : AudioItem.empty();
                int i = player.playlist.size();
                changed = false;
                // isCancelled is checked before each item, so a cancel stops the loop between
                // items and the partial changed value is still returned.
                for(int j = 0; j < i && !isCancelled(); j++)
                {
                    AudioItem item = player.playlist.getItem(j);
                    if(item == null)
                        continue;
                    String uri = item.getUri();
                    boolean isCurrent = AudioItem.isSameItem(item, currentItem);
                    if(player.cacheService.contains(uri))
                    {
                        CacheItem cacheItem = player.cacheService.getCacheItem(uri);
                        // drop the cached flag unless streaming is allowed and the cached file exists
                        if(cacheItem.isCached() && (!allowStream || !player.isCached(uri)))
                        {
                            player.cacheService.setCached(uri, false);
                            changed = true;
                        }
                        CacheState state = cacheItem.getState();
                        // Queued entries start downloading only when downloads are allowed and the
                        // item is cacheable and not a live stream.
                        if(onWifi && state == CacheState.QUEUED)
                        {
                            if(item.isCacheable() && !item.getTrackType().isLiveStream())
                                player.cacheService.download(item.getUri(), false, false);
                        } else
                        if((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!playingFromPlaylist || !isCurrent))
                        {
                            // A PLAYING or STREAMING entry is reset to STOPPED unless it is the
                            // service's current item from this playlist.
                            player.cacheService.setStatus(uri, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                    // This runs even when the uri has no cache entry. While the service plays or
                    // is paused, each pass marks the current item and sets changed, so the adapter
                    // is refreshed after every such pass.
                    if(playingFromPlaylist && isCurrent)
                        if(player.audioService.isPlaying())
                        {
                            if(player.audioService.isStreaming())
                            {
                                player.cacheService.setStatus(uri, CacheState.STREAMING);
                                changed = true;
                            } else
                            {
                                player.cacheService.setStatus(uri, CacheState.PLAYING);
                                changed = true;
                            }
                        } else
                        if(player.audioService.isPaused())
                        {
                            player.cacheService.setStatus(uri, CacheState.PAUSED);
                            changed = true;
                        }
                }
            } else
            {
                // Without an audio service only the cached-flag check runs, and no states are
                // changed.
                int k = player.playlist.size();
                changed = false;
                for(int l = 0; l < k && !isCancelled(); l++)
                {
                    AudioItem item = player.playlist.getItem(l);
                    if(item != null)
                    {
                        String uri = item.getUri();
                        if(player.cacheService.contains(uri) && player.cacheService.getCacheItem(uri).isCached() && (!allowStream || !player.isCached(uri)))
                        {
                            player.cacheService.setCached(uri, false);
                            changed = true;
                        }
                    }
                }
            }
        } else
        {
            changed = false;
        }
        return Boolean.valueOf(changed);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Boolean changed)
    {
        if(!isCancelled() && changed.booleanValue())
        {
            // The list adapter is cast to BaseAdapter, so an adapter of another type throws
            // ClassCastException.
            BaseAdapter adapter = (BaseAdapter)player.getListAdapter();
            if(adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Read in doInBackground on a worker thread and in onPostExecute on the main thread.
     */
    Audio97279 player;
}
