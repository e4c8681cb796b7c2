package com.weltelor.dangdutnewpalapaoffline;

/**
 * Shows the details dialog for a loaded track.
 */
final class LoadTrackRunnable2 implements Runnable
{
	LoadTrackRunnable2(Audio97291 player, AudioItem audioTrack, AudioResult result)
	{
		this.player = player;
		this.item = audioTrack;
		this.result = result;
	}
	
	@Override
	public final void run()
	{
    	player.removeDialog(3);

		// Details are set before dialog 2 is shown.
		player.setTrackDetails(item, result);
		player.trackDetailsShowing = true;
		player.showDialog(2);
	}
	
	private final Audio97291 player;
	
	private final AudioItem item;
	
	private final AudioResult result;
}
