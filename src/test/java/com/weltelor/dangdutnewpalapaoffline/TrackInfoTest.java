/*
 * Runs AssetLoadTask and MetadataFetchTask and checks what each hands to its callbacks, collecting
 * every callback value in reported in arrival order. Asset tags come from
 * ShadowMediaMetadataRetriever, keyed by a data source built from the same descriptor the task
 * gets, and stream status comes from a local HTTP server that serves one page. finish() waits for
 * the background work and then drains the main looper, so results posted back there have arrived
 * before the asserts.
 */
package com.weltelor.dangdutnewpalapaoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {
	private HttpServer server;
	/**
	 * Shared by all callbacks; a stream error is stored as the URL, a space and the code, so order
	 * and kind can be asserted together.
	 */
	private final List<Object> reported = new ArrayList<>();

	@After
	public void stopServer() {
		if (server != null) {
			// Stops without delay so the socket is freed between tests.
			server.stop(0);
		}
	}

	private final TrackInfoListener2 infoCallback = new TrackInfoListener2() {
		@Override
		public void onTrackInfo(TrackInfo info) {
			reported.add(info);
		}
	};

	private final AudioErrorCallback metadataCallback = new AudioErrorCallback() {
		@Override
		public void onResult(AudioResult result) {
			reported.add(result);
		}

		@Override
		public void onError(String url, int code) {
			reported.add(url + " " + code);
		}
	};

	private AssetFileDescriptor track() throws Exception {
		// A real 64-byte temp file gives a valid descriptor whose offset 0 and length 64 form the
		// data source key.
		File file = File.createTempFile("track", ".mp3");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[64]);
		}
		return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, 64);
	}

	private static DataSource source(AssetFileDescriptor fd) {
		// Built from the same descriptor, offset and length the task passes on, or the registered
		// tags would not be found.
		return DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
	}

	private void finish(android.os.AsyncTask<?, ?, ?> task) throws Exception {
		// get() blocks until the background part is done; idling the main looper then delivers the
		// callback posted from it.
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void assetTagsReachTheCallback() throws Exception {
		AssetFileDescriptor fd = track();
		ShadowMediaMetadataRetriever.addMetadata(source(fd), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Rhoma");
		ShadowMediaMetadataRetriever.addMetadata(source(fd), MediaMetadataRetriever.METADATA_KEY_ALBUM, "Begadang");
		ShadowMediaMetadataRetriever.addMetadata(source(fd), MediaMetadataRetriever.METADATA_KEY_YEAR, "1978");
		AssetLoadTask task = new AssetLoadTask(infoCallback);
		task.execute(fd);
		finish(task);

		assertEquals(1, reported.size());
		TrackInfo info = (TrackInfo) reported.get(0);
		assertEquals("Rhoma", info.getArtist());
		assertEquals("Begadang", info.getAlbum());
		assertEquals("1978", info.getYear());
		// A tag that was never registered comes back as an empty string, not null.
		assertEquals("", info.getGenre());
	}

	@Test
	public void unreadableAssetReportsNoInfo() throws Exception {
		AssetFileDescriptor fd = track();
		ShadowMediaMetadataRetriever.addException(source(fd), new IllegalArgumentException("not audio"));
		AssetLoadTask task = new AssetLoadTask(infoCallback);
		task.execute(fd);
		finish(task);

		assertEquals(1, reported.size());
		// A retriever failure reaches the callback as a single null rather than an exception.
		assertNull(reported.get(0));
	}

	private String serve(final String page) throws Exception {
		// Port 0 lets the system pick a free port, which the returned URL reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/7.html", exchange -> {
			byte[] body = page.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// The only context served is /7.html, so the tests pass only if the task requests that
		// page rather than the stream URL itself.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/;stream.mp3";
	}

	@Test
	public void streamStatusIsReadFromTheServer() throws Exception {
		// Comma-separated fields in order: current listeners 12, status 1, peak 30, max 100,
		// unique 9, bitrate 128, and everything after as the title, which keeps its own comma.
		String url = serve("<html><body>12,1,30,100,9,128,Artist - Song, live</body></html>");
		MetadataFetchTask task = new MetadataFetchTask(metadataCallback);
		task.execute(url);
		finish(task);

		assertEquals(1, reported.size());
		AudioResult result = (AudioResult) reported.get(0);
		assertEquals(12, result.getCurrentListeners());
		assertEquals(1, result.getStatus());
		assertEquals(30, result.getPeakListeners());
		assertEquals(100, result.getMaxListeners());
		assertEquals(9, result.getUniqueListeners());
		assertEquals(128, result.getBitrate());
		assertEquals("Artist - Song, live", result.getSongTitle());
	}

	@Test
	public void pageWithoutStatusIsAnErrorThenEmpty() throws Exception {
		String url = serve("<html><body>Icecast</body></html>");
		MetadataFetchTask task = new MetadataFetchTask(metadataCallback);
		task.execute(url);
		finish(task);

		// A page without the field list yields an error with code -3 first and then the shared
		// empty result, compared by identity.
		assertEquals(2, reported.size());
		assertEquals(url + " -3", reported.get(0));
		assertSame(AudioResult.empty(), reported.get(1));
	}
}
