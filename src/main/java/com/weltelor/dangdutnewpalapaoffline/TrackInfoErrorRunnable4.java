package com.weltelor.dangdutnewpalapaoffline;

import android.widget.Toast;

/**
 * Removes the progress dialog and tells the user that the track info could not be loaded.
 */
final class TrackInfoErrorRunnable4 implements Runnable
{
    TrackInfoErrorRunnable4(Audio97290 player)
    {
        this.player = player;
    }

    @Override
    public final void run()
    {
    	// Only dialog 3 is removed. The detail fields and trackDetailsShowing are left unchanged.
    	player.removeDialog(3);
    	Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    private final Audio97290 player;
}
