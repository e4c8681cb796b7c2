package com.weltelor.dangdutnewpalapaoffline;

/**
 * Shows the details dialog for a track without extra track info.
 */
final class AltTrackInfoRunnable implements Runnable
{
	AltTrackInfoRunnable(Audio97291 player, AudioItem audioTrack)
	{
		this.player = player;
		this.item = audioTrack;
	}
	
    @Override
    public final void run()
    {
    	// These are the same steps as AltTrackInfoCallback with no info, except that the resolve
    	// task is cleared before the fields are filled rather than after.
    	player.removeDialog(3);
    	player.pendingItem = null;
    	player.resolveTask = null;		
		
		player.detailTitle = item.getTitle();
		player.detailArtist = "";
		player.detailGenre = "";
		player.detailAlbum = "";
		player.detailComment = "";
		player.detailDescription = item.getDescription();
		
		player.trackDetailsShowing = true;
		player.showDialog(2);
    }

    private final Audio97291 player;

    private final AudioItem item;
}
