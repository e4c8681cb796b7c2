package com.weltelor.dangdutnewpalapaoffline;

/**
 * Receives the info results for a track and shows them in the details dialog.
 */
final class TrackInfoCallback6 implements TrackInfoListener2
{
    TrackInfoCallback6(Audio97290 player, AudioItem audioTrack)
    {
        this.player = player;
        this.item = audioTrack;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
    	player.removeDialog(3);
    	player.removeContent();
    	
		// The detail fields are filled before the dialog is shown. The comment field is always
		// empty, and the description comes from the item, not from the info.
		player.detailTitle = item.getTitle();
		if (trackInfo != null)
		{
			player.detailArtist = trackInfo.getArtist();
			player.detailGenre = trackInfo.getGenre();
			player.detailAlbum = trackInfo.getAlbum();
		}
		else
		{
			// No track info: leave the fields empty
			player.detailArtist = "";
			player.detailGenre = "";
			player.detailAlbum = "";
		}
		player.detailComment = "";
		player.detailDescription = item.getDescription();

		// This flag is set before dialog 2 is shown. ResetLoadingOnCancel2 and
		// ResetLoadingOnClick2 set it back to false.
		player.trackDetailsShowing = true;
		player.hideContent();
		player.showDialog(2);
    }

    private final Audio97290 player;
    
    private final AudioItem item;
}
