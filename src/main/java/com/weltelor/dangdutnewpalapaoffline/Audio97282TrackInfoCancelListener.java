package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class Audio97282TrackInfoCancelListener implements DialogInterface.OnCancelListener {
   final Audio97282 activity;

   Audio97282TrackInfoCancelListener(Audio97282 activity) {
      this.activity = activity;
   }

   /**
    * Cancelling the track info dialog clears showingTrackInfo, the same as its OK button.
    */
   public final void onCancel(DialogInterface dialog) {
      this.activity.showingTrackInfo = false;
   }
}
