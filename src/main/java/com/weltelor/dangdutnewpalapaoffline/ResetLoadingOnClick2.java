/*
 * Clears the player's trackDetailsShowing flag on a click of any dialog button, since the button
 * index in which is never checked.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class ResetLoadingOnClick2 implements DialogInterface.OnClickListener
{
	ResetLoadingOnClick2(Audio97290 player)
	{
		this.player = player;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		player.trackDetailsShowing = false;
	}
	
	private final Audio97290 player;
}
