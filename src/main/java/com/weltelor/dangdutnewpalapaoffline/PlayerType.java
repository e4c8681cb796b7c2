/*
 * One player kind, STREAM, is all this enum defines.
 */
package com.weltelor.dangdutnewpalapaoffline;

enum PlayerType
{
	STREAM
}
