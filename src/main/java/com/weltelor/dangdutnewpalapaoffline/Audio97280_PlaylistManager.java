/*
 * Queues playlist load, expand and save requests on the IntentService worker thread and handles
 * them one at a time, while a cancel request is acted on at once on the main thread in
 * onStartCommand. LOAD reads a stored playlist through PlaylistStore, checks its age and publishes
 * it in the static currentPlaylist. EXPAND appends tracks from resource string arrays to that
 * current playlist and can then save it; SAVE writes currentPlaylist back through PlaylistStore.
 * Every step records a PlaylistStatus in the status field and in private shared preferences, which
 * readStatus and the is... helpers poll from other components. Results go out as CATEGORY_DEFAULT
 * broadcasts: loaded, not loaded, expanded, saved, or an error that carries the status name.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Wrapper check services for specific actions: LOAD, EXPAND, SAVE.
 */
public class Audio97280_PlaylistManager extends IntentService {
	// Check flags for specific actions:
	private static final String ACTION_LOAD = "com.weltelor.dangdutnewpalapaoffline.Audio97280.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.weltelor.dangdutnewpalapaoffline.Audio97280.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.weltelor.dangdutnewpalapaoffline.Audio97280.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.weltelor.dangdutnewpalapaoffline.Audio97280.PlaylistManager.action.CANCEL";
	/**
	 * Every failure and cancel uses this one action; receivers separate the cases by EXTRA_STATUS,
	 * plus EXTRA_FILENAME or EXTRA_PLAYLIST_ID when these are known.
	 */
	private static final String ACTION_BROADCAST_ERROR = "com.weltelor.dangdutnewpalapaoffline.Audio97280.PlaylistManager.broadcast.ERROR";
	
	// Activities can check the current loading and saving states using a
	// preference key and checking for these values:
	private static final String PREFS_NAME = "com.weltelor.dangdutnewpalapaoffline.Audio97280.PlaylistManager";
	
	// Activities can listen to result broadcasts using intent filters and
	// these actions:
	private static final String ACTION_BROADCAST_PLAY_NEW_AUDIO = "com.weltelor.dangdutnewpalapaoffline.Audio97280.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String ACTION_BROADCAST_PLAY_NOT_LOADED = "com.weltelor.dangdutnewpalapaoffline.Audio97280.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String ACTION_BROADCAST_PLAYLIST_EXPANDED = "com.weltelor.dangdutnewpalapaoffline.Audio97280.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String ACTION_BROADCAST_PLAYLIST_SAVED = "com.weltelor.dangdutnewpalapaoffline.Audio97280.PlaylistManager.broadcast.PLAYLIST_SAVED";

	// Extra variables for the check action, for example the file (or other
	// identifier) to save or load:
	private static final String EXTRA_FILENAME = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	/**
	 * If this extra is missing, LOAD falls back to one day (86,400,000 ms); zero or a negative
	 * value disables the age check.
	 */
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_STATUS = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.PLAYLIST_ID";
	
	/**
	 * Static and reachable through the static getter and setter. LOAD and EXPAND replace it on
	 * success, and EXPAND and SAVE read it.
	 */
	private static Playlist currentPlaylist = null;
	
	// Use volatile for these variables as they should be seen / updated
	// atomically between threads:
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;	
	/**
	 * Only onStartCommand sets it, on a CANCEL action, and nothing here resets it, so every later
	 * LOAD or EXPAND handled by this instance reports a cancel.
	 */
	private volatile boolean cancelled;
	/**
	 * The store of the most recent load or save; onStartCommand and onDestroy read it on the main
	 * thread to mark it cancelled.
	 */
	private volatile PlaylistStore loader;
	private volatile PlaylistExpander expander;
	
	// Getter
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	// Constructors
	
	public Audio97280_PlaylistManager() {
		super("Audio97280_PlaylistManager");
	}
	
	// Methods
	
	private Playlist loadPlaylist(final String pFilename, final long pMaxAgeMillis) {
		// Yields a playlist only after a load that neither failed nor was cancelled and whose
		// timestamp is within the allowed age. Otherwise it returns null with STALE, NOT_FOUND or
		// ERROR_LOADING stored; after a cancel the status stays LOADING.
		Playlist playlist = null;
		
		// Placed in the field before load starts, so a CANCEL on the main thread can change this
		// store's state mid-load.
		loader = new PlaylistStore();
		if (loader != null) {
			try {
				final long now = System.currentTimeMillis();
				loader.load(this, pFilename);
				if (loader.isCancelled() || loader.isFailed()) {
					// Loading failed/cancelled; a cancel is reported by the caller
					if (loader.isFailed()) {
						setStatus(PlaylistStatus.ERROR_LOADING);
					}
				} else {
					final long ageMillis = now - loader.timestamp;
					// & evaluates both sides but is still true only when both hold. Example: now
					// 100,000 minus timestamp 40,000 is 60,000, which is fresh under a max of
					// 86,400,000 and stale under 50,000. A negative age counts as stale whenever
					// the max is positive.
					boolean ageExceeded = pMaxAgeMillis > 0 & (ageMillis < 0 || ageMillis > pMaxAgeMillis);
					
					if (!ageExceeded) {
						// Only a fresh load is converted, so STALE always pairs with a null
						// result.
						playlist = loader.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException is a subclass of IOException, so it has to be caught first
				// to report NOT_FOUND rather than ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		} 
			
		return playlist;
	}
	
	/**
	 * Gives the last status that setStatus persisted, or UNKNOWN if none was written. valueOf
	 * throws IllegalArgumentException when the stored string is not a PlaylistStatus name.
	 */
	static PlaylistStatus readStatus(ContextWrapper pContext) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		final SharedPreferences prefs = pContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
        	if (prefs.contains("STATUS")) {
        		status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        	}
        }
        return status;
	}
	
	static void setCurrentPlaylist(final Playlist pPlaylist) {
		currentPlaylist = pPlaylist;
	}
	
	private void savePlaylist(final Playlist pPlaylist, final String pFilename) {
		// True when there is no playlist or the filename is null or empty; that path broadcasts
		// ERROR_SAVING and writes nothing.
		final boolean ioParamsOk = pPlaylist == null || pFilename == null || "".equals(pFilename);
		if (ioParamsOk) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(pFilename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			// Replaces the loader field, so a cancel or onDestroy now acts on this save store, not
			// on an earlier load store.
			loader = new PlaylistStore(pPlaylist);
			
			if (loader != null) {
				try {
					loader.save(this, pFilename);
					// The status becomes SAVED before the broadcast goes out, so a receiver
					// polling readStatus sees it.
					setStatus(PlaylistStatus.SAVED);
					
					Intent intent = new Intent();
					intent.setAction(ACTION_BROADCAST_PLAYLIST_SAVED);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra(EXTRA_FILENAME, pFilename);
					sendBroadcast(intent);				
				} catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(pFilename, null);
				}
			}
		}
	}
	
	/**
	 * The status is stored so that the application's activies can check
	 * it anytime.
	 * 
	 * @param pStatus
	 */
	private void setStatus(final PlaylistStatus pStatus) {
		// The field is read by broadcastError and by the NOT_LOADED extra, so it has to be set
		// before either runs.
		status = pStatus;
		
		final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
        	final SharedPreferences.Editor editor = prefs.edit();
        	if (editor != null) {
        		editor.putString("STATUS", pStatus.name());
        		// commit is synchronous, so the new status is on disk before this method returns.
        		editor.commit();
        	}
        }
	}
	
	private void broadcastError(final String pFilename, final String pPlaylistId) {
		Intent intent = new Intent();
		intent.setAction(ACTION_BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		if (pFilename != null) {
			intent.putExtra(EXTRA_FILENAME, pFilename);
		}
		if (pPlaylistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, pPlaylistId);
		}
		sendBroadcast(intent);
	}
		
	/**
	 * These read the stored preference rather than the field, so activities can call them without
	 * holding the service.
	 */
	static boolean isExpanding(ContextWrapper pContext) {
		final PlaylistStatus status = readStatus(pContext);
		return status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper pContext) {
		final PlaylistStatus status = readStatus(pContext);
		return status == PlaylistStatus.LOADING
				|| status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper pContext) {
		final PlaylistStatus status = readStatus(pContext);
		return status == PlaylistStatus.SAVING
				|| status == PlaylistStatus.EXPANDING;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		/*
		 * Only cancel loading or expanding; a running save is left to finish.
		 */
		if (status != PlaylistStatus.SAVING) {
			// Not done during SAVING, because the loader field then holds the store that is saving
			// and that save is left to finish.
			final boolean canCancel = loader != null && (loader.isPending() || loader.isRunning());
			if (canCancel) {
				loader.state = TaskState.CANCELLED;
			}
		}
		
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * Handles the cancel action as soon as it arrives, before the queued
	 * intents reach onHandleIntent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Called on the main thread for each start request before queuing; the volatile fields
		// carry the flags set here to the worker. The CANCEL intent is still queued and reaches
		// onHandleIntent, which ignores it.
		if (intent != null) {
			final String action = intent.getAction();
			final boolean isCancelled = ACTION_CANCEL.equals(action);
			if (isCancelled) {
				cancelled = true;
				if (loader != null) {
					loader.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Handles each queued intent on the worker thread.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// The default 24 * 60 * 60 * 1000 equals 86,400,000, within int range, and is then
				// widened to long.
				final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);
				final Playlist playlist;
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					playlist = loadPlaylist(filename, maxAgeMillis);
					
					// A cancel overrides the load result, so a playlist finished just before a
					// cancel is dropped.
					if (cancelled
								|| (loader != null && loader.isCancelled())
								|| (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist == null) {
						// Not loaded properly.
						Intent extraIntent = new Intent();
						extraIntent.setAction(ACTION_BROADCAST_PLAY_NOT_LOADED);
						extraIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Status here is STALE, NOT_FOUND or ERROR_LOADING. It is FRESH if
						// toPlaylist gave null.
						extraIntent.putExtra(EXTRA_STATUS, status.name());
						extraIntent.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(extraIntent);
					} else {
						// Loaded properly.
						if (playlist != null) {
							Intent extraIntent = new Intent();
							extraIntent.setAction(ACTION_BROADCAST_PLAY_NEW_AUDIO);
							extraIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The static field changes before the broadcast, so receivers calling
							// getCurrentPlaylist get the loaded playlist.
							currentPlaylist = playlist;
							extraIntent.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(extraIntent);
						}
					}
				} 
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);	
				// A local copy keeps the expansion on one playlist even if setCurrentPlaylist
				// swaps the static field meanwhile.
				final Playlist base = currentPlaylist;
				if (base != null) {
					final String baseId = base.getId();
					
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test, and savePlaylist then broadcasts
					// ERROR_SAVING; an empty one silently skips the save.
					final boolean saveAfterExpanding = !"".equals(filename)
								&& intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					
					final Playlist expandedPlaylist;
					
					// Tested before any expander exists, so an earlier cancel avoids the build,
					// and the return bypasses the result checks below.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, base.getId());
						return;
					} else {
						
						if (base != null) {
							final Resources res = getResources();
							if (res != null) {
								// Stored in the field before building, so a main-thread cancel can
								// reach it during the build.
								expander = new PlaylistExpander(this, base.getId(), base.getName());
								if (expander != null) {
									final String[] audioFileNames = res.getStringArray(filesResId);
									final String[] audioTitles = res.getStringArray(titlesResId);
									final String[] audioDescriptions = res.getStringArray(descriptionsResId);
									final String[] audioTrackTypes = res.getStringArray(trackTypesResId);
									
									// The builder copies the base's description, options, tracks
									// and extras, then hands the four resource arrays to addTracks
									// and builds.
									expandedPlaylist = expander.setDescription(base.getDescription())
										.setOptions(base.getOptions())
										.setTracks(base.getTracks())
										.setExtras(base.getExtras())
										.addTracks(audioFileNames, audioTitles, audioDescriptions, audioTrackTypes)
										.build();
								} else {
									expandedPlaylist = null;
								}
							} else {
								expandedPlaylist = null;
							}
						} else {
							expandedPlaylist = null;
						}
					}
					
					// A second check catches a cancel that came during the build; it overrides a
					// non-null result.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, baseId);
					} else if (expandedPlaylist == null) {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, baseId);
					} else {
						setStatus(PlaylistStatus.EXPANDED);	
						
						// Playlist expanded: publish it and notify listeners.
						if (expandedPlaylist != null) {
							Intent extraIntent = new Intent();
							extraIntent.setAction(ACTION_BROADCAST_PLAYLIST_EXPANDED);
							extraIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = expandedPlaylist;
							extraIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
							sendBroadcast(extraIntent);
						}
						
						// The save follows the EXPANDED broadcast, so listeners learn of the
						// expansion before the status becomes SAVING.
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, filename);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// savePlaylist sets SAVING once more, or sets ERROR_SAVING if no playlist is
				// current.
				setStatus(PlaylistStatus.SAVING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(currentPlaylist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				/*
				 * Nothing to do here: cancelling is handled
				 * in onStartCommand.
				 */
			}
		}
	}
	
}
