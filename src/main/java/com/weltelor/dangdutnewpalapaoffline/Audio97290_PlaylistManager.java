package com.weltelor.dangdutnewpalapaoffline;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Manages offline cache of {@link Playlist} objects and the expansion of small simple
 * {@link Playlist} objects into {@link Playlist} objects with details from resource arrays
 */
public class Audio97290_PlaylistManager extends IntentService {

	/**
	 * Playlist that was loaded or expanded most recently
	 */
	private static Playlist currentPlaylist;

	/**
	 * Load again from source if cache not refreshed for this time
	 */
	private static final long DEFAULT_MAX_AGE_MILLISECS = DateUtils.DAY_IN_MILLIS;

	/**
	 * Cache storage manager
	 */
	private volatile PlaylistStore cache;
	/**
	 * PlaylistExpander instance
	 */
	private volatile PlaylistExpander expander;
	/**
	 * Current playlist management status
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * If this flag goes up it means the user has cancelled all pending tasks
	 */
	private volatile boolean cancelled;

	/**
	 * Returns the last successfully loaded or expanded Playlist
	 */
	static Playlist getCurrentPlaylist() {

		// Static, so it outlives any one service instance and is shared by every caller in the
		// process.
		return currentPlaylist;
	}

	/**
	 * Loads given playlist from the local cache file, unless it is older than maxAgeMillis
	 * Check {@link #DEFAULT_MAX_AGE_MILLISECS} doc for caching details
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {

		Playlist playlist = null;

		cache = new PlaylistStore();
		if (cache != null) {

			try
			{
				// Get current time in milliseconds
				long now = System.currentTimeMillis();

				cache.load(this, filename);

				// Returns null. The caller then reports a cancelled store as CANCELLED_LOADING and a
				// failed one as PLAYLIST_NOT_LOADED with status ERROR_LOADING.
				if (cache.isCancelled() || cache.isFailed()) {
					if (cache.isFailed()) {
						setStatus(PlaylistStatus.ERROR_LOADING);
					}
				}
				else {
					// The time is taken before the load, so time spent reading does not count
					// toward the age. Example: with the default limit of 86,400,000 ms (24 h), a
					// file stamped 90,000,000 ms before now is STALE and null is returned. A
					// maxAgeMillis of 0 or less skips the age check.
					long age = now - cache.timestamp;

					// A negative age means the cache was saved at a 'future time'
					// compared to the current time -- so treat it as stale
					if (maxAgeMillis > 0L && (age < 0L || age > maxAgeMillis)) {
						setStatus(PlaylistStatus.STALE);
					}
					else {
						// Full load
						playlist = cache.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			}
			catch (FileNotFoundException e)
			{
				// FileNotFoundException is a subclass of IOException, so it must be caught first.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		} // non-null cache

		return playlist;
	}

	private final static String PREF_NAME = "com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager";
	private final static String PREF_STATUS = "STATUS";

	static PlaylistStatus readStatus(ContextWrapper cw) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences pref = cw.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		if (pref != null && pref.contains(PREF_STATUS)) {
			// valueOf throws IllegalArgumentException if the stored string is not a PlaylistStatus
			// name. UNKNOWN is returned only when nothing was stored.
			result = PlaylistStatus.valueOf(pref.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		return result;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	private void savePlaylist(Playlist playlist, String filename) {

		if (playlist != null && filename != null && !"".equals(filename)) {

			setStatus(PlaylistStatus.SAVING);
			// The new store replaces any earlier one, so a later CANCEL or onDestroy acts on this
			// save.
			cache = new PlaylistStore(playlist);
			if (cache == null) {
				return;
			}
			else {
				boolean saved = false;

				try {
					cache.save(this, filename);
					saved = true;
					// SAVED is stored before the broadcast goes out, so receivers reading the
					// stored status see the final state.
					setStatus(PlaylistStatus.SAVED);

					// Broadcast it
					Intent intent = new Intent();
					intent.setAction("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.broadcast.PLAYLIST_SAVED");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager" + ".extra.FILENAME", filename);
					sendBroadcast(intent);
				}
				catch (IOException fe) {
					fe.printStackTrace();
				}

				if (saved) {
					return;
				}
			}
		}

		// Reached for a null playlist, a null or empty name, or an IOException from save.
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	private void setStatus(PlaylistStatus newStatus) {

		// Status is kept in memory for this instance's broadcasts. It is also persisted with
		// commit(), a synchronous write, so the static is*() checks from other components see it
		// at once.
		this.status = newStatus;
		// Store it in preferences as well
		SharedPreferences pref = getSharedPreferences(PREF_NAME,	MODE_PRIVATE);
		if (pref != null) {
			SharedPreferences.Editor editor = pref.edit();
			if (editor != null) {
				editor.putString(PREF_STATUS, newStatus.name());
				editor.commit();
			}
		}
	}

	private void broadcastError(String filename, String playlistId) {

		Intent intent = new Intent();
		intent.setAction("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Callers must set the status before calling, since its current value is sent as the
		// reason.
		intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager" + ".extra.STATUS", status.name());
		if (filename != null) {
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager"
					+ ".extra.FILENAME", filename);
		}
		if (playlistId != null) {
			intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager"
					+ ".extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(intent);
	}

	/**
	 * Checks the stored status for a running expansion
	 */
	static boolean isExpanding(ContextWrapper cw) {
		return (readStatus(cw) == PlaylistStatus.EXPANDING);
	}

	/**
	 * Checks the stored status for a running load or expansion
	 */
	static boolean isLoadingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Checks the stored status for a running save or expansion
	 */
	static boolean isSavingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	public Audio97290_PlaylistManager() {
		// The name is given to the IntentService worker thread.
		super("Audio97290_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		/*
		 * Cancel pending ops but don't cancel SAVING
		 */
		if (PlaylistStatus.SAVING != status) {
			// Only an exact SAVING status protects the store; a running expander is always
			// cancelled.
			if (cache != null &&
					(cache.isPending() || cache.isRunning())) {
				cache.state = TaskState.CANCELLED;
			}
		}
		if (expander != null &&
				(expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			if ("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				final String filename = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager" +
																".extra.FILENAME");
				final long maxAgeMillis = intent.getLongExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager" +
																".extra.MAX_AGE_MILLISECS", DEFAULT_MAX_AGE_MILLISECS);
				if (filename == null || "".equals(filename)) {

					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else {
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);
					// Cancellation wins even when the load succeeded: the loaded playlist is
					// dropped and currentPlaylist keeps its old value.
					if (cancelled ||
							(cache != null && cache.isCancelled()) ||
							(expander != null && expander.isCancelled())) {
						// Stop even if loaded
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist != null) {
						// Use it only if valid Playlist was returned
						if (playlist != null) {
							// Broadcast it
							Intent playlist_loaded = new Intent();
							playlist_loaded.setAction("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.broadcast.PLAYLIST_LOADED");
							playlist_loaded.addCategory(Intent.CATEGORY_DEFAULT);
							// Set before sending so receivers that call getCurrentPlaylist get the
							// new playlist.
							currentPlaylist = playlist;	// the current one now
							playlist_loaded.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager" +
													".extra.FILENAME", filename);
							sendBroadcast(playlist_loaded);
						}
					}
					else {
						// Broadcast it
						Intent playlist_not_loaded = new Intent();
						// Reached for STALE, NOT_FOUND, ERROR_LOADING or a failed store; the
						// status extra tells which.
						playlist_not_loaded.setAction("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						playlist_not_loaded.addCategory(Intent.CATEGORY_DEFAULT);
						playlist_not_loaded.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager" +
													".extra.STATUS", status.name());
						playlist_not_loaded.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager" +
													".extra.FILENAME", filename);
						sendBroadcast(playlist_not_loaded);
					}
				}
			}
			else if ("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expansion works only on the playlist already in the static field, set by an
				// earlier LOAD or setCurrentPlaylist. Without one it ends in ERROR_EXPANDING.
				Playlist basePlaylist = currentPlaylist;
				if (basePlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				else {
					// Kept for the error broadcasts below, which identify the playlist by its
					// original id.
					String originalId = basePlaylist.getId();
					// Each resource id defaults to 0 when absent. All four must name string
					// arrays, as getStringArray throws Resources.NotFoundException for an unknown
					// id.
					int filesResId = intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager" +
														".extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager" +
														".extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager" +
														".extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager" +
														".extra.TRACK_TYPES_RES_ID", 0);

					// Save
					String filename = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager" +
															".extra.FILENAME");
					// Saving needs the flag set and a non-empty name. A missing name still passes
					// here, and savePlaylist then reports ERROR_SAVING.
					boolean saveAfterExpanding = "".equals(filename) == false &&
														intent.getBooleanExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager" +
														".extra.SAVE_AFTER_EXPANDING", false);

					// Expansion
					Playlist resultPlaylist;
					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, basePlaylist.getId());
						return;
					}
					else
					if (basePlaylist != null) {
						Resources res = getResources();
						if (res == null) {
							resultPlaylist = null;
						}
						else {
							expander = new PlaylistExpander(this, basePlaylist.getId(),	basePlaylist.getName());
							if (expander == null) {
								resultPlaylist = null;
							}
							else {
								String[] files = res.getStringArray(filesResId);
								String[] titles = res.getStringArray(titlesResId);
								String[] descriptions = res.getStringArray(descriptionsResId);
								String[] trackTypes = res.getStringArray(trackTypesResId);

								resultPlaylist = expander.setDescription(basePlaylist.getDescription())
										.setCategory(basePlaylist.getCategory())
										.setCoverImage(basePlaylist.getCoverImage())
										.setDateCreated(basePlaylist.getDateCreated())
										.addTracks(files, titles, descriptions, trackTypes)
										.build();
							}
						}
					}
					else
					{
						// Nothing is just like an error at this point
						resultPlaylist = null;
					}

					// A cancel arriving during build still discards the result and leaves
					// currentPlaylist unchanged.
					if (expander != null && expander.isCancelled()) {
						// Stop even if expanded
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, originalId);
					}
					else if (resultPlaylist != null) {
						// Expansion OK
						setStatus(PlaylistStatus.EXPANDED);

						// Use it only if valid Playlist was returned
						if (resultPlaylist != null) {
							// Broadcast it
							Intent playlist_expanded = new Intent();
							playlist_expanded.setAction("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							playlist_expanded.addCategory(Intent.CATEGORY_DEFAULT);
							// Assigned before sending, as after a load, so receivers see the
							// expanded playlist.
							currentPlaylist = resultPlaylist;	// the current one now
							playlist_expanded.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager" +
														".extra.PLAYLIST_ID", resultPlaylist.getId());
							sendBroadcast(playlist_expanded);
						}

						// Save it now
						if (saveAfterExpanding) {
							// Save operation status setting will
							// have to take care of any error
							savePlaylist(resultPlaylist, filename);
						}
					}
					else {
						// Expansion failed
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, originalId);
					}
				}
			}
			else if ("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);

				String filename = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager" +
														".extra.FILENAME");

				// Save it
				savePlaylist(currentPlaylist, filename);
			}
			else if ("com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancellation is handled in onStartCommand
			}
		}
	}


	/**
	 * Overridden to handle cancel task requests
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// This runs on the main thread, while onHandleIntent handles queued intents one at a time
		// on the worker thread. That is why CANCEL is acted on here, and why the fields shared
		// with the worker are volatile. The intent is still queued, and onHandleIntent then
		// ignores it.
		if (intent != null && "com.weltelor.dangdutnewpalapaoffline.Audio97290.PlaylistManager.action.CANCEL".equals(intent.getAction()))
		{
			cancelled = true;
			if (cache != null)
			{
				cache.state = TaskState.CANCELLED;
			}
			if (expander != null)
			{
				expander.cancel();
			}
			// Leads to onDestroy, which cancels any store or expander still pending or running.
			stopSelf();

		}
		return super.onStartCommand(intent, flags, startId);
	}

}
