package com.weltelor.dangdutnewpalapaoffline;

import android.widget.SeekBar;

final class Audio97282SeekListener implements SeekBar.OnSeekBarChangeListener {
   final Audio97282 activity;

   Audio97282SeekListener(Audio97282 activity) {
      this.activity = activity;
   }

   /**
    * Only user drags act. The service seeks only while it plays this playlist, but the time label
    * follows the thumb either way.
    */
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if (fromUser && this.activity.audioService != null) {
         if (this.activity.isPlayingPlaylist()) {
            this.activity.audioService.seekTo(progress);
         }

         this.activity.setTimeCurrent(TimeFormat.format(progress));
      }
   }

   public final void onStartTrackingTouch(SeekBar seekBar) {
   }

   public final void onStopTrackingTouch(SeekBar seekBar) {
   }
}
