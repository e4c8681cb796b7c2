package com.weltelor.dangdutnewpalapaoffline;

/**
 * What happens at a track's end: OFF stops after the last track, ONE_TRACK plays the same track
 * again, ALL_TRACKS starts over after the last one.
 */
enum RepeatMode
{
	OFF,
	ONE_TRACK,
	ALL_TRACKS
}
