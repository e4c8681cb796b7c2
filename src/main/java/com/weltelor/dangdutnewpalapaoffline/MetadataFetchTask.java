package com.weltelor.dangdutnewpalapaoffline;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the status of a SHOUTcast stream from the /7.html page of its server and reports it to
 * the callback on the main thread. Execute it with the stream URL.
 */
final class MetadataFetchTask extends AsyncTask<String, Void, AudioResult> implements PendingTask {
	/** The status page could not be fetched. */
	static final int ERROR_CONNECTION = -1;
	/** The page is not a status line. */
	static final int ERROR_FORMAT = -3;

	private final AudioErrorCallback callback;
	private String url;
	private int error;

	MetadataFetchTask(AudioErrorCallback callback) {
		this.callback = callback;
	}

	@Override
	protected AudioResult doInBackground(String... urls) {
		url = urls[0];
		String page;
		try {
			// The page sits at the root of the stream's server, which sends it only to a browser.
			HttpURLConnection connection = (HttpURLConnection) new URL(new URL(url), "/7.html").openConnection();
			try {
				connection.setRequestProperty("User-Agent", "Mozilla/5.0");
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					error = ERROR_CONNECTION;
					return AudioResult.empty();
				}
				page = read(connection.getInputStream());
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			error = ERROR_CONNECTION;
			return AudioResult.empty();
		}
		AudioResult result = parse(page);
		if (result == null) {
			error = ERROR_FORMAT;
			return AudioResult.empty();
		}
		return result;
	}

	@Override
	protected void onPostExecute(AudioResult result) {
		if (error != 0) {
			callback.onError(url, error);
		}
		callback.onResult(result);
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * The page's text is one line "current,status,peak,max,unique,bitrate,song title"; the song
	 * title may itself hold commas. Returns null for anything else.
	 */
	private static AudioResult parse(String page) {
		String[] fields = page.replaceAll("<[^>]*>", "").trim().split(",", 7);
		if (fields.length < 7) {
			return null;
		}
		try {
			return new AudioResult(Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()),
					Integer.parseInt(fields[2].trim()), Integer.parseInt(fields[3].trim()),
					Integer.parseInt(fields[4].trim()), Integer.parseInt(fields[5].trim()), fields[6]);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
