package com.weltelor.dangdutnewpalapaoffline;

/**
 * Shows the details dialog for a track without extra track info.
 */
final class TrackInfoRunnable4 implements Runnable
{
	TrackInfoRunnable4(Audio97290 player, AudioItem audioTrack)
	{
		this.player = player;
		this.item = audioTrack;
	}
	
    @Override
    public final void run()
    {
    	// These are the same steps as TrackInfoCallback6 with no info, except that hideContent
    	// runs before the fields are filled rather than after them.
    	player.removeDialog(3);
    	player.removeContent();
    	player.hideContent();		
		
		player.detailTitle = item.getTitle();
		player.detailArtist = "";
		player.detailGenre = "";
		player.detailAlbum = "";
		player.detailComment = "";
		player.detailDescription = item.getDescription();
		
		player.trackDetailsShowing = true;
		player.showDialog(2);
    }

    private final Audio97290 player;

    private final AudioItem item;
}
