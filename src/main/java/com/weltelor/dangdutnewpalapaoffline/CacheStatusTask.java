package com.weltelor.dangdutnewpalapaoffline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that aligns each playlist item's cache flag and state with the audio service.
 * The Boolean result tells onPostExecute whether to redraw the list.
 */
final class CacheStatusTask extends AsyncTask
{
  Audio97288 activity;

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    boolean flag;
    // Needs both the playlist and the cache service. Without either, nothing changes and the
    // result is false.
    if ((this.activity.playlist != null) && (this.activity.cacheService != null))
    {
      // The policy flags are read once per pass, so a change during the pass only applies on the
      // next run.
      boolean bool1 = NetworkUtil.isAvailable();
      boolean bool2 = NetworkUtil.isOnWifi();
      if (this.activity.audioService != null)
      {
        boolean playingFromPlaylist = this.activity.playlist.matches(this.activity.audioService.getPlaylist());
        // When the service plays another playlist, the current item is AudioItem.empty(), so
        // isSameItem matches no row.
        AudioItem localAudioItem1 = playingFromPlaylist ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
        int i = this.activity.playlist.size();
        flag = false;
        // isCancelled is checked per item. A cancelled pass stops part-way and keeps the changes
        // already made.
        for (int j = 0; (j < i) && (!isCancelled()); ++j)
        {
          AudioItem localAudioItem2 = this.activity.playlist.getItem(j);
          if (localAudioItem2 != null)
          {
            String str = localAudioItem2.getUri();
            boolean bool3 = AudioItem.isSameItem(localAudioItem2, localAudioItem1);
            if (this.activity.cacheService.contains(str))
            {
              CacheItem localCacheItem = this.activity.cacheService.getCacheItem(str);
              // The cached flag is cleared unless online and the file is in the cache.
              if ((localCacheItem.isCached()) && (!((bool1) && (this.activity.isCached(str)))))
              {
                this.activity.cacheService.setCached(str, false);
                flag = true;
              }
              CacheState localCacheState = localCacheItem.getState();
              // Queued items download only when downloads are allowed. Only cacheable items that are
              // not live streams are downloaded.
              if ((bool2) && (localCacheState == CacheState.QUEUED))
              {
                if ((localAudioItem2.isCacheable()) && (!localAudioItem2.getTrackType().isLiveStream()))
                  this.activity.cacheService.download(localAudioItem2.getUri(), false, false);
              }
              else if (((localCacheState == CacheState.PLAYING) || (localCacheState == CacheState.STREAMING)) && ((!playingFromPlaylist) || (!bool3)))
              {
                // A PLAYING or STREAMING row that is not the current item goes back to STOPPED.
                this.activity.cacheService.setStatus(str, CacheState.STOPPED);
                flag = true;
              }
            }
            // This runs after the reset above, so the current row ends as STREAMING, PLAYING or
            // PAUSED. A stopped service leaves the row as it was. While playing or paused, the
            // result is always true.
            if ((playingFromPlaylist) && (bool3))
            {
              if (this.activity.audioService.isPlaying())
              {
                if (this.activity.audioService.isStreaming())
                {
                  this.activity.cacheService.setStatus(str, CacheState.STREAMING);
                  flag = true;
                }
                else
                {
                  this.activity.cacheService.setStatus(str, CacheState.PLAYING);
                  flag = true;
                }
              }
              else if (this.activity.audioService.isPaused())
              {
                this.activity.cacheService.setStatus(str, CacheState.PAUSED);
                flag = true;
              }
            }
          }
        }
      }
      else
      {
        // Without the audio service only cached flags are handled. States and downloads are left
        // alone.
        int k = this.activity.playlist.size();
        flag = false;
        for (int l = 0; (l < k) && (!isCancelled()); ++l)
        {
          AudioItem localAudioItem3 = this.activity.playlist.getItem(l);
          if (localAudioItem3 != null)
          {
            String str = localAudioItem3.getUri();
            if ((this.activity.cacheService.contains(str)) && (this.activity.cacheService.getCacheItem(str).isCached()) && (!((bool1) && (this.activity.isCached(str)))))
            {
              this.activity.cacheService.setCached(str, false);
              flag = true;
            }
          }
        }
      }
    }
    else
    {
      if (this.activity.playlist != null)
      {
        AudioCacheService localAudioCacheService = this.activity.cacheService;
      }
      flag = false;
    }
    return new Boolean(flag);
  }

  @Override
  protected final void onCancelled()
  {
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Boolean localBoolean = (Boolean)paramObject;
    // A cancelled task skips the redraw, even if it changed entries.
    if ((!isCancelled()) && (localBoolean))
    {
      BaseAdapter localListAdapter = (BaseAdapter)this.activity.getListAdapter();
      if (localListAdapter != null)
        localListAdapter.notifyDataSetChanged();
    }
  }
}
