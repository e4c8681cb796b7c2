/*
 * Exercises AudioService on a three-track asset playlist with the shadow media player, which gives
 * every data source a 1000 ms duration. Commands go straight to onStartCommand and the main looper
 * is then idled, so state changes and broadcasts happen synchronously. playToEnd advances the
 * clock just past one track to see where the completion led. The tests check how repeat mode,
 * shuffle, pause and resume, and a missing asset move the playlist's current index and the player
 * state.
 */
package com.weltelor.dangdutnewpalapaoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
	private static final String P = "com.weltelor.dangdutnewpalapaoffline.";
	/**
	 * Playlist id under which the asset tracks are looked up; missingTrackBroadcastsError reuses
	 * it with a file name the test expects to fail.
	 */
	private static final String FOLDER = "Audio97278/playlist_535545_568430_97278";
	private static final String[] TRACKS = { "track01.mp3", "track02.mp3", "track03.mp3" };

	private final Application app = RuntimeEnvironment.getApplication();
	private AudioService service;
	private Playlist playlist;

	@Before
	public void setUp() {
		// Each source gets a 1000 ms duration and no preparation delay, which is why playToEnd
		// idles for 1100 ms.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<AudioItem> items = new ArrayList<>();
		for (String t : TRACKS) {
			items.add(new AudioItem(t, "Title " + t, "", AudioItem.TrackType.ASSET));
		}
		playlist = new Playlist(FOLDER, "test", items);
		service = Robolectric.buildService(AudioService.class).create().get();
		service.setPlaylist(playlist);
	}

	private void command(String action, Integer index) {
		Intent intent = new Intent(action, null, app, AudioService.class);
		// The index extra is added only when one is given; pause, next, previous and stop are sent
		// without it.
		if (index != null) {
			intent.putExtra(P + "extra.TRACK_INDEX", index);
		}
		// Every command uses start id 1, and the idle that follows runs the player callbacks the
		// command posted.
		service.onStartCommand(intent, 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Plays to the end of the current track and returns the index then playing, -1 when stopped. */
	private int playToEnd() {
		// 1100 ms is 100 ms past the 1000 ms track, enough for the completion and the start of any
		// next track to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		return service.isPlaying() ? playlist.getCurrentIndex() : -1;
	}

	private List<String> broadcastStates() {
		List<String> states = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ((P + "broadcast.STATE_CHANGED").equals(i.getAction())) {
				states.add(i.getStringExtra(P + "extra.STATE"));
			}
		}
		return states;
	}

	@Test
	public void playsAssetAndMovesOnByRepeatMode() {
		// With the repeat mode left as set up, play runs 0, 1, 2 in turn and stops after the last
		// track.
		command(service.getPlayAction(), 0);
		assertTrue(service.isPlaying());
		assertEquals("Title track01.mp3", service.getNowPlayingText());
		assertEquals(1000, service.getDuration());

		assertEquals(1, playToEnd());
		assertEquals(2, playToEnd());
		assertEquals(-1, playToEnd());
		assertEquals(PlayerState.Stopped, service.getState());

		// ONE_TRACK restarts track 1 at its end; ALL_TRACKS below wraps from the last track, 2,
		// back to 0.
		service.setRepeatMode(RepeatMode.ONE_TRACK);
		command(service.getPlayAction(), 1);
		assertEquals(1, playToEnd());

		service.setRepeatMode(RepeatMode.ALL_TRACKS);
		command(service.getPlayAction(), 2);
		assertEquals(0, playToEnd());
	}

	@Test
	public void shuffledPlaylistPlaysInItsShuffledOrder() {
		playlist.setCurrentIndex(0);
		playlist.setPlayOrder(PlayOrder.SHUFFLE);
		// Reshuffles until the first manual step from 0 goes to 2 rather than 1; advance moves the
		// index, so it is reset to 0 before each shuffle.
		while (playlist.advance(AdvanceReason.MANUAL) && playlist.getCurrentIndex() == 1) {
			playlist.setCurrentIndex(0);
			playlist.shuffle();
		}
		// The shuffled order is now 0, 2, 1.
		command(service.getPlayAction(), 0);
		// Playback follows the shuffled order rather than the row order and stops after the third
		// track.
		assertEquals(2, playToEnd());
		assertEquals(1, playToEnd());
		assertEquals(-1, playToEnd());
	}

	@Test
	public void controlsChangeStateAndBroadcastIt() {
		// Playing a paused track at the same index resumes it: the broadcasts show Paused then
		// Playing, with no Preparing between them.
		command(service.getPlayAction(), 1);
		command(service.getPauseAction(), null);
		assertEquals(PlayerState.Paused, service.getState());
		command(service.getPlayAction(), 1);
		assertEquals(PlayerState.Playing, service.getState());

		// Next goes from 1 to 2, and two Previous calls go back to 0; each track change adds a
		// Preparing, Playing pair to the broadcasts.
		command(service.getNextAction(), null);
		assertEquals(2, playlist.getCurrentIndex());
		command(service.getPreviousAction(), null);
		command(service.getPreviousAction(), null);
		assertEquals(0, playlist.getCurrentIndex());
		assertEquals("Title track01.mp3", service.getNowPlayingText());
		command(service.getStopAction(), null);
		// Once stopped, the position reads -1.
		assertEquals(-1, service.getPosition());

		assertEquals(Arrays.asList("Preparing", "Playing", "Paused", "Playing",
				"Preparing", "Playing", "Preparing", "Playing", "Preparing", "Playing", "Stopped"),
				broadcastStates());
	}

	@Test
	public void pausedTrackResumesUnlessResumeIsOff() {
		command(service.getPlayAction(), 0);
		// 400 ms of playback before the pause; a resumed play must keep at least that position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		command(service.getPauseAction(), null);
		command(service.getPlayAction(), 0);
		assertTrue(service.getPosition() >= 400);

		command(service.getPauseAction(), null);
		// With resume off, play after a pause starts the track again at 0.
		service.setResume(false);
		command(service.getPlayAction(), 0);
		assertEquals(0, service.getPosition());
	}

	@Test
	public void missingTrackBroadcastsError() {
		// A one-item playlist whose asset the player cannot open; play must end Stopped, and the
		// error broadcast must carry error_playing_track formatted with the title.
		List<AudioItem> items = new ArrayList<>();
		items.add(new AudioItem("missing.mp3", "Lost", "", AudioItem.TrackType.ASSET));
		service.setPlaylist(new Playlist(FOLDER, "bad", items));
		command(service.getPlayAction(), 0);

		assertEquals(PlayerState.Stopped, service.getState());
		Intent error = null;
		// The loop keeps the last ERROR broadcast if there is more than one.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ((P + "broadcast.ERROR").equals(i.getAction())) {
				error = i;
			}
		}
		assertEquals(app.getString(R.string.error_playing_track, "Lost"), error.getStringExtra(P + "extra.ERROR_MESSAGE"));
	}
}
