/*
 * Turns playback broadcasts from the audio service into updates on the Audio97292 activity passed
 * to the constructor: seek bar, elapsed time, play and pause buttons, track title and list rows.
 * The intent action picks the branch, and nothing runs unless the activity's playlist matches the
 * one the service holds. A state change resets or refreshes the seek bar, stops or starts the
 * position updater, then redraws the list. A position change moves the seek bar. A text change or
 * an error sets the title line.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SeekBar;

public class Audio97292$AudioServiceReceiver extends BroadcastReceiver {
    final Audio97292 activity;

    public Audio97292$AudioServiceReceiver(Audio97292 activity){
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ListAdapter adapter;
        String action;

        action = intent.getAction();
        // isPlayingPlaylist is false when the service is unbound or holds another playlist, so
        // playback of an unrelated list never moves these controls.
        if (!this.activity.isPlayingPlaylist()) {
            return;
        }
        if ("com.weltelor.dangdutnewpalapaoffline.broadcast.STATE_CHANGED".equals(action)) {
            String state = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.STATE");
            intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);
            // Enum.valueOf throws IllegalArgumentException for a name PlayerState does not define,
            // and NullPointerException when the state extra is absent.
            switch (PlayerState.valueOf(state)) {
                case Stopped:
                    // onStop nulls seekBar, so it is looked up again here before being rewound to
                    // 0.
                    if (this.activity.seekBar == null) {
                        this.activity.seekBar = (SeekBar) this.activity.findViewById(R.id.seekbar);
                    }
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setTimeCurrent("0:00");
                    activity.updatePlayPauseButtons(false);
                    // Stops the updater and forces the elapsed time visible; only the Paused
                    // branch below starts the updater.
                    if (this.activity.positionUpdater != null && this.activity.timeCurrent != null) {
                        this.activity.positionUpdater.stop();
                        this.activity.timeCurrent.setVisibility(View.VISIBLE);
                    }
                    // The title is blanked only when it is not already the no-track text, so that
                    // placeholder stays after a stop.
                    if (this.activity.statusText != null && !this.activity.statusText.equals(activity.getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                    }
                    break;
                // Preparing shows the pause button and the service's now-playing text before audio
                // starts, and rewinds the bar and time to 0:00.
                case Preparing:
                    if (activity.audioService != null) {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }
                    activity.updatePlayPauseButtons(true);
                    if (this.activity.positionUpdater != null && this.activity.timeCurrent != null) {
                        activity.positionUpdater.stop();
                        activity.timeCurrent.setVisibility(View.VISIBLE);
                    }
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setTimeCurrent("0:00");
                    break;
                case Playing:
                    // updateSeekBar reads duration and position from the service and schedules the
                    // progress runnable while it plays.
                    this.activity.updateSeekBar();
                    this.activity.updatePlayPauseButtons(true);
                    if (this.activity.positionUpdater != null && this.activity.timeCurrent != null) {
                        this.activity.positionUpdater.stop();
                        this.activity.timeCurrent.setVisibility(View.VISIBLE);
                    }
                    break;
                // Paused shows the play button and starts the position updater.
                case Paused:
                    this.activity.updatePlayPauseButtons(false);
                    if (this.activity.positionUpdater != null) {
                        this.activity.positionUpdater.start();
                    }
                    break;
            }
            // Redraws the rows after every state change; the cast throws ClassCastException unless
            // the adapter extends BaseAdapter.
            adapter = this.activity.getListAdapter();
            if (adapter != null) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        } else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.POSITION_CHANGED".equals(action)) {
            // Dropped while no seek bar is bound, for example after onStop; a missing extra counts
            // as position 0.
            if (this.activity.seekBar != null) {
                int seekPos = intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.extra.SEEK_POSITION", 0);
                this.activity.seekBar.setProgress(seekPos);
                this.activity.setTimeCurrent(TimeFormat.format(seekPos));
            }
        } else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String msg = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.NOW_PLAYING_TEXT");
            // Empty or missing text becomes the no-track string. Otherwise, while the service is
            // stopped and the title is not already that placeholder, the text is replaced with an
            // empty title, the same blanking the Stopped branch does.
            if (msg == null || msg.length() == 0) {
                msg = this.activity.getString(R.string.no_track);
            } else if (this.activity.audioService != null && this.activity.audioService.getState() == PlayerState.Stopped && this.activity.statusText != null && !this.activity.statusText.equals(activity.getString(R.string.no_track))) {
                    msg = "";
            }
            activity.setTrackTitle(msg);
        } else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.TRACK_CHANGED".equals(action)) {

        } else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.ERROR".equals(action)) {

            // Only a non-null message replaces the title; without the extra the title stays as it
            // was.
            String message = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.ERROR_MESSAGE");
            if (message != null) {
                this.activity.setTrackTitle(message);
            }
        }
    }
}
