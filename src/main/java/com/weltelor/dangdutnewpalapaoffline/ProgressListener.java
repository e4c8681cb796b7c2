package com.weltelor.dangdutnewpalapaoffline;

import android.view.View;

final class ProgressListener implements Runnable {
   final Audio97282 activity;

   ProgressListener(Audio97282 activity) {
      this.activity = activity;
   }

   /**
    * Each run flips the current-time view's visibility, so the ticker makes it blink.
    * playbackRequested serves as the phase.
    */
   public final void run() {
      if (this.activity.timeCurrentView != null) {
         if (this.activity.playbackRequested) {
            this.activity.timeCurrentView.setVisibility(View.VISIBLE);
         } else {
            this.activity.timeCurrentView.setVisibility(View.INVISIBLE);
         }

         this.activity.playbackRequested = !this.activity.playbackRequested;
      }
   }
}
