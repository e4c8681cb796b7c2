package com.weltelor.dangdutnewpalapaoffline;

import android.content.DialogInterface;

final class Audio97282TrackInfoOkListener implements DialogInterface.OnClickListener {
   final Audio97282 activity;

   Audio97282TrackInfoOkListener(Audio97282 activity) {
      this.activity = activity;
   }

   /**
    * The OK button of the track info dialog clears showingTrackInfo.
    */
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.showingTrackInfo = false;
   }
}
