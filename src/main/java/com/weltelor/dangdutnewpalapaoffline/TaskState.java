package com.weltelor.dangdutnewpalapaoffline;

/**
 * State of a playlist store or expander job. CANCELLED may be set from another thread.
 */
enum TaskState
{
	PENDING,
	RUNNING,
	FINISHED,
	FAILED,
	CANCELLED
}
