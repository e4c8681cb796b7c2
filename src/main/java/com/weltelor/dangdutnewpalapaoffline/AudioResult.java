package com.weltelor.dangdutnewpalapaoffline;

/**
 * The status of a SHOUTcast stream, as its server reports it in /7.html. empty() stands for
 * "no status" and is compared by identity.
 */
final class AudioResult {
	private static final AudioResult EMPTY = new AudioResult(0, 0, 0, 0, 0, 0, "");

	private final int currentListeners;
	private final int status;
	private final int peakListeners;
	private final int maxListeners;
	private final int uniqueListeners;
	private final int bitrate;
	private final String songTitle;

	/**
	 * The arguments come in the order of the fields of /7.html.
	 */
	AudioResult(int currentListeners, int status, int peakListeners, int maxListeners,
			int uniqueListeners, int bitrate, String songTitle) {
		this.currentListeners = currentListeners;
		this.status = status;
		this.peakListeners = peakListeners;
		this.maxListeners = maxListeners;
		this.uniqueListeners = uniqueListeners;
		this.bitrate = bitrate;
		this.songTitle = songTitle;
	}

	static AudioResult empty() {
		return EMPTY;
	}

	String getSongTitle() {
		return songTitle;
	}

	/**
	 * 1 while the source is connected to the server, 0 while it is not.
	 */
	int getStatus() {
		return status;
	}

	int getCurrentListeners() {
		return currentListeners;
	}

	int getUniqueListeners() {
		return uniqueListeners;
	}

	int getPeakListeners() {
		return peakListeners;
	}

	int getMaxListeners() {
		return maxListeners;
	}

	/**
	 * In kbit/s.
	 */
	int getBitrate() {
		return bitrate;
	}
}
