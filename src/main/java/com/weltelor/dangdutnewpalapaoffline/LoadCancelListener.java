/*
 * Cancelling the loading dialog cancels any running trackInfoTask, clears it and pendingItem, and
 * removes dialog 3. With no task, cancelling changes nothing.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class LoadCancelListener
  implements DialogInterface.OnCancelListener
{
  final Audio97289 player;

  LoadCancelListener(Audio97289 player)
  {
    this.player = player;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (this.player.trackInfoTask != null)
    {
      this.player.trackInfoTask.cancel(true);
      this.player.trackInfoTask = null;
      this.player.pendingItem = null;
      this.player.removeDialog(3);
    }
  }
}
