/*
 * Clears the player's trackDetailsShowing flag when a dialog is cancelled, so the player no longer
 * treats the details dialog as shown.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class AltResetLoadingOnCancel implements DialogInterface.OnCancelListener
{
	AltResetLoadingOnCancel(Audio97291 player)
	{
		this.player = player;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		player.trackDetailsShowing = false;
	}
	
	private final Audio97291 player;
}
