package com.weltelor.dangdutnewpalapaoffline;

/**
 * Order in which a playlist's tracks are played: list order, or a shuffled order.
 */
enum PlayOrder
{
	SEQUENTIAL,
	SHUFFLE
}
