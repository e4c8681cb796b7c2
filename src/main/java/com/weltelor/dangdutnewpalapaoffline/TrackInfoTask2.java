package com.weltelor.dangdutnewpalapaoffline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Off the UI thread, brings the cache entries of the playlist in line with the cached files and
 * the player state. activity must be assigned before execute.
 */
final class TrackInfoTask2 extends AsyncTask<Void, Void, Boolean> {
   Audio97282 activity;

   /**
    * Returns true only if some cache entry was changed.
    */
   protected final Boolean doInBackground(Void... params) {
      boolean changed = false;

      if (this.activity.playlist != null && this.activity.audioCacheService != null) {
         // Connectivity is read once per run, so every item sees the same values.
         boolean online = NetworkUtil.isAvailable();
         boolean downloadAllowed = NetworkUtil.isOnWifi();
         // Without a player only the cached flags are brought in line.
         boolean hasPlayer = this.activity.audioService != null;
         boolean playlistMatches = this.activity.isPlayingPlaylist();
         AudioItem currentItem = playlistMatches ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
         int size = this.activity.playlist.size();
         for (int i = 0; i < size && !isCancelled(); i++) {
            AudioItem plItem = this.activity.playlist.getItem(i);
            if (plItem == null) {
               continue;
            }
            String uri = plItem.getUri();
            boolean isCurrent = playlistMatches && AudioItem.isSameItem(plItem, currentItem);
            if (this.activity.audioCacheService.contains(uri)) {
               CacheItem item = this.activity.audioCacheService.getCacheItem(uri);
               // The cached flag stays set only while online and the file is in the cache.
               if (item.isCached() && !(online && this.activity.isCached(uri))) {
                  this.activity.audioCacheService.setCached(uri, false);
                  changed = true;
               }
               CacheState state = item.getState();
               if (hasPlayer && downloadAllowed && state == CacheState.QUEUED) {
                  if (plItem.isCacheable() && !plItem.getTrackType().isLiveStream()) {
                     this.activity.audioCacheService.download(uri, false, false);
                  }
               } else if (hasPlayer && (state == CacheState.PLAYING || state == CacheState.STREAMING)
                     && !isCurrent) {
                  // A playing mark left on a track that is no longer current is reset.
                  this.activity.audioCacheService.setStatus(uri, CacheState.STOPPED);
                  changed = true;
               }
            }
            if (isCurrent) {
               if (this.activity.audioService.isPlaying()) {
                  this.activity.audioCacheService.setStatus(uri, this.activity.audioService.isStreaming()
                        ? CacheState.STREAMING : CacheState.PLAYING);
                  changed = true;
               } else if (this.activity.audioService.isPaused()) {
                  this.activity.audioCacheService.setStatus(uri, CacheState.PAUSED);
                  changed = true;
               }
            }
         }
      }

      return Boolean.valueOf(changed);
   }

   protected final void onPostExecute(Boolean changed) {
      // The list is redrawn only after a run that was not cancelled and changed something.
      if (!isCancelled() && changed.booleanValue()) {
         BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
         if (adapter != null) {
            adapter.notifyDataSetChanged();
         }
      }
   }
}
