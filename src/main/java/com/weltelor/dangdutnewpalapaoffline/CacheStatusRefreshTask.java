package com.weltelor.dangdutnewpalapaoffline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Same pass as the other cache status task, but for the Audio97289 screen and its
 * audioCacheService. The result decides the redraw.
 */
final class CacheStatusRefreshTask extends AsyncTask
{
  Audio97289 activity;

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    boolean bool1;
    // Needs both the playlist and the cache service. Otherwise nothing changes and the result is
    // false.
    if ((this.activity.playlist != null) && (this.activity.audioCacheService != null))
    {
      // Policy flags are read once, so a change during the pass applies only on the next run.
      boolean bool2 = NetworkUtil.isAvailable();
      boolean bool3 = NetworkUtil.isOnWifi();
      if (this.activity.audioService != null)
      {
        boolean playingFromPlaylist = this.activity.playlist.matches(this.activity.audioService.getPlaylist());
        // If another playlist is playing, the current item is AudioItem.empty(), so no row counts
        // as current.
        AudioItem localAudioItem1 = playingFromPlaylist ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
        int i = this.activity.playlist.size();
        bool1 = false;
        // isCancelled is checked per item. A cancelled pass keeps the changes made before it
        // stopped.
        for (int j = 0; (j < i) && (!isCancelled()); ++j)
        {
          AudioItem localAudioItem2 = this.activity.playlist.getItem(j);
          if (localAudioItem2 != null)
          {
            String str = localAudioItem2.getUri();
            boolean bool4 = AudioItem.isSameItem(localAudioItem2, localAudioItem1);
            if (this.activity.audioCacheService.contains(str))
            {
              CacheItem localCacheItem = this.activity.audioCacheService.getCacheItem(str);
              // The cached flag is cleared unless online and the cache file exists.
              if ((localCacheItem.isCached()) && (!((bool2) && (this.activity.isCached(str)))))
              {
                this.activity.audioCacheService.setCached(str, false);
                bool1 = true;
              }
              CacheState localCacheState = localCacheItem.getState();
              // Queued items download only when allowed, and only if cacheable and not a live
              // stream.
              if ((bool3) && (localCacheState == CacheState.QUEUED))
              {
                if ((localAudioItem2.isCacheable()) && (!localAudioItem2.getTrackType().isLiveStream()))
                  this.activity.audioCacheService.download(localAudioItem2.getUri(), false, false);
              }
              else if (((localCacheState == CacheState.PLAYING) || (localCacheState == CacheState.STREAMING)) && ((!playingFromPlaylist) || (!bool4)))
              {
                // PLAYING or STREAMING on a row that is not current is reset to STOPPED.
                this.activity.audioCacheService.setStatus(str, CacheState.STOPPED);
                bool1 = true;
              }
            }
            // This comes after the reset, so the current row ends as STREAMING, PLAYING or PAUSED.
            // While playing or paused, the result is always true.
            if ((playingFromPlaylist) && (bool4))
            {
              if (this.activity.audioService.isPlaying())
              {
                if (this.activity.audioService.isStreaming())
                {
                  this.activity.audioCacheService.setStatus(str, CacheState.STREAMING);
                  bool1 = true;
                }
                else
                {
                  this.activity.audioCacheService.setStatus(str, CacheState.PLAYING);
                  bool1 = true;
                }
              }
              else if (this.activity.audioService.isPaused())
              {
                this.activity.audioCacheService.setStatus(str, CacheState.PAUSED);
                bool1 = true;
              }
            }
          }
        }
      }
      else
      {
        // Without the audio service, only the cached flags are handled. States and downloads are
        // untouched.
        int k = this.activity.playlist.size();
        bool1 = false;
        for (int l = 0; (l < k) && (!isCancelled()); ++l)
        {
          AudioItem localAudioItem3 = this.activity.playlist.getItem(l);
          if (localAudioItem3 != null)
          {
            String str = localAudioItem3.getUri();
            if ((this.activity.audioCacheService.contains(str)) && (this.activity.audioCacheService.getCacheItem(str).isCached()) && (!((bool2) && (this.activity.isCached(str)))))
            {
              this.activity.audioCacheService.setCached(str, false);
              bool1 = true;
            }
          }
        }
      }
    }
    else
    {
      if (this.activity.playlist != null)
      {
        AudioCacheService localAudioCacheService = this.activity.audioCacheService;
      }
      bool1 = false;
    }
    return new Boolean(bool1);
  }

  @Override
  protected final void onCancelled()
  {
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Boolean localBoolean = (Boolean)paramObject;
    // A cancelled task never redraws, even when entries changed.
    if ((!isCancelled()) && (localBoolean))
    {
      BaseAdapter localListAdapter = (BaseAdapter)this.activity.getListAdapter();
      if (localListAdapter != null)
        localListAdapter.notifyDataSetChanged();
    }
  }
}
