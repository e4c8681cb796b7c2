/*
 * Turns the audio service's playback broadcasts into updates on the list screen: title, seek bar,
 * current-time label, play/pause buttons and list rows. Each intent is first checked against
 * whether the service is playing this activity's playlist, then handled by its action string. All
 * work goes through package-private fields and methods of the activity, which registers this
 * receiver in onStart and unregisters it in onStop.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio97289$AudioServiceReceiver extends BroadcastReceiver {
    
    /**
     * The activity whose views, playlist and service reference every branch reads and updates.
     */
    final Audio97289 activity;
    
    public Audio97289$AudioServiceReceiver(Audio97289 audio) {
        activity = audio;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        final String action = intent.getAction();
        // Broadcasts are dropped unless the service's playlist matches this activity's, so events
        // about another playlist leave this screen alone; with no bound service or no playlist,
        // everything is dropped.
        if (activity.isPlayingThisPlaylist()) {
            
            if ("com.weltelor.dangdutnewpalapaoffline.broadcast.STATE_CHANGED".equals(action)) {
                
                final String state = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.STATE");
                intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);
                // The STATE extra must be the exact name of a PlayerState constant; Enum.valueOf
                // throws for a missing or unknown name.
                PlayerState playerState = PlayerState.valueOf(state);
                
                switch (playerState) {
                // A new track is starting, so its title comes from the service and progress goes
                // back to zero, e.g. a bar at 95000 drops to 0 and the label reads 0:00.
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
                    
                case Playing:
                    
                    // updateSeekBar rereads duration and position and, while the service plays,
                    // schedules the next progress tick.
                    activity.updateSeekBar();
                    
                    activity.updatePlayPauseButtons(true);
                    
                    activity.stopTimeBlink();
                    
                    break;
                    
                case Paused:
                    
                    activity.updatePlayPauseButtons(false);
                    
                    activity.startTimeBlink();
                    
                    break;
                    
                case Stopped:
                    
                    activity.resetSeekBar();
                    
                    activity.updatePlayPauseButtons(false);
                    
                    activity.stopTimeBlink();
                    
                    // The title is cleared only when it shows something other than the no-track
                    // text, so that placeholder stays after a stop.
                    final boolean hasTrackTitle = activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track));
                    if (hasTrackTitle) {
                        activity.setTrackTitle("");
                    }
                    break;
                    
                default:
                    break;
                }
                
                // Rows are redrawn after every state broadcast, including one that matched no
                // case, so the adapter can show the current track's new state.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                
            } else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.POSITION_CHANGED".equals(action)) {
                
                if (activity.seekBar != null) {
                    
                    // The position is in the same units as the seek bar maximum, which
                    // updateSeekBar takes from the service duration.
                    final int currentPosition = intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(currentPosition);
                    String posStr = TimeFormat.format(currentPosition);
                    activity.setCurrentTime(posStr);
                    
                }
                
            } else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                
                String nowPlayingText = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.NOW_PLAYING_TEXT");
                // An absent or empty text falls back to the no-track string.
                if (nowPlayingText == null || nowPlayingText.length() == 0) {
                    String noTrackText = activity.getString(R.string.no_track);
                    nowPlayingText = noTrackText;
                } else {
                    // A real title that arrives while the service is stopped is blanked instead,
                    // unless the title already shows the no-track text.
                    final boolean shouldClearText = activity.audioService != null
                        && activity.audioService.getState() == PlayerState.Stopped
                        && activity.statusText != null
                        && !activity.statusText.equals(activity.getString(R.string.no_track));
                    if (shouldClearText) {
                        nowPlayingText = "";
                    }
                }
                activity.setTrackTitle(nowPlayingText);
                
            } else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.TRACK_CHANGED".equals(action)) {
                
                // No action is needed
                
            } else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.ERROR".equals(action)) {
                
                // A null message leaves the title as it was.
                final String error = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.ERROR_MESSAGE");
                if (error != null) {
                    activity.setTrackTitle(error);
                }
                
            }
        }
    }
}
