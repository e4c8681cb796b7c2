/*
 * Moves the given ScrollView to x = 0 and y = the player's detailsScrollY each time it runs.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.widget.ScrollView;

/**
 * Scrolls the view to the stored vertical position.
 */
final class AltScrollToPositionRunnable implements Runnable
{
	AltScrollToPositionRunnable(Audio97291 player, ScrollView scrollView)
	{
		this.player = player;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run()
	{
		// The offset is read when run, not at construction, so the latest stored value is used.
		scrollView.scrollTo(0, player.detailsScrollY);
	}
	
	private final Audio97291 player;
	
	private final ScrollView scrollView;
}
