/*
 * Runs in the background to match the cache service's entries to the activity's playlist, then
 * redraws the list when something changed. doInBackground goes through the playlist. It drops
 * cached flags that no longer hold, starts downloads for queued items on Wi-Fi, marks the row now
 * playing with the service's live state and stops rows left in a playing state. onPostExecute
 * calls notifyDataSetChanged only for a true result, and only if not cancelled.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusTask extends AsyncTask
{
  /**
   * Has to be assigned before execute, since doInBackground uses it with no null check.
   */
  Audio97288 activity;

  @Override
  protected final Object doInBackground(Object[] params)
  {
    boolean changed;
    // If the playlist or the cache service is missing, no work is done and false is returned.
    if ((this.activity.playlist != null) && (this.activity.cacheService != null))
    {
      // Connectivity and Wi-Fi are sampled once per pass instead of once per item.
      boolean online = NetworkUtil.isAvailable();
      boolean onWifi = NetworkUtil.isOnWifi();
      if (this.activity.audioService != null)
      {
        // Compares the screen's playlist with the one the service holds, so that playback state is
        // applied only to matching rows.
        boolean playingFromPlaylist = this.activity.playlist.matches(this.activity.audioService.getPlaylist());
        // When the service plays another playlist, the current item is AudioItem.empty(), so
        // isSameItem matches no row.
        AudioItem currentItem = playingFromPlaylist ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
        int i = this.activity.playlist.size();
        changed = false;
        // The loop exits early once the task is cancelled. changed records whether any setCached
        // or setStatus call happened.
        for (int j = 0; (j < i) && (!isCancelled()); ++j)
        {
          AudioItem item = this.activity.playlist.getItem(j);
          if (item != null)
          {
            String uri = item.getUri();
            boolean isCurrent = AudioItem.isSameItem(item, currentItem);
            if (this.activity.cacheService.contains(uri))
            {
              CacheItem cacheItem = this.activity.cacheService.getCacheItem(uri);
              // The cached flag is cleared unless online and the file is in the cache.
              if ((cacheItem.isCached()) && (!((online) && (this.activity.isCached(uri)))))
              {
                this.activity.cacheService.setCached(uri, false);
                changed = true;
              }
              CacheState state = cacheItem.getState();
              // Queued items download only when downloads are allowed. Only cacheable items that are
              // not live streams are downloaded.
              if ((onWifi) && (state == CacheState.QUEUED))
              {
                if ((item.isCacheable()) && (!item.getTrackType().isLiveStream()))
                  this.activity.cacheService.download(item.getUri(), false, false);
              }
              else if (((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) && ((!playingFromPlaylist) || (!isCurrent)))
              {
                // Clears a stale playing mark. Example: after a skip from row 1 to row 4, row 1
                // still says PLAYING, so it is set to STOPPED, and row 4 is handled in the next
                // block.
                this.activity.cacheService.setStatus(uri, CacheState.STOPPED);
                changed = true;
              }
            }
            // Not limited to URIs the cache service contains. The status is STREAMING or PLAYING
            // while the service plays, PAUSED when it is paused, and untouched in any other state.
            if ((playingFromPlaylist) && (isCurrent))
            {
              if (this.activity.audioService.isPlaying())
              {
                if (this.activity.audioService.isStreaming())
                {
                  this.activity.cacheService.setStatus(uri, CacheState.STREAMING);
                  changed = true;
                }
                else
                {
                  this.activity.cacheService.setStatus(uri, CacheState.PLAYING);
                  changed = true;
                }
              }
              else if (this.activity.audioService.isPaused())
              {
                this.activity.cacheService.setStatus(uri, CacheState.PAUSED);
                changed = true;
              }
            }
          }
        }
      }
      else
      {
        // With no playback service, only cached flags are cleared. Queued items are not downloaded
        // and statuses stay as they are.
        int k = this.activity.playlist.size();
        changed = false;
        for (int l = 0; (l < k) && (!isCancelled()); ++l)
        {
          AudioItem item = this.activity.playlist.getItem(l);
          if (item != null)
          {
            String uri = item.getUri();
            if ((this.activity.cacheService.contains(uri)) && (this.activity.cacheService.getCacheItem(uri).isCached()) && (!((online) && (this.activity.isCached(uri)))))
            {
              this.activity.cacheService.setCached(uri, false);
              changed = true;
            }
          }
        }
      }
    }
    else
    {
      changed = false;
    }
    // Boxed because the raw AsyncTask passes results as Object.
    return new Boolean(changed);
  }

  /**
   * No cleanup on cancel, so statuses already written remain.
   */
  @Override
  protected final void onCancelled()
  {
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    Boolean changed = (Boolean)result;
    // The cancel check stops a cancelled task from redrawing the list.
    if ((!isCancelled()) && (changed))
    {
      // A missing adapter means no redraw.
      BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
      if (adapter != null)
        adapter.notifyDataSetChanged();
    }
  }
}
