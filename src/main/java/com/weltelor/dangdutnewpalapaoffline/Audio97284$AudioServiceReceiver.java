/*
 * Turns AudioService broadcasts into updates of Audio97284's play controls. Every broadcast is
 * dropped unless the activity's isPlayingPlaylist holds, so playback of another playlist never
 * changes this screen. STATE_CHANGED sets the buttons, the time blinking, the seek bar and the
 * title for each state, then redraws the list rows. POSITION_CHANGED moves the seek bar and the
 * current time. NOW_PLAYING_TEXT_CHANGED and ERROR set the title.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio97284$AudioServiceReceiver extends BroadcastReceiver {
	final Audio97284 activity;

	public Audio97284$AudioServiceReceiver(Audio97284 audio) {
		activity = audio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (activity.isPlayingPlaylist()) {
			if ("com.weltelor.dangdutnewpalapaoffline.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.STATE");
				int playerType = intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE",
					0);
                // PlayerState.valueOf needs the STATE extra to hold an exact constant name. A null
                // or unknown name throws instead of reaching the default branch.
                switch (PlayerState.valueOf(stateName)) {
                    case Paused:
						activity.updatePlayPauseButtons(false);
						activity.startTimeBlink();
						break;

                    case Playing:
						activity.updateProgressBar();
						activity.updatePlayPauseButtons(true);
						activity.stopTimeBlink();
						break;

                    // Preparing a new track shows the service's now-playing text and resets the
                    // seek bar and the time to zero, with the pause button showing.
                    case Preparing:
						if (activity.audioService != null) {
					        activity.setTrackTitle(activity.audioService.getNowPlayingText());
						}
						activity.updatePlayPauseButtons(true);
						activity.stopTimeBlink();
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
						activity.setCurrentTime("0:00");
						break;

                    case Stopped:
						activity.resetSeekBar();
						activity.updatePlayPauseButtons(false);
						activity.stopTimeBlink();
						// Stopped clears the title unless it already reads the no_track string,
						// which is kept.
						if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
							activity.setTrackTitle("");
						}
						break;

                    default:
						break;
				}

				BaseAdapter la = ((BaseAdapter) activity.getListAdapter());
				if (la != null) {
					la.notifyDataSetChanged();
				}
			} else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					int position = intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					activity.setCurrentTime(TimeFormat.format(position));
				}
			} else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlayingText = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.NOW_PLAYING_TEXT");
				// An empty text becomes no_track. A non-empty text is blanked when the service is
				// stopped and the title is not no_track, the same rule the Stopped state applies.
				if (nowPlayingText == null || nowPlayingText.length() == 0) {
					nowPlayingText = activity.getString(R.string.no_track);
				} else if (activity.audioService != null &&
					activity.audioService.getState() == PlayerState.Stopped &&
					activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
					nowPlayingText = "";
				}
				activity.setTrackTitle(nowPlayingText);
			} else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.TRACK_CHANGED".equals(action)) {
			} else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.ERROR".equals(action)) {
				String errorMessage = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.ERROR_MESSAGE");
				if (errorMessage != null) {
					activity.setTrackTitle(errorMessage);
				}
			}
		}
	}
}
