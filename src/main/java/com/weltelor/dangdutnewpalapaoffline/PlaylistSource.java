package com.weltelor.dangdutnewpalapaoffline;

/**
 * How a playlist came to be; the screens build theirs automatically from their resources.
 */
enum PlaylistSource
{
	AUTOMATIC
}
