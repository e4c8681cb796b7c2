package com.weltelor.dangdutnewpalapaoffline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Brings each playlist item's cached flag and status in line with the connection policy and the
 * audio service. Returns true if anything changed, so the list is redrawn.
 */
final class CacheSyncTask extends AsyncTask<Object, Object, Boolean>
{

    @Override
    protected final Boolean doInBackground(Object aobj[])
    {
        boolean flag1;
        // Without a playlist or a cache service nothing is checked and false is returned.
        if(player.playlist != null && player.cacheService != null)
        {
            boolean allowStream = NetworkUtil.isAvailable();
            boolean flag = NetworkUtil.isOnWifi();
            if(player.audioService != null)
            {
                boolean flag2 = player.playlist.matches(player.audioService.getPlaylist());
                // When the service holds a different playlist, items are compared against
                // AudioItem.empty() instead of the service's current item.
                AudioItem audioitem = flag2 ? player.audioService.getCurrentItem() : AudioItem.empty();
                int i = player.playlist.size();
                flag1 = false;
                // isCancelled is checked before each item. A cancel stops the loop between items,
                // and changes already made stay.
                for(int j = 0; j < i && !isCancelled(); j++)
                {
                    AudioItem audioitem1 = player.playlist.getItem(j);
                    if(audioitem1 == null)
                        continue;
                    String s1 = audioitem1.getUri();
                    boolean flag13 = AudioItem.isSameItem(audioitem1, audioitem);
                    if(player.cacheService.contains(s1))
                    {
                        CacheItem cacheitem = player.cacheService.getCacheItem(s1);
                        // drop the cached flag unless streaming is allowed and the cached file exists
                        if(cacheitem.isCached() && (!allowStream || !player.isCached(s1)))
                        {
                            player.cacheService.setCached(s1, false);
                            flag1 = true;
                        }
                        CacheState cachestate = cacheitem.getState();
                        // Queued entries start downloading only when downloads are allowed and the
                        // item is cacheable and not a live stream.
                        if(flag && cachestate == CacheState.QUEUED)
                        {
                            if(audioitem1.isCacheable() && !audioitem1.getTrackType().isLiveStream())
                                player.cacheService.download(audioitem1.getUri(), false, false);
                        } else
                        if((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!flag2 || !flag13))
                        {
                            player.cacheService.setStatus(s1, CacheState.STOPPED);
                            flag1 = true;
                        }
                    }
                    // The current item's status follows the service: STREAMING or PLAYING while
                    // playing, PAUSED while paused, untouched otherwise. This runs even when the
                    // key has no cache entry.
                    if(flag2 && flag13)
                        if(player.audioService.isPlaying())
                        {
                            if(player.audioService.isStreaming())
                            {
                                player.cacheService.setStatus(s1, CacheState.STREAMING);
                                flag1 = true;
                            } else
                            {
                                player.cacheService.setStatus(s1, CacheState.PLAYING);
                                flag1 = true;
                            }
                        } else
                        if(player.audioService.isPaused())
                        {
                            player.cacheService.setStatus(s1, CacheState.PAUSED);
                            flag1 = true;
                        }
                }
            } else
            {
                // Without the audio service only the cached flag is checked. Statuses are left as
                // they are.
                int k = player.playlist.size();
                flag1 = false;
                for(int l = 0; l < k && !isCancelled(); l++)
                {
                    AudioItem audioitem2 = player.playlist.getItem(l);
                    if(audioitem2 != null)
                    {
                        String s = audioitem2.getUri();
                        if(player.cacheService.contains(s) && player.cacheService.getCacheItem(s).isCached() && (!allowStream || !player.isCached(s)))
                        {
                            player.cacheService.setCached(s, false);
                            flag1 = true;
                        }
                    }
                }
            }
        } else
        {
            if(player.playlist != null)
            {
                AudioCacheService audiocacheservice = player.cacheService;
            }
            flag1 = false;
        }
        return Boolean.valueOf(flag1);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Boolean boolean1)
    {
        // Results of a cancelled task are dropped, and the adapter is notified only when something
        // changed.
        if(!isCancelled() && boolean1.booleanValue())
        {
            BaseAdapter baseadapter = (BaseAdapter)player.getListAdapter();
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }

    Audio97279 player;
}
