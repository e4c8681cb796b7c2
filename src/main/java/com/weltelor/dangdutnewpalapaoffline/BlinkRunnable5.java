/*
 * Alternates the player's blinking indicator between visible and invisible on each run, using the
 * shared blinkOn flag to pick the state and then flipping it.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.view.View;

/**
 * Toggles the visibility of the blinking indicator on each run.
 */
final class BlinkRunnable5 implements Runnable
{
	BlinkRunnable5(Audio97291 player)
	{
		this.player = player;
	}
	
    @Override
    public final void run()
    {
        // With no indicator, the flag is not flipped either, so blinking resumes from the same
        // state once an indicator exists.
        if (player.blinkingIndicator != null)
        {
            if (player.blinkOn)
            {
            	player.blinkingIndicator.setVisibility(View.VISIBLE);
            }
            else
            {
            	player.blinkingIndicator.setVisibility(View.INVISIBLE);
            }
            player.blinkOn = !player.blinkOn;
        }
    }

	private final Audio97291 player;
}
