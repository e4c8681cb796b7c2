/*
 * Mirrors player broadcasts onto the Audio97287 screen, but only while isPlayingThisPlaylist() is
 * true. A state change sets the play/pause buttons, the time blink, the seek bar and the title,
 * then redraws the list. A position change moves the seek bar and time label, a now-playing text
 * change sets the title, and an error shows its message as the title.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

    public class Audio97287$AudioServiceReceiver extends BroadcastReceiver {
		final Audio97287 audio;

		public Audio97287$AudioServiceReceiver(Audio97287 audio) {
			super();
			this.audio = audio;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
		
			// Any broadcast arriving while another playlist is playing is dropped, whatever its
			// action.
			if (audio.isPlayingThisPlaylist()) {
				if ("com.weltelor.dangdutnewpalapaoffline.broadcast.STATE_CHANGED".equals(action)) {
					String trackIndexString = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.STATE");
					final int extra = intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);
					// Enum.valueOf throws if the STATE extra is missing or is not a PlayerState
					// name.
					PlayerState state = PlayerState.valueOf(trackIndexString);
					switch (state) {
					// The title comes from the service, and progress and time restart at zero.
					case Preparing:
						if (audio.audioService != null) {
							audio.setTrackTitle(audio.audioService.getNowPlayingText());
						}
						audio.updatePlayPauseButtons(true);
						audio.stopTimeBlink();
						if (audio.seekBar != null) {
							audio.seekBar.setProgress(0);
						}
						audio.setCurrentTime("0:00");
						break;
					case Playing:
						audio.updateSeekBar();
						audio.updatePlayPauseButtons(true);
						audio.stopTimeBlink();
						break;
					// Paused is the only state that starts the time blink, and every other handled
					// state stops it.
					case Paused:
						audio.updatePlayPauseButtons(false);
						audio.startTimeBlink();
						break;
					case Stopped:
						audio.resetSeekBar();
						audio.updatePlayPauseButtons(false);
						audio.stopTimeBlink();
			
						// The title is cleared only when the status text is not already the
						// no_track string.
						if (audio.statusText != null 
								&& !audio.statusText.equals(audio.getString(R.string.no_track))) {
							audio.setTrackTitle("");
						}
						break;
					default:
						break;
					}
					// The adapter is notified after every state change, including unhandled ones,
					// so the list redraws against the new state.
					BaseAdapter a = (BaseAdapter) audio.getListAdapter();
					if (a != null) {
						a.notifyDataSetChanged();
					}
				} else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.POSITION_CHANGED".equals(action)) {
					if (audio.seekBar != null) {
						// The SEEK_POSITION extra defaults to 0, and the same value drives both
						// the bar and the formatted time.
						int progress = intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.extra.SEEK_POSITION", 0);
						audio.seekBar.setProgress(progress);
						audio.setCurrentTime(
							TimeFormat.format(progress)
						);
					}
				} else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.NOW_PLAYING_TEXT_CHANGED"
						.equals(action)) {
					String s = intent
							.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.NOW_PLAYING_TEXT");
					// A missing or empty text falls back to the no_track string.
					if (s == null || s.length() == 0) {
						s = audio.getString(R.string.no_track);
					} else {
						// Matches the Stopped case: a stopped service blanks the title unless it
						// already reads no_track.
						if (audio.audioService != null
								&& audio.audioService.getState() == PlayerState.Stopped
								&& audio.statusText != null
								&& !audio.statusText.equals(audio.getString(R.string.no_track))) {
							s = "";
						}
					}
					audio.setTrackTitle(s);
				} else if (!"com.weltelor.dangdutnewpalapaoffline.broadcast.TRACK_CHANGED".equals(action)
						&& "com.weltelor.dangdutnewpalapaoffline.broadcast.ERROR".equals(action)) {
					String errorMessage = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.ERROR_MESSAGE");
					if (errorMessage != null) {
						audio.setTrackTitle(errorMessage);
					}
				}
			}
			
		}
    }
