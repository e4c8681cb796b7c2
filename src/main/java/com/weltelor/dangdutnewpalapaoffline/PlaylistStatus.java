package com.weltelor.dangdutnewpalapaoffline;

/**
 * Status of a playlist manager's last request, persisted by name under "STATUS" in the manager's
 * preferences and sent by name in its STATUS extra.
 */
enum PlaylistStatus
{
	UNKNOWN,
	LOADING,
	FRESH,
	STALE,
	NOT_FOUND,
	ERROR_LOADING,
	CANCELLED_LOADING,
	EXPANDING,
	EXPANDED,
	ERROR_EXPANDING,
	CANCELLED_EXPANDING,
	SAVING,
	SAVED,
	ERROR_SAVING
}
