package com.weltelor.dangdutnewpalapaoffline;

import android.media.MediaMetadataRetriever;

/**
 * The tags of one track. A tag the track does not have is an empty string.
 */
final class TrackInfo {
	private final String artist;
	private final String album;
	private final String year;
	private final String genre;

	/**
	 * Reads the tags from a retriever whose data source is already set.
	 */
	TrackInfo(MediaMetadataRetriever retriever) {
		artist = tag(retriever, MediaMetadataRetriever.METADATA_KEY_ARTIST);
		album = tag(retriever, MediaMetadataRetriever.METADATA_KEY_ALBUM);
		year = tag(retriever, MediaMetadataRetriever.METADATA_KEY_YEAR);
		genre = tag(retriever, MediaMetadataRetriever.METADATA_KEY_GENRE);
	}

	private static String tag(MediaMetadataRetriever retriever, int key) {
		String value = retriever.extractMetadata(key);
		return value != null ? value : "";
	}

	String getArtist() {
		return artist;
	}

	String getAlbum() {
		return album;
	}

	String getYear() {
		return year;
	}

	String getGenre() {
		return genre;
	}
}
