package com.weltelor.dangdutnewpalapaoffline;

/**
 * Shows the details dialog for a loaded track, then asks the player to load the track.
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

		// Details are set before displayContent. The track load is posted only after dialog 2 is
		// shown, using the item's URL.
		player.setTrackDetails(item, result);
    	player.displayContent();
		player.trackDetailsShowing = true;
		player.showDialog(2);
		
		player.postLoadTrack(item.getUrl());
	}
	
	private final Audio97291 player;
	
	private final AudioItem item;
	
	private final AudioResult result;
}
