/*
 * Turns the audio service's broadcasts into updates of an Audio97291 screen by writing straight
 * into the activity's fields and calling its helpers. The activity registers the receiver in
 * onStart and unregisters it in onStop. STATE_CHANGED sets the seek bar, time text and play and
 * pause buttons, then redraws the list. POSITION_CHANGED moves the seek bar, and now-playing text
 * or error messages replace the track title. The seekBar field is shared with the activity, which
 * clears it in onStop, hence the lookups and null checks here.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio97291$AudioServiceReceiver extends BroadcastReceiver {
	/**
	 * The activity whose views, fields and bound service every branch reads; the receiver keeps no
	 * state of its own.
	 */
	final Audio97291 activity;

	public Audio97291$AudioServiceReceiver(Audio97291 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Every broadcast from the audio service is ignored unless the service is playing this
		// activity's playlist.
		if (activity.isSeekable()) {
			if ("com.weltelor.dangdutnewpalapaoffline.broadcast.STATE_CHANGED".equals(action)) {
				String state = intent
						.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.STATE");
				intent.getIntExtra(
						"com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE",
						0);

				// The STATE extra must be the name of a PlayerState; valueOf throws on null or
				// on any other string.
				switch (PlayerState.valueOf(state)) {
				case Stopped:
					// onStop clears seekBar, so after a restart it is looked up again before being
					// reset to 0.
					if (activity.seekBar == null) {
						activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
					}
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setTimeText("0:00");
					activity.updatePlayPauseButtons(false);
					// Stopped, Preparing and Playing stop the updater and show the time view; only
					// Paused starts the updater again.
					if (activity.seekUpdater != null
							&& activity.blinkingIndicator != null) {
						activity.seekUpdater.stop();
						activity.blinkingIndicator.setVisibility(View.VISIBLE);
					}
					// On stop, any title except the no_track text is blanked, and no_track itself
					// stays on screen.
					if (activity.statusText != null
							&& !activity.statusText
									.equals(activity.getString(R.string.no_track))) {
						activity.setTrackTitle("");
					}
					break;
				case Preparing:
					if (activity.audioService != null) {
						// The title comes from the service before the buttons switch, so the track
						// being prepared is named while pause is shown.
						activity.setTrackTitle(activity.audioService
								.getNowPlayingText());
					}
					activity.updatePlayPauseButtons(true);
					if (activity.seekUpdater != null
							&& activity.blinkingIndicator != null) {
						activity.seekUpdater.stop();
						activity.blinkingIndicator.setVisibility(View.VISIBLE);
					}
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setTimeText("0:00");
					break;
				case Playing:
					// initPlayerControls reloads duration, position and title from the service
					// and, while playing, schedules the one-second progress updates.
					activity.initPlayerControls();
					activity.updatePlayPauseButtons(true);
					if (activity.seekUpdater != null
							&& activity.blinkingIndicator != null) {
						activity.seekUpdater.stop();
						activity.blinkingIndicator.setVisibility(View.VISIBLE);
					}
					break;
				case Paused:
					activity.updatePlayPauseButtons(false);
					if (activity.seekUpdater != null) {
						activity.seekUpdater.start();
					}
					break;
				default:
					break;
				}

				// The list is redrawn after every state, including any that matches no case, so
				// its rows can show the new player state.
				BaseAdapter adapter = (BaseAdapter) activity
						.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

			else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.POSITION_CHANGED"
					.equals(action)) {
				// A position broadcast is dropped while the seek bar has not been looked up. A
				// missing extra reads as 0.
				if (activity.seekBar != null) {
					int position = intent.getIntExtra(
							"com.weltelor.dangdutnewpalapaoffline.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					activity.setTimeText(TimeFormat.format(position));
				}
			} else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.NOW_PLAYING_TEXT_CHANGED"
					.equals(action)) {

				String text = intent
						.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.NOW_PLAYING_TEXT");
				// Empty or missing text shows the no_track string. Text that arrives while the
				// player is stopped blanks the title, unless it currently shows no_track.
				if (text == null || text.length() == 0) {
					text = activity.getString(R.string.no_track);
				} else if (activity.audioService != null
						&& activity.audioService.getState() == PlayerState.Stopped
						&& activity.statusText != null
						&& !activity.statusText
								.equals(activity.getString(R.string.no_track))) {
					text = "";
				}
				activity.setTrackTitle(text);

			} else if (!"com.weltelor.dangdutnewpalapaoffline.broadcast.TRACK_CHANGED"
					.equals(action)
					&& "com.weltelor.dangdutnewpalapaoffline.broadcast.ERROR".equals(action)) {
				// TRACK_CHANGED matches no branch and is ignored. An ERROR broadcast without a
				// message leaves the title unchanged.
				String error = intent
						.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.ERROR_MESSAGE");
				if (error != null) {
					activity.setTrackTitle(error);
				}
			}
		}
	}
}
