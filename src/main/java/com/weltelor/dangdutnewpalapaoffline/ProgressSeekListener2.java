package com.weltelor.dangdutnewpalapaoffline;

import android.widget.SeekBar;

final class ProgressSeekListener2
  implements SeekBar.OnSeekBarChangeListener
{
  final Audio97289 player;

  ProgressSeekListener2(Audio97289 paramAudio97289)
  {
    this.player = paramAudio97289;
  }

  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    // Only user drags act here. setProgress calls from the updater arrive with fromUser false and
    // must not seek.
    if ((paramBoolean) && (this.player.audioService != null))
    {
      // Seeks only when this playlist is playing. The time label updates either way.
      if (this.player.isPlayingThisPlaylist())
        this.player.audioService.seekTo(paramInt);
      this.player.setCurrentTime(TimeFormat.format(paramInt));
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar paramSeekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar paramSeekBar)
  {
  }
}
