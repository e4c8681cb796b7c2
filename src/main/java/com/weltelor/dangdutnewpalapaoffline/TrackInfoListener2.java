package com.weltelor.dangdutnewpalapaoffline;

/**
 * Receives the tags read by an AssetLoadTask or StreamLoadTask on the main thread; the info is
 * null when the track could not be read.
 */
interface TrackInfoListener2 {
	void onTrackInfo(TrackInfo info);
}
