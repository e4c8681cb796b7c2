/*
 * Calls SetRingtoneService's onHandleIntent directly with an item, its asset folder and a sound
 * type, then returns the actions of the broadcasts it sent. Host.MediaProvider, registered under
 * the media store authority, records each insert so the tests can read the values written. One
 * test checks that each of three sound types copies the asset byte for byte into its public
 * folder, inserts it with the matching flag and becomes the default; the other checks that a bad
 * type or a missing file ends only in an error broadcast.
 */
package com.weltelor.dangdutnewpalapaoffline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
	/**
	 * Prefix shared by the extra names and the broadcast actions.
	 */
	private static final String P = "com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.";
	private static final String FOLDER = "Audio97278/playlist_535545_568430_97278";
	private static final String TRACK = "track01.mp3";

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// The insert list is static, so it is cleared before each test; otherwise the index
		// lookups below would see earlier inserts.
		Host.MediaProvider.inserted.clear();
		Robolectric.setupContentProvider(Host.MediaProvider.class, MediaStore.AUTHORITY);
	}

	private List<String> setSound(AudioItem item, int type) {
		Intent intent = new Intent(app, SetRingtoneService.class);
		intent.putExtra(P + "AUDIO_ITEM", item);
		intent.putExtra(P + "AUDIO_FOLDER", FOLDER);
		intent.putExtra(P + "RINGTONE_TYPE", type);
		// Clears earlier broadcasts so the returned list holds only those sent during this call.
		shadowOf(app).clearBroadcastIntents();
		// onHandleIntent runs on the calling thread, so the work is done when it returns.
		Robolectric.buildIntentService(SetRingtoneService.class, intent).get().onHandleIntent(intent);
		List<String> actions = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			actions.add(i.getAction());
		}
		return actions;
	}

	@Test
	public void setsRingtoneNotificationAndAlarmFromAssetTrack() throws Exception {
		AudioItem item = new AudioItem(TRACK, "Song", "", AudioItem.TrackType.ASSET);
		byte[] asset;
		try (InputStream in = app.getAssets().open(FOLDER + "/" + TRACK)) {
			asset = in.readAllBytes();
		}
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM };
		String[] dirs = { Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS };
		// The three types run in order against one provider, so insert t belongs to the t-th type
		// and the test expects media ids 1, 2 and 3 for ringtone, notification and alarm.
		for (int t = 0; t < types.length; t++) {
			List<String> actions = setSound(item, types[t]);
			assertEquals(List.of(P + "RINGTONE_SET"), actions);

			File copy = new File(Environment.getExternalStoragePublicDirectory(dirs[t]), TRACK);
			assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
			ContentValues values = Host.MediaProvider.inserted.get(t);
			assertEquals(copy.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
			assertTrue(values.getAsBoolean(t == 0 ? MediaStore.Audio.Media.IS_RINGTONE
					: t == 1 ? MediaStore.Audio.Media.IS_NOTIFICATION : MediaStore.Audio.Media.IS_ALARM));
			Uri set = RingtoneManager.getActualDefaultRingtoneUri(app, types[t]);
			assertEquals(t + 1, ContentUris.parseId(set));
		}
	}

	@Test
	public void badRequestBroadcastsError() {
		AudioItem item = new AudioItem(TRACK, "Song", "", AudioItem.TrackType.ASSET);
		// A type matching none of the three used above and a file absent from the folder both end
		// in ERROR, and neither reaches the provider.
		assertEquals(List.of(P + "ERROR"), setSound(item, 3));
		AudioItem missing = new AudioItem("missing.mp3", "Lost", "", AudioItem.TrackType.ASSET);
		assertEquals(List.of(P + "ERROR"), setSound(missing, RingtoneManager.TYPE_ALARM));
		assertTrue(Host.MediaProvider.inserted.isEmpty());
	}
}
