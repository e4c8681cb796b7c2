package com.weltelor.dangdutnewpalapaoffline;

/**
 * Why a playlist moves on: MANUAL for the next button, COMPLETED when a track played to its end.
 */
enum AdvanceReason
{
	MANUAL,
	COMPLETED
}
