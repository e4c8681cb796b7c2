/*
 * Copies the service's position into the seek bar and time label. While the service is playing, it
 * reposts the player's seekUpdater after one second, so updates repeat only during playback. With
 * no service or no seek bar it does nothing.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class ProgressUpdateRunnable22
  implements Runnable
{
  final Audio97290 player;

  ProgressUpdateRunnable22(Audio97290 player)
  {
    this.player = player;
  }

  @Override
  public final void run()
  {
    if (this.player.audioService != null)
    {
      if (this.player.seekBar != null)
      {
        int i = this.player.audioService.getPosition();
        // A position of -1 is not formatted. The bar still receives -1, but the label reads 0:00.
        if (i != -1)
        {
          this.player.seekBar.setProgress(i);
          this.player.setCurrentTime(TimeFormat.format(i));
        }
        else
        {
          this.player.seekBar.setProgress(i);
          this.player.setCurrentTime("0:00");
        }
        if (this.player.audioService.isPlaying())
          this.player.seekBar.postDelayed(this.player.seekUpdater, 1000L);
      }
      else
      {
        // Without a seek bar nothing is rescheduled.
      }
    }
  }
}
