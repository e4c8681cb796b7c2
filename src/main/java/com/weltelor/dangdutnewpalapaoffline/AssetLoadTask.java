package com.weltelor.dangdutnewpalapaoffline;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Reads the tags of a track shipped as an asset and reports them to the callback on the main
 * thread, null when the track cannot be read. Execute it with the asset's descriptor; the task
 * closes it.
 */
final class AssetLoadTask extends AsyncTask<AssetFileDescriptor, Void, TrackInfo> implements PendingTask {
	private final TrackInfoListener2 callback;

	AssetLoadTask(TrackInfoListener2 callback) {
		this.callback = callback;
	}

	@Override
	protected TrackInfo doInBackground(AssetFileDescriptor... files) {
		AssetFileDescriptor file = files[0];
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			return new TrackInfo(retriever);
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				file.close();
				retriever.release();
			} catch (IOException e) {
				// Nothing is left to read from them.
			}
		}
	}

	@Override
	protected void onPostExecute(TrackInfo info) {
		callback.onTrackInfo(info);
	}
}
