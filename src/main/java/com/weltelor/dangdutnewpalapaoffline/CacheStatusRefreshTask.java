/*
 * Brings the cache service's per-item state in line with the activity's playlist on a background
 * thread, then refreshes the list if anything changed. doInBackground walks the playlist items. It
 * clears stale cached flags, starts queued downloads on Wi-Fi, and sets the current row to
 * STREAMING, PLAYING or PAUSED while resetting other playing rows to STOPPED. It returns whether
 * it made any such call. onPostExecute then calls notifyDataSetChanged on the list adapter when
 * that result is true.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusRefreshTask extends AsyncTask
{
  /**
   * Must be set before the task runs, because doInBackground dereferences it with no null check.
   */
  Audio97289 activity;

  @Override
  protected final Object doInBackground(Object[] params)
  {
    boolean changed;
    // With no playlist or no cache service there is nothing to reconcile, and the result is false.
    if ((this.activity.playlist != null) && (this.activity.audioCacheService != null))
    {
      // Network state is read once, so every item in this pass is judged against the same
      // snapshot.
      boolean online = NetworkUtil.isAvailable();
      boolean onWifi = NetworkUtil.isOnWifi();
      if (this.activity.audioService != null)
      {
        // True only when the service is playing this screen's playlist. In any other case
        // currentItem is the AudioItem.empty() placeholder.
        boolean playingFromPlaylist = this.activity.playlist.matches(this.activity.audioService.getPlaylist());
        AudioItem currentItem = playingFromPlaylist ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
        int i = this.activity.playlist.size();
        changed = false;
        // isCancelled is checked before each item, so a cancelled task stops partway. changed
        // becomes true once any flag or status is written.
        for (int j = 0; (j < i) && (!isCancelled()); ++j)
        {
          AudioItem item = this.activity.playlist.getItem(j);
          if (item != null)
          {
            String uri = item.getUri();
            boolean isCurrent = AudioItem.isSameItem(item, currentItem);
            if (this.activity.audioCacheService.contains(uri))
            {
              CacheItem cacheItem = this.activity.audioCacheService.getCacheItem(uri);
              // The cached flag is cleared unless online and the cache file exists.
              if ((cacheItem.isCached()) && (!((online) && (this.activity.isCached(uri)))))
              {
                this.activity.audioCacheService.setCached(uri, false);
                changed = true;
              }
              CacheState state = cacheItem.getState();
              // Queued items download only when allowed, and only if cacheable and not a live
              // stream.
              if ((onWifi) && (state == CacheState.QUEUED))
              {
                if ((item.isCacheable()) && (!item.getTrackType().isLiveStream()))
                  this.activity.audioCacheService.download(item.getUri(), false, false);
              }
              else if (((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) && ((!playingFromPlaylist) || (!isCurrent)))
              {
                // A row still marked PLAYING or STREAMING that is not the service's current item
                // is reset. Example: playback moves from item 2 to item 3, so item 2 becomes
                // STOPPED here and item 3 is set just below.
                this.activity.audioCacheService.setStatus(uri, CacheState.STOPPED);
                changed = true;
              }
            }
            // This runs whether or not the cache service contains the URI. It sets STREAMING or
            // PLAYING while playing and PAUSED when paused, and changes nothing in any other
            // state.
            if ((playingFromPlaylist) && (isCurrent))
            {
              if (this.activity.audioService.isPlaying())
              {
                if (this.activity.audioService.isStreaming())
                {
                  this.activity.audioCacheService.setStatus(uri, CacheState.STREAMING);
                  changed = true;
                }
                else
                {
                  this.activity.audioCacheService.setStatus(uri, CacheState.PLAYING);
                  changed = true;
                }
              }
              else if (this.activity.audioService.isPaused())
              {
                this.activity.audioCacheService.setStatus(uri, CacheState.PAUSED);
                changed = true;
              }
            }
          }
        }
      }
      else
      {
        // Without a playback service only the cached flags are checked. No downloads start and no
        // play states change.
        int k = this.activity.playlist.size();
        changed = false;
        for (int l = 0; (l < k) && (!isCancelled()); ++l)
        {
          AudioItem item = this.activity.playlist.getItem(l);
          if (item != null)
          {
            String uri = item.getUri();
            if ((this.activity.audioCacheService.contains(uri)) && (this.activity.audioCacheService.getCacheItem(uri).isCached()) && (!((online) && (this.activity.isCached(uri)))))
            {
              this.activity.audioCacheService.setCached(uri, false);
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
    // The flag is boxed because this AsyncTask is untyped, and onPostExecute unboxes it.
    return new Boolean(changed);
  }

  /**
   * Nothing is undone on cancel, so writes made before cancellation stay in the cache service.
   */
  @Override
  protected final void onCancelled()
  {
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    Boolean changed = (Boolean)result;
    // A cancelled task never refreshes the list, even if it changed some states.
    if ((!isCancelled()) && (changed))
    {
      // With no adapter set, the refresh is skipped.
      BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
      if (adapter != null)
        adapter.notifyDataSetChanged();
    }
  }
}
