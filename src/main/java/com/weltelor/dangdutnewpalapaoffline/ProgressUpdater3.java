package com.weltelor.dangdutnewpalapaoffline;

/**
 * Updates the seekbar and the time text, and runs again every second while the audio is playing.
 * This will run on the UI thread.
 */
final class ProgressUpdater3 implements Runnable
{
	ProgressUpdater3(Audio97291 player)
	{
		this.player = player;
	}

	@Override
	public final void run()
	{
	    if (player.audioService != null)
	    {
	        if (player.seekBar != null)
	        {
	            final int pos = player.audioService.getPosition();
	
                // A position of -1 still goes to the seekbar, but the text shows "0:00" instead of
                // passing -1 to TimeFormat.format.
                if (pos != -1)
                {
                	player.seekBar.setProgress(pos);
                    player.setTimeText(TimeFormat.format(pos));
                }
                else
                {
                	player.seekBar.setProgress(pos);
                    player.setTimeText("0:00");
                }
	            
	            // Only repeat the update while the audio is playing
	            if (player.audioService.isPlaying())
	            {
	                // This posts player.progressUpdater, not this instance. Once playback stops,
	                // the chain ends until something posts it again.
	                player.seekBar.postDelayed(player.progressUpdater, 1000L);
	            }
	        }
	    }
	}
	
	private final Audio97291 player;
}
