package com.weltelor.dangdutnewpalapaoffline;

/**
 * Player state, sent by name in the STATE_CHANGED broadcast; the names are mixed case on purpose.
 */
enum PlayerState
{
	Preparing,
	Stopped,
	Playing,
	Paused
}
