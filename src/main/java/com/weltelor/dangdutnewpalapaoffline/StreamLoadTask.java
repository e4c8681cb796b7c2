package com.weltelor.dangdutnewpalapaoffline;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the tags of a remote track over HTTP and reports them to the callback on the main thread,
 * null when the track cannot be read. Execute it with the track's URL.
 */
final class StreamLoadTask extends AsyncTask<String, Void, TrackInfo> implements PendingTask {
	private final TrackInfoListener2 callback;

	StreamLoadTask(TrackInfoListener2 callback) {
		this.callback = callback;
	}

	@Override
	protected TrackInfo doInBackground(String... urls) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(urls[0], new HashMap<String, String>());
			return new TrackInfo(retriever);
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (IOException e) {
				// Nothing is left to read from it.
			}
		}
	}

	@Override
	protected void onPostExecute(TrackInfo info) {
		callback.onTrackInfo(info);
	}
}
