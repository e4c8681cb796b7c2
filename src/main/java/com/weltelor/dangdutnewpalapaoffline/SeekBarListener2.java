package com.weltelor.dangdutnewpalapaoffline;

import android.widget.SeekBar;

/**
 * Handles the seekbar positioning with user input. Updates the audio position according to the seekbar view.
 */
final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener
{
	SeekBarListener2(Audio97291 player)
	{
		this.player = player;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch)
	{
		// Only user drags seek, so progress set from code, as in ProgressUpdater3, causes no seek.
		// The time text changes even when the track is not seekable.
		if (fromTouch && (player.audioService != null))
		{
			if (player.isSeekable())
			{
				player.audioService.seekTo(progress);
			}
			player.setTimeText(TimeFormat.format(progress));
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
	
	private final Audio97291 player;
}
