package com.weltelor.dangdutnewpalapaoffline;

import android.widget.Toast;

final class InfoEmptyRunnable implements Runnable {
   final Audio97282 activity;

   InfoEmptyRunnable(Audio97282 activity) {
      this.activity = activity;
   }

   /**
    * Dialog 3 has no item to load: it is closed and the failure reported.
    */
   public final void run() {
      this.activity.removeDialog(3);
      Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
   }
}
