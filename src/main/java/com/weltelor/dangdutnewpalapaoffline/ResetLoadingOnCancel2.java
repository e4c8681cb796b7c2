/*
 * Clears the player's trackDetailsShowing flag when a dialog is cancelled, so the details dialog
 * is no longer marked as shown.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class ResetLoadingOnCancel2 implements DialogInterface.OnCancelListener
{
	ResetLoadingOnCancel2(Audio97290 player)
	{
		this.player = player;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		player.trackDetailsShowing = false;
	}
	
	private final Audio97290 player;
}
