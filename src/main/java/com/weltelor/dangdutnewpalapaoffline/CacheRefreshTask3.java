package com.weltelor.dangdutnewpalapaoffline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// === CacheRefreshTask3 ===
// AsyncTask that iterates the playlist and synchronizes cache state
// with the playback state of the audio service.
//
// onPostExecute: notifies the list adapter if data changed.
final class CacheRefreshTask3
	extends AsyncTask {

	// Background task: iterates the playlist and synchronizes cache state
	@Override
	protected final Object doInBackground(Object... params) {
		// This is true only when some cache entry changed. onPostExecute refreshes the adapter
		// only then.
		boolean dataChanged;
		if (activity.playlist != null && activity.cacheService != null) {
			// Check policies once for the whole run
			boolean canDownloadNonCdn = NetworkUtil.isAvailable();
			boolean canDownloadViaCdn = NetworkUtil.isOnWifi();

			if (activity.audioService != null) {
				// Check if the playing playlist is this playlist
				boolean playingInPlaylist = activity.playlist.matches(activity.audioService
						.getPlaylist());
				AudioItem currentPlayingItem;
				if (playingInPlaylist) {
					currentPlayingItem = activity.audioService.getCurrentItem();
				} else {
					// This is used when the service plays a different playlist. isCurrentItem is
					// only ever read together with playingInPlaylist, so a match against this item
					// never counts.
					currentPlayingItem = AudioItem.empty();
				}
				final int playlistSize = activity.playlist.size();
				dataChanged = false;
				// isCancelled is checked on each pass, so a cancel stops the scan early. Changes
				// made so far stay, but the adapter is not notified.
				for (int i = 0; i < playlistSize && !isCancelled(); i++) {
					AudioItem item = activity.playlist.getItem(i);
					// Null items are skipped; they do not end the scan.
					if (item == null) {
						continue;
					}
					String itemId = item.getUri();
					boolean isCurrentItem = AudioItem.isSameItem(item, currentPlayingItem);
					if (activity.cacheService.contains(itemId)) {
						CacheItem cacheItem = activity.cacheService
								.getCacheItem(itemId);
						// The cached flag is cleared when the file is unavailable, and also
						// whenever offline, even if the file exists.
						if (cacheItem.isCached()
								&& !(canDownloadNonCdn && activity.isCacheFileAvailable(itemId))) {
							activity.cacheService.setCached(itemId, false);
							dataChanged = true;
						}
						CacheState itemCacheState = cacheItem.getState();

						// Queued items resume only on Wi-Fi and when the item is cacheable and
						// not a live stream. This step never sets dataChanged.
						if (canDownloadViaCdn && (itemCacheState == CacheState.QUEUED)) {
							if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
								activity.cacheService.download(
										item.getUri(), false, false);
							}
						} else if (itemCacheState == CacheState.PLAYING
								|| itemCacheState == CacheState.STREAMING) {
							// A PLAYING or STREAMING state left on an item that is no longer
							// current drops to STOPPED.
							boolean isStillPlaying = playingInPlaylist && isCurrentItem;
							if (!isStillPlaying) {
								activity.cacheService.setStatus(itemId,
										CacheState.STOPPED);
								dataChanged = true;
							}
						}
					}
					// This applies even to items the cache service does not contain. While playing
					// or paused it sets dataChanged on every run, so the list refreshes each time.
					if (playingInPlaylist && isCurrentItem) {
						if (activity.audioService.isPlaying()) {
							if (activity.audioService.isStreaming()) {
								activity.cacheService.setStatus(itemId,
										CacheState.STREAMING);
								dataChanged = true;
							} else {
								activity.cacheService.setStatus(itemId,
										CacheState.PLAYING);
								dataChanged = true;
							}
						} else if (activity.audioService.isPaused()) {
							activity.cacheService.setStatus(itemId,
									CacheState.PAUSED);
							dataChanged = true;
						}
					}
				}
			} else {
				// No audio service: only clear cache entries whose files are gone
				final int playlistSize2 = activity.playlist.size();
				dataChanged = false;
				for (int i = 0; i < playlistSize2 && !isCancelled(); i++) {
					AudioItem item = activity.playlist.getItem(i);
					if (item == null) {
						continue;
					}
					String itemId = item.getUri();
					// Without the audio service, only cached flags are cleared; play states are
					// left untouched.
					if (activity.cacheService.contains(itemId)
							&& activity.cacheService.getCacheItem(itemId).isCached()
							&& !(canDownloadNonCdn && activity.isCacheFileAvailable(itemId))) {
						activity.cacheService.setCached(itemId, false);
						dataChanged = true;
					}
				}
			}
		} else {
			dataChanged = false;
		}
		// The result is always a non-null Boolean, so the unboxing in onPostExecute cannot fail.
		return new Boolean(dataChanged);
	}

	// Main thread: notify list adapter if any data changed
	@Override
	protected final void onPostExecute(Object dataFlag) {
		Boolean flagBox = (Boolean) dataFlag;
		if (!isCancelled() && flagBox.booleanValue()) {
			// If the adapter is null, the refresh is skipped.
			BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter();
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	// Called when the AsyncTask is cancelled during execution
	@Override
	protected final void onCancelled() {

	}

	// Holds the reference to the parent Audio97287 activity
	Audio97287 activity;
}
