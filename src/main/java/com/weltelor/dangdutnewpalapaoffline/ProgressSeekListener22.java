package com.weltelor.dangdutnewpalapaoffline;

import android.widget.SeekBar;

final class ProgressSeekListener22
  implements SeekBar.OnSeekBarChangeListener
{
  final Audio97290 player;

  ProgressSeekListener22(Audio97290 paramAudio97290)
  {
    this.player = paramAudio97290;
  }

  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    // Only user drags act. setProgress from the updater arrives with fromUser false and must not
    // seek.
    if ((paramBoolean) && (this.player.audioService != null))
    {
      // Seeks only when this playlist is playing. The label updates either way.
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
