/*
 * Handles drags on the progress seek bar. Changes act only when the user made them and an audio
 * service is bound. The service seeks only if it is playing this screen's playlist, but the time
 * label always shows the dragged position.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.widget.SeekBar;

final class ProgressSeekListener22
  implements SeekBar.OnSeekBarChangeListener
{
  final Audio97290 player;

  ProgressSeekListener22(Audio97290 player)
  {
    this.player = player;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    if ((fromUser) && (this.player.audioService != null))
    {
      if (this.player.isPlayingThisPlaylist())
        this.player.audioService.seekTo(progress);
      this.player.setCurrentTime(TimeFormat.format(progress));
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
