package com.weltelor.dangdutnewpalapaoffline;

/**
 * A running track-info or metadata load a screen keeps so it can cancel it. MetadataFetchTask,
 * AssetLoadTask and StreamLoadTask are AsyncTasks, whose cancel(boolean) implements this.
 */
interface PendingTask {
	boolean cancel(boolean mayInterruptIfRunning);
}
