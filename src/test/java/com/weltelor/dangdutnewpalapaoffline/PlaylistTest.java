/*
 * Tests Playlist and PlaylistExpander without a player. They cover expanding a playlist entry from
 * resource arrays, how advance, previous and the repeat mode move the current index, and the
 * shuffle order. threeTracks builds a fresh asset playlist A, B, C, so each test starts from its
 * own object.
 */
package com.weltelor.dangdutnewpalapaoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
	private static Playlist threeTracks() {
		return new PlaylistExpander(RuntimeEnvironment.getApplication()).setId("Test/playlist")
				.addTracks(new String[] {"a.mp3", "b.mp3", "c.mp3"}, new String[] {"A", "B", "C"},
						new String[] {"", "", ""}, new String[] {"asset", "asset", "asset"})
				.build();
	}

	@Test
	public void playlistEntryIsExpandedFromItsAssetFile() {
		// Audio97278's arrays are expandable and Audio97283's are not; the built playlist holds
		// five tracks, and row 3 is track04.mp3.
		assertTrue(Playlist.isExpandable(RuntimeEnvironment.getApplication(), R.array.Audio97278_track_types,
				R.array.Audio97278_track_files));
		assertFalse(Playlist.isExpandable(RuntimeEnvironment.getApplication(), R.array.Audio97283_track_types,
				R.array.Audio97283_track_files));

		Playlist playlist = new PlaylistExpander(RuntimeEnvironment.getApplication())
				.setId("Audio97278/playlist_535545_568430_97278")
				.addTracks(RuntimeEnvironment.getApplication(), R.array.Audio97278_track_files,
						R.array.Audio97278_track_titles, R.array.Audio97278_track_descriptions,
						R.array.Audio97278_track_types)
				.build();
		assertEquals(5, playlist.size());
		assertEquals("track04.mp3", playlist.getItem(3).getUri());
		assertEquals("Album 1, track 4", playlist.getItem(3).getTitle());
		assertTrue(playlist.getItem(4).isAsset());
	}

	@Test
	public void trackEndFollowsRepeatModeAndNextButtonWraps() {
		Playlist playlist = threeTracks();
		playlist.setCurrentIndex(2);

		// At the last row with repeat off, a completed track does not advance and the index stays
		// 2; ONE_TRACK keeps 2, and ALL_TRACKS wraps to 0.
		playlist.setRepeatMode(RepeatMode.OFF);
		assertFalse(playlist.advance(AdvanceReason.COMPLETED));
		assertEquals(2, playlist.getCurrentIndex());

		playlist.setRepeatMode(RepeatMode.ONE_TRACK);
		assertTrue(playlist.advance(AdvanceReason.COMPLETED));
		assertEquals(2, playlist.getCurrentIndex());

		playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
		assertTrue(playlist.advance(AdvanceReason.COMPLETED));
		assertEquals(0, playlist.getCurrentIndex());

		// previous from 0 wraps to 2 even with repeat off, and a MANUAL advance from 2 wraps to 0
		// and returns true, unlike COMPLETED.
		playlist.setRepeatMode(RepeatMode.OFF);
		playlist.previous();
		assertEquals(2, playlist.getCurrentIndex());
		assertTrue(playlist.advance(AdvanceReason.MANUAL));
		assertEquals(0, playlist.getCurrentIndex());
	}

	@Test
	public void shufflePlaysEveryTrackOnceFromTheCurrentOneAndKeepsTheRows() {
		Playlist playlist = threeTracks();
		playlist.setCurrentIndex(1);
		playlist.setPlayOrder(PlayOrder.SHUFFLE);

		// Three indices in a set prove that the start and two shuffled steps from row 1 visit each
		// row once; the third advance returns to 1.
		Set<Integer> played = new HashSet<>();
		played.add(playlist.getCurrentIndex());
		playlist.advance(AdvanceReason.MANUAL);
		played.add(playlist.getCurrentIndex());
		playlist.advance(AdvanceReason.MANUAL);
		played.add(playlist.getCurrentIndex());
		assertEquals(3, played.size());
		playlist.advance(AdvanceReason.MANUAL);
		assertEquals(1, playlist.getCurrentIndex());
		// Shuffling changes only the play order, not the rows, so row 1 is still B.
		assertEquals("B", playlist.getItem(1).getTitle());

		// Back in SEQUENTIAL, the order matches a fresh playlist, so a MANUAL advance from 1 goes
		// to 2.
		playlist.setPlayOrder(PlayOrder.SEQUENTIAL);
		assertTrue(playlist.hasSameOrder(threeTracks()));
		playlist.advance(AdvanceReason.MANUAL);
		assertEquals(2, playlist.getCurrentIndex());
	}
}
