package com.weltelor.dangdutnewpalapaoffline;

final class ProgressRunnable2 implements Runnable {
   final Audio97282 activity;

   ProgressRunnable2(Audio97282 activity) {
      this.activity = activity;
   }

   /**
    * Moves the seek bar and the current time to the service's position, and runs again a second
    * later while playing.
    */
   public final void run() {
      if (this.activity.audioService != null && this.activity.seekBar != null) {
         int position = this.activity.audioService.getPosition();
         // A position of -1 shows 0:00.
         if (position != -1) {
            this.activity.seekBar.setProgress(position);
            this.activity.setTimeCurrent(TimeFormat.format(position));
         } else {
            this.activity.seekBar.setProgress(0);
            this.activity.setTimeCurrent("0:00");
         }

         if (this.activity.audioService.isPlaying()) {
            this.activity.seekBar.postDelayed(this.activity.progressUpdater, 1000L);
         }
      }
   }
}
