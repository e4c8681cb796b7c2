package com.weltelor.dangdutnewpalapaoffline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Loops through the playlist and updates the cache entries of its tracks:
 * cached tracks whose files can no longer be confirmed are marked uncached,
 * queued tracks are downloaded when allowed, and the play state of the
 * current track is recorded. The list is refreshed if anything changed.
 */
final class CacheStatusTask2 extends AsyncTask<Object, Object, Object>
{

	/**
	 * Runs off the UI thread. The item loops stop early once the task is cancelled. Returns true
	 * if any cache entry was changed.
	 */
	@Override
	protected final Object doInBackground(Object... params)
	{
	    boolean needsUpdates;
	    
		// Without a playlist or a bound cache service, nothing is checked and false is returned.
		if ((player.playlist != null) && (player.cacheService != null))
		{
	        boolean hasConnection = NetworkUtil.isAvailable();
	        boolean downloadsAllowed = NetworkUtil.isOnWifi();

	        if (player.audioService != null)
	        {
	        	// Tells us which track is playing, if any
	        	boolean isInPlaylist = player.playlist.matches(player.audioService.getPlaylist());
	        	// When the service plays a different playlist, AudioItem.empty() is compared
	        	// against instead of the service's current item.
	        	AudioItem playingItem = isInPlaylist ? player.audioService.getCurrentItem() : AudioItem.empty();
	        	
                final int playlistCount = player.playlist.size();
                needsUpdates = false;
                for (int i = 0; (i < playlistCount) && !isCancelled(); i++)
                {
                    final AudioItem currItem = player.playlist.getItem(i);
                    if (currItem != null)
                    {
                        final String trackUrl = currItem.getUri();
                        boolean isPlayingItem = AudioItem.isSameItem(currItem, playingItem);
                        if (player.cacheService.contains(trackUrl))
                        {
                        	// Without a connection, every cached track is marked uncached.
                        	// cacheFileExists is only called when there is a connection.
                        	CacheItem cacheItem = player.cacheService.getCacheItem(trackUrl);

                        	// Mark the track uncached unless there is a connection and its cache file is confirmed
                        	if (cacheItem.isCached() && !(hasConnection && player.cacheFileExists(trackUrl)))
                            {
                            	player.cacheService.setCached(trackUrl, false);
                            	needsUpdates = true;
                            }
                        	
                            CacheState itemCacheState = cacheItem.getState();
                        	
                            // A queued track starts downloading only if downloads are allowed and
                            // the item is cacheable and not a live stream. The else branch is also
                            // reached for queued tracks when downloads are not allowed.
                            if (downloadsAllowed && (itemCacheState == CacheState.QUEUED))
                            {
                                if (currItem.isCacheable())
                                {
                                	if (!currItem.getTrackType().isLiveStream())
                                	{
                                		player.cacheService.download(currItem.getUri(), false, false);
                                	}
                                }
                            }
                            else if ((itemCacheState == CacheState.PLAYING || itemCacheState == CacheState.STREAMING)
                            		&& (!isInPlaylist || !isPlayingItem))
                            {
                            	// This track is no longer the one being played
                            	player.cacheService.setStatus(trackUrl, CacheState.STOPPED);
                            	needsUpdates = true;
                            }
                        }
                        
                        // This runs whether or not the cache service contains the URL. While the
                        // track plays or is paused, the state is written on every pass, so the
                        // list is refreshed after each run. If the service is neither playing nor
                        // paused, the status is left alone.
                        if (isInPlaylist && isPlayingItem)
                        {
                    		if (player.audioService.isPlaying())
                    		{
	                			if (player.audioService.isStreaming())
	                			{
	                				player.cacheService.setStatus(trackUrl, CacheState.STREAMING);
	                				needsUpdates = true;
	                			}
	                			else
	                			{
	                				player.cacheService.setStatus(trackUrl, CacheState.PLAYING);
	                				needsUpdates = true;
	                			}
                    		}
	                		else
	            			if (player.audioService.isPaused())
	                		{
	                    		player.cacheService.setStatus(trackUrl, CacheState.PAUSED);
	                    		needsUpdates = true;
	                		}
                        }
                    } // end playlist track
                } // end items to check loop        
			}			
			else
			{
				// Otherwise, there is no audio service.
				final int playlistCount = player.playlist.size();
				needsUpdates = false;
				// Without the audio service, only the uncaching rule applies: no downloads start
				// and no play states change.
				for (int i = 0; (i < playlistCount) && !isCancelled(); i++)
				{
					final AudioItem currItem = player.playlist.getItem(i);
					if (currItem != null)
					{
						final String trackUrl = currItem.getUri();
						if (player.cacheService.contains(trackUrl)
								&& player.cacheService.getCacheItem(trackUrl).isCached()
								&& !(hasConnection && player.cacheFileExists(trackUrl)))
						{
							player.cacheService.setCached(trackUrl, false);
							needsUpdates = true;
						}
					}
				}
			}
		}
		else
		{
			if (player.playlist != null)
			{
				AudioCacheService cacheService = player.cacheService;
			}
			needsUpdates = false;
		}
	
		return new Boolean(needsUpdates);
	}


	@Override
	protected final void onCancelled()
	{
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		Boolean needsUpdate = (Boolean)result;
		// A cancelled task never refreshes the list, even if entries were changed before
		// cancellation.
		if (!isCancelled() && needsUpdate.booleanValue())
		{
		    BaseAdapter adapter = (BaseAdapter) player.getListAdapter();
		    
		    if (adapter != null)
		    {
		    	adapter.notifyDataSetChanged();
		    }
		}
	}
	
	Audio97290 player;
}
