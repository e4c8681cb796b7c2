package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

/**
 * Handles the request to cancel the resolve task.
 */
final class AltCancelLoadingListener implements DialogInterface.OnCancelListener
{
	AltCancelLoadingListener(Audio97291 player)
	{
		this.player = player;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// With no resolve task, nothing is cleared and dialog 3 stays.
		if (player.resolveTask != null)
		{
			player.resolveTask.cancel(true);

			player.resolveTask = null;
			player.pendingItem = null;
			player.removeDialog(3);
		}
	}
	
	private final Audio97291 player;
}
