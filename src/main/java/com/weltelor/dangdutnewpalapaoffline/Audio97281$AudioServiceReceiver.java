/*
 * Keeps the Audio97281 screen's player controls in step with broadcasts from the audio service. It
 * updates the play and pause buttons, seek bar, elapsed time, track title and list rows. It reads
 * and writes the activity's package-visible fields directly, so those fields must keep that
 * visibility. State broadcasts switch the buttons and start or stop the progress ticker. Position
 * broadcasts move the seek bar, and text and error broadcasts replace the title.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio97281$AudioServiceReceiver extends BroadcastReceiver {

    /**
     * Set once in the constructor; every update goes through this reference.
     */
    final Audio97281 activity;

    public Audio97281$AudioServiceReceiver(Audio97281 activity) {
        this.activity = activity;
    }

    /**
     * Process a broadcast message.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        BaseAdapter adapter;
        String action = intent.getAction();

        // Every broadcast is dropped unless the activity's playlist matches the one the service
        // plays, so progress from another playlist never reaches these controls.
        if (activity.isPlayingPlaylist()) {
            if ("com.weltelor.dangdutnewpalapaoffline.broadcast.STATE_CHANGED".equals(action)) {
                String stateString = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.STATE");
                // The player-type extra is read but its value is not used.
                intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);
                // The sender must put a PlayerState constant name in the state extra. Enum valueOf
                // throws on null or on an unknown name.
                switch (PlayerState.valueOf(stateString)) {
                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        // Preparing counts as playing, so the pause button shows while the track
                        // loads.
                        activity.updatePlayPauseButtons(true);
                        if (activity.progressTickerHolder != null
                                && activity.currentTimeView != null) {
                            // Stopping the ticker and forcing the time view visible ends any
                            // blinking left over from a pause, so the time shows steadily.
                            activity.progressTickerHolder.stop();
                            activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCurrentTime("0:00");
                        break;
                    case Stopped:
                        // onStop clears seekBar, so a stop broadcast that arrives before
                        // updateSeekBar has run again looks the view up once more.
                        if (activity.seekBar == null) {
                            activity.seekBar = (SeekBar) activity.findViewById
                                    (R.id.seekbar);
                        }
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCurrentTime("0:00");
                        activity.updatePlayPauseButtons(false);
                        if (activity.progressTickerHolder != null
                                && activity.currentTimeView != null) {
                            activity.progressTickerHolder.stop();
                            activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                        // The title is blanked only when it is not already the "no track" text, so
                        // that placeholder survives a stop.
                        if (activity.statusText != null
                                && !activity.statusText.equals
                                (activity.getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                        }
                        break;
                    case Playing:
                        // updateSeekBar re-reads duration and position from the service and
                        // schedules the next progress tick.
                        activity.updateSeekBar();
                        activity.updatePlayPauseButtons(true);
                        if (activity.progressTickerHolder != null
                                && activity.currentTimeView != null) {
                            activity.progressTickerHolder.stop();
                            activity.currentTimeView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case Paused:
                        activity.updatePlayPauseButtons(false);
                        if (activity.progressTickerHolder != null) {
                            // While paused the ticker runs and makes the current time blink.
                            activity.progressTickerHolder.start();
                        }
                        break;
                    default:
                        break;
                }
                // Rows are redrawn after every state change so each row can show the new player
                // state.
                adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.POSITION_CHANGED".equals(action)) {
                if (activity.seekBar != null) {
                    // A missing extra gives 0, which shows as "0:00".
                    int position = intent.getIntExtra
                            ("com.weltelor.dangdutnewpalapaoffline.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime(TimeFormat.format(position));
                }
            } else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.NOW_PLAYING_TEXT_CHANGED"
                    .equals(action)) {
                String statusText = intent.getStringExtra(
                        "com.weltelor.dangdutnewpalapaoffline.extra.NOW_PLAYING_TEXT");
                // Null or empty text falls back to the "no track" string. A real title that
                // arrives while the service is stopped is blanked instead, unless the current
                // title is already the placeholder. Example: service Stopped, current title "Song
                // A", incoming "Song B" gives "".
                if (statusText == null || statusText.length() == 0) {
                    statusText = activity.getString(R.string.no_track);
                } else if (activity.audioService != null
                        && activity.audioService.getState() == PlayerState.Stopped
                        && activity.statusText != null
                        && !activity.statusText.equals
                        (activity.getString(R.string.no_track))) {
                    statusText = "";
                }
                activity.setTrackTitle(statusText);
            } else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.TRACK_CHANGED".equals(action)) {
            } else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.ERROR".equals(action)) {
                String errorLabel = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.ERROR_MESSAGE");
                // An error without a message leaves the current title in place.
                if (errorLabel != null) {
                    activity.setTrackTitle(errorLabel);
                }
            }
        }
    }
}
