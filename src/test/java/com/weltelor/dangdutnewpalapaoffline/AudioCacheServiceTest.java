/*
 * Drives AudioCacheService under Robolectric against a local HTTP server that serves a 20000-byte
 * song as audio/mpeg and a small HTML page under an .mp3 path. Each test starts the service with
 * an action intent. runStartedServices then delivers the downloader, loader and saver intents it
 * starts, in order, and idles the main looper between them so posted work and broadcasts happen.
 * Results are read from the broadcast intents the application recorded and from the service's own
 * queries. The AsyncTask executor runs work inline, so background tasks finish inside each call.
 */
package com.weltelor.dangdutnewpalapaoffline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
	/**
	 * Prefix shared by the app's action, broadcast and extra names; every intent string in this
	 * test is built from it.
	 */
	private static final String P = "com.weltelor.dangdutnewpalapaoffline.";
	/**
	 * startServer fills it with byte i cast to byte, so the pattern repeats every 256 bytes and a
	 * truncated or shifted copy fails assertArrayEquals.
	 */
	private static final byte[] SONG = new byte[20000];

	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String songUri;
	private String pageUri;

	@Before
	public void startServer() throws Exception {
		for (int i = 0; i < SONG.length; i++) SONG[i] = (byte) i;
		// Port 0 lets the system pick a free port; the actual port is read back below to build
		// both URIs.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/song.mp3", exchange -> reply(exchange, "audio/mpeg", SONG));
		server.createContext("/page.mp3", exchange -> reply(exchange, "text/html; charset=utf-8", "<html/>".getBytes()));
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		songUri = base + "/song.mp3";
		pageUri = base + "/page.mp3";
		// AsyncTask work now runs on the calling thread, so the service's tasks complete before
		// startCommand returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		// Content-Length is set to the exact body size before the body is written;
		// try-with-resources closes the stream, which ends the exchange.
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * For example, action("DOWNLOAD", songUri, true) gives the action P +
	 * "AudioCache.action.DOWNLOAD" with FROM_URI set to songUri and AUTOPLAY true.
	 */
	private static Intent action(String action, String uri, boolean autoPlay) {
		return new Intent(P + "AudioCache.action." + action)
				.putExtra(P + "extra.FROM_URI", uri)
				.putExtra(P + "extra.AUTOPLAY", autoPlay);
	}

	private ServiceController<AudioCacheService> start(Intent intent) {
		ServiceController<AudioCacheService> controller = Robolectric.buildService(AudioCacheService.class, intent);
		// create runs onCreate, then startCommand delivers the intent given to buildService with
		// start id 1; later commands in the tests use id 2.
		controller.create().startCommand(0, 1);
		runStartedServices();
		return controller;
	}

	/** Runs the downloader, loader and saver intents the cache service started, as the system would. */
	private void runStartedServices() {
		// This first idle lets posted main-thread work run, so the services it starts are queued
		// before the loop polls for them.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		// The loop also drains intents that the handled services start themselves, and it ends
		// only when none is left.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			if (name.endsWith("FileDownloader")) {
				Robolectric.buildService(FileDownloader.class, intent).create().get().onHandleIntent(intent);
			} else if (name.endsWith("AudioCacheLoader")) {
				Robolectric.buildService(AudioCacheLoader.class, intent).create().get().onHandleIntent(intent);
			} else {
				// Any component that is neither the downloader nor the loader is handled as the
				// saver, with a new instance built for each intent.
				Robolectric.buildService(AudioCacheSaver.class, intent).create().get().onHandleIntent(intent);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Collects the broadcasts whose action is P + "AudioCache.broadcast." + the given name, in
	 * send order.
	 */
	private List<Intent> sent(String broadcast) {
		List<Intent> found = new ArrayList<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ((P + "AudioCache.broadcast." + broadcast).equals(intent.getAction())) found.add(intent);
		}
		return found;
	}

	private List<String> statuses() {
		List<String> found = new ArrayList<>();
		for (Intent intent : sent("STATUS_CHANGE")) found.add(intent.getStringExtra(P + "extra.STATUS"));
		return found;
	}

	@Test
	public void downloadFillsTheCacheWhichSurvivesARestart() throws Exception {
		// Both instances are started with the same cache file name, so the second one loads what
		// the first one left.
		ServiceController<AudioCacheService> first = start(new Intent(P + "AudioCache.action.LOAD_CACHE")
				.putExtra(P + "extra.FILENAME", "test_cache.dat"));
		// withIntent swaps in the download intent for the next startCommand; the autoplay flag
		// sent here must come back on the DOWNLOADED broadcast.
		first.withIntent(action("DOWNLOAD", songUri, true)).startCommand(0, 2);
		runStartedServices();

		Intent downloaded = sent("DOWNLOADED").get(0);
		assertTrue(downloaded.getBooleanExtra(P + "extra.AUTOPLAY", false));
		String path = downloaded.getStringExtra(P + "extra.TO_PATH");
		assertArrayEquals(SONG, Files.readAllBytes(new File(path).toPath()));
		assertFalse(sent("DOWNLOADING").isEmpty());
		// The status broadcasts trace a single download from queued to stored.
		assertEquals(List.of("QUEUED", "DOWNLOADING", "DOWNLOADED"), statuses());

		// After destroy, any services it started are delivered before the second instance loads
		// the same file.
		first.destroy();
		runStartedServices();

		ServiceController<AudioCacheService> second = start(new Intent(P + "AudioCache.action.LOAD_CACHE")
				.putExtra(P + "extra.FILENAME", "test_cache.dat"));
		assertTrue(second.get().isCached(songUri));
		assertEquals(path, second.get().getFilePath(songUri));

		// A second download of a cached URI must answer with ALREADY_IN_CACHE, carrying the stored
		// path and the autoplay flag, and must start no service.
		second.withIntent(action("DOWNLOAD", songUri, true)).startCommand(0, 2);
		Intent already = sent("ALREADY_IN_CACHE").get(0);
		assertEquals(path, already.getStringExtra(P + "extra.TO_PATH"));
		assertTrue(already.getBooleanExtra(P + "extra.AUTOPLAY", false));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void deleteRemovesTheCachedFile() {
		// With autoplay off, the download still runs to the end inside start, so the file exists
		// before the delete.
		ServiceController<AudioCacheService> service = start(action("DOWNLOAD", songUri, false));
		String path = service.get().getFilePath(songUri);
		assertTrue(new File(path).exists());

		service.withIntent(action("DELETE", songUri, false)).startCommand(0, 2);
		// The looper is idled after the delete command so that work it posted runs before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(new File(path).exists());
		assertFalse(service.get().isCached(songUri));
		assertEquals(path, sent("DELETED").get(0).getStringExtra(P + "extra.TO_PATH"));
	}

	@Test
	public void anHtmlPageIsNotStoredAsAudio() {
		// The page's path ends in .mp3 but it is served as text/html; the service must mark it
		// ERROR, leave it uncached and send no DOWNLOADED broadcast.
		ServiceController<AudioCacheService> service = start(action("DOWNLOAD", pageUri, false));

		assertEquals(CacheState.ERROR, service.get().getStatus(pageUri));
		assertFalse(service.get().isCached(pageUri));
		assertTrue(sent("DOWNLOADED").isEmpty());
	}

	@Test
	public void withoutNetworkNothingIsDownloaded() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the download request must leave no entry at all, not even a
		// queued one.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		ServiceController<AudioCacheService> service = start(action("DOWNLOAD", songUri, false));

		assertFalse(service.get().contains(songUri));
		assertTrue(sent("DOWNLOADING").isEmpty());
	}
}
