package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class TrackInfoProgressCancelListener implements DialogInterface.OnCancelListener {
   final Audio97282 activity;

   TrackInfoProgressCancelListener(Audio97282 activity) {
      this.activity = activity;
   }

   /**
    * Cancelling the progress dialog stops the running load and drops its item. With no task
    * running, nothing is reset.
    */
   public final void onCancel(DialogInterface dialog) {
      if (this.activity.pendingLoadTask != null) {
         this.activity.pendingLoadTask.cancel(true);
         this.activity.pendingLoadTask = null;
         this.activity.pendingItem = null;
         this.activity.removeDialog(3);
      }
   }
}
