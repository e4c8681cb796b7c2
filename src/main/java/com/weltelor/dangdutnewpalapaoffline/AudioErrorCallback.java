package com.weltelor.dangdutnewpalapaoffline;

/**
 * Receives the outcome of a MetadataFetchTask on the main thread. On a failure onError comes
 * first, then onResult with AudioResult.empty().
 */
interface AudioErrorCallback {
	void onResult(AudioResult result);

	/**
	 * @param url the stream URL the fetch was started with
	 * @param code MetadataFetchTask.ERROR_CONNECTION or ERROR_FORMAT
	 */
	void onError(String url, int code);
}
