/*
 * Carries an Audio97282 screen, a track and its result, so that the dialog swap can run later as
 * one step.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class ShowInfoRunnable implements Runnable {
   final Audio97282 activity;
   final AudioItem item;
   final AudioResult result;

   ShowInfoRunnable(Audio97282 activity, AudioItem item, AudioResult result) {
      this.activity = activity;
      this.item = item;
      this.result = result;
   }

   /**
    * Shows info from the stream's result, replacing dialog 3 with dialog 2.
    */
   public final void run() {
      this.activity.removeDialog(3);
      this.activity.applyTrackInfo(this.item, this.result);
      // This is set before showDialog(2), so the flag is already true when that dialog is shown.
      this.activity.showingTrackInfo = true;
      this.activity.showDialog(2);
   }
}
