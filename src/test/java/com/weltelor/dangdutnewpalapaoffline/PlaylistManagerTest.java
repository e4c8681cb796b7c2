/*
 * Drives the fifteen per-screen PlaylistManager services, Audio97278_PlaylistManager through
 * Audio97292_PlaylistManager, which are looked up by name through reflection. Each request is an
 * intent whose action and file name carry the screen number, and Host.handle runs it on this
 * thread as the worker thread would. Results are read from the STATUS string in the manager's
 * shared preferences and from the broadcasts it sent. The current playlist is set and read through
 * a static method of each manager class, so the tests set it before a save or expand and clear it
 * before a load.
 */
package com.weltelor.dangdutnewpalapaoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
	/**
	 * Prefix of every extra key, including the STATUS extra that broadcasts carry.
	 */
	private static final String EXTRA = "com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.";
	private final Application app = RuntimeEnvironment.getApplication();

	private static Class<?> manager(int screen) throws Exception {
		return Class.forName("com.weltelor.dangdutnewpalapaoffline.Audio" + screen + "_PlaylistManager");
	}

	/**
	 * Looks up a static method by name and falls back to altName if the first is not declared, so
	 * managers that name the accessor differently share one test; a null type means a method with
	 * no arguments.
	 */
	private static Object callStatic(Class<?> cls, String name, String altName, Class<?> type, Object arg)
			throws Exception {
		Method method;
		try {
			method = (type == null) ? cls.getDeclaredMethod(name) : cls.getDeclaredMethod(name, type);
		} catch (NoSuchMethodException e) {
			method = (type == null) ? cls.getDeclaredMethod(altName) : cls.getDeclaredMethod(altName, type);
		}
		method.setAccessible(true);
		return (type == null) ? method.invoke(null) : method.invoke(null, arg);
	}

	private Service start(int screen) throws Exception {
		return (Service) Robolectric.buildService(manager(screen).asSubclass(Service.class)).create().get();
	}

	private static Intent request(int screen, String action) {
		return new Intent("com.weltelor.dangdutnewpalapaoffline.Audio" + screen + ".PlaylistManager.action." + action)
				.putExtra(EXTRA + "FILENAME", "Audio" + screen + "_playlist.json");
	}

	private static Intent load(int screen, long maxAge) {
		return request(screen, "LOAD").putExtra(EXTRA + "MAX_AGE_MILLISECS", maxAge);
	}

	/**
	 * Every screen expands the same Audio97278 resource arrays and asks for a save afterwards,
	 * which puts PLAYLIST_SAVED after PLAYLIST_EXPANDED.
	 */
	private static Intent expand(int screen) {
		return request(screen, "EXPAND")
				.putExtra(EXTRA + "FILES_RES_ID", R.array.Audio97278_track_files)
				.putExtra(EXTRA + "TITLES_RES_ID", R.array.Audio97278_track_titles)
				.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Audio97278_track_descriptions)
				.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Audio97278_track_types)
				.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
	}

	/** Every manager expands Audio97278's arrays, whose "playlist" entry lies in this folder. */
	private static Playlist shell(int screen) {
		// Only the id is set; the tracks come from the expand request.
		return new PlaylistExpander(RuntimeEnvironment.getApplication())
				.setId("Audio97278/playlist_535545_568430_97278").build();
	}

	private static void setPlaylist(int screen, Playlist playlist) throws Exception {
		callStatic(manager(screen), "setCurrentPlaylist", "setPlaylist", Playlist.class, playlist);
	}

	private static Playlist getPlaylist(int screen) throws Exception {
		return (Playlist) callStatic(manager(screen), "getCurrentPlaylist", "getPlaylist", null, null);
	}

	/**
	 * Each manager keeps its last status under the key STATUS in preferences named after its
	 * screen; the result is null if it never wrote one.
	 */
	private String status(int screen) {
		return app.getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.Audio" + screen + ".PlaylistManager", 0)
				.getString("STATUS", null);
	}

	/** Broadcast actions sent so far, without the manager prefix, with the STATUS extra if any. */
	private List<String> broadcasts(int screen) {
		String prefix = "com.weltelor.dangdutnewpalapaoffline.Audio" + screen + ".PlaylistManager.broadcast.";
		List<String> sent = new ArrayList<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (intent.getAction().startsWith(prefix)) {
				String status = intent.getStringExtra(EXTRA + "STATUS");
				// For example, an action ending in PLAYLIST_NOT_LOADED with the STATUS extra
				// NOT_FOUND is recorded as "PLAYLIST_NOT_LOADED NOT_FOUND".
				sent.add(intent.getAction().substring(prefix.length()) + (status != null ? " " + status : ""));
			}
		}
		return sent;
	}

	@Test
	public void everyManagerExpandsSavesAndLoadsItBackFresh() throws Exception {
		// The expand also saves the file. Then, with the current playlist cleared, a load with a
		// long max age must find the file fresh and restore a five-track playlist that matches the
		// shell. Each screen's broadcast list holds only its own three steps because the other
		// screens use other prefixes.
		for (int screen = 97278; screen <= 97292; screen++) {
			setPlaylist(screen, shell(screen));
			Host.handle(start(screen), expand(screen));
			assertEquals("Audio" + screen, "SAVED", status(screen));

			setPlaylist(screen, null);
			Host.handle(start(screen), load(screen, 86400000L));
			assertEquals("Audio" + screen, "FRESH", status(screen));
			List<String> sent = broadcasts(screen);
			assertEquals("Audio" + screen, "[PLAYLIST_EXPANDED, PLAYLIST_SAVED, PLAYLIST_LOADED]", sent.toString());

			Playlist loaded = getPlaylist(screen);
			assertNotNull(loaded);
			assertTrue(loaded.matches(shell(screen)));
			assertEquals(5, loaded.size());
		}
	}

	@Test
	public void loadReportsNotFoundThenStale() throws Exception {
		int screen = 97283;
		// Nothing has been saved for this screen yet, so the first load reports NOT_FOUND.
		Host.handle(start(screen), load(screen, 86400000L));
		assertEquals("NOT_FOUND", status(screen));

		setPlaylist(screen, shell(screen));
		Host.handle(start(screen), request(screen, "SAVE"));
		// The 20 ms pause makes the saved file older than the 1 ms max age of the next load, which
		// must then report STALE.
		Thread.sleep(20);
		Host.handle(start(screen), load(screen, 1L));
		assertEquals("STALE", status(screen));
		assertEquals("[PLAYLIST_NOT_LOADED NOT_FOUND, PLAYLIST_SAVED, PLAYLIST_NOT_LOADED STALE]",
				broadcasts(screen).toString());
	}

	@Test
	public void loadOfAnUnreadableFileEndsInError() throws Exception {
		for (int screen = 97278; screen <= 97292; screen++) {
			// The file name matches the FILENAME extra the requests carry, so the load reads this
			// unparsable text.
			try (OutputStream out = app.openFileOutput("Audio" + screen + "_playlist.json", 0)) {
				out.write("not a playlist".getBytes("UTF-8"));
			}
			// Even with max age 0, the expected status is ERROR_LOADING rather than STALE, and
			// only one broadcast is sent.
			Host.handle(start(screen), load(screen, 0L));
			assertEquals("Audio" + screen, "ERROR_LOADING", status(screen));
			assertEquals("Audio" + screen, "[PLAYLIST_NOT_LOADED ERROR_LOADING]", broadcasts(screen).toString());
		}
	}

	@Test
	public void cancelStopsLaterRequestsOfTheSameService() throws Exception {
		for (int screen = 97278; screen <= 97292; screen++) {
			Playlist shell = shell(screen);
			setPlaylist(screen, shell);
			Host.handle(start(screen), request(screen, "SAVE"));

			Service service = start(screen);
			// CANCEL goes through onStartCommand on this instance; both later requests are handled
			// by the same instance and must end cancelled.
			service.onStartCommand(request(screen, "CANCEL"), 0, 1);
			Host.handle(service, load(screen, 0L));
			assertEquals("Audio" + screen, "CANCELLED_LOADING", status(screen));
			Host.handle(service, expand(screen));
			assertEquals("Audio" + screen, "CANCELLED_EXPANDING", status(screen));
			// The cancelled expand must leave the manager holding the very playlist object that
			// was set before.
			assertSame(shell, getPlaylist(screen));
			// Cancellations are broadcast as ERROR with the cancelled status, not as
			// PLAYLIST_NOT_LOADED.
			assertEquals("Audio" + screen, "[PLAYLIST_SAVED, ERROR CANCELLED_LOADING, ERROR CANCELLED_EXPANDING]",
					broadcasts(screen).toString());
		}
	}
}
