/*
 * Turns the audio service's broadcasts into updates of the Audio97288 screen. State changes toggle
 * the play and pause buttons, the seek bar, the blinking time display and the list highlighting.
 * Position changes move the seek bar, and text or error broadcasts replace the track title.
 * Nothing is applied unless the activity's isPlayingPlaylist reports that the service holds this
 * screen's playlist, so broadcasts about any other playlist leave the screen untouched. The
 * receiver works only through the fields and methods of the activity handed to its constructor.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio97288$AudioServiceReceiver
  extends BroadcastReceiver
{
  /**
   * Set once in the constructor; Audio97288 registers this receiver in onStart and unregisters it
   * in onStop.
   */
  final Audio97288 activity;
  
  public Audio97288$AudioServiceReceiver(Audio97288 activity) {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    String str1 = intent.getAction();
    
    if (this.activity.isPlayingPlaylist()) {
      if ("com.weltelor.dangdutnewpalapaoffline.broadcast.STATE_CHANGED".equals(str1)) {
        String str4 = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.STATE");
        intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);
        // The STATE extra must hold the exact name of a PlayerState constant; a missing or unknown
        // name makes valueOf throw.
        switch (PlayerState.valueOf(str4)) {
          // A new track is being prepared, so the title is re-read from the service and the
          // position is reset to 0:00. The pause button is shown even before sound starts.
          case Preparing:
            if (this.activity.audioService != null) {
              this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
            }
            this.activity.updatePlayPauseButtons(true);
            this.activity.stopPositionBlinking();
            if (this.activity.seekBar != null) {
              this.activity.seekBar.setProgress(0);
            }
            this.activity.setCurrentTime("0:00");
            break;
          case Stopped:
            this.activity.resetSeekBar();
            this.activity.updatePlayPauseButtons(false);
            this.activity.stopPositionBlinking();
            // The title is cleared only when it does not already show the no-track text, so that
            // message survives a stop.
            if (this.activity.statusText != null
                && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
              this.activity.setTrackTitle("");
            }
            break;
          case Playing:
            this.activity.updateSeekBar();
            this.activity.updatePlayPauseButtons(true);
            this.activity.stopPositionBlinking();
            break;
          // Paused leaves the seek bar where it is and makes the current-time view blink through
          // the activity's position updater.
          case Paused:
            this.activity.updatePlayPauseButtons(false);
            this.activity.startPositionBlinking();
            break;
          default:
            break;
        }
        // The list is redrawn after every state change so that row highlighting follows the
        // player.
        BaseAdapter baseAdapter = (BaseAdapter) this.activity.getListAdapter();
        if (baseAdapter != null) {
          baseAdapter.notifyDataSetChanged();
        }
      } else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.POSITION_CHANGED".equals(str1)) {
        if (this.activity.seekBar != null) {
          // A missing position extra counts as 0, the start of the track.
          int i = intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.extra.SEEK_POSITION", 0);
          this.activity.seekBar.setProgress(i);
          this.activity.setCurrentTime(TimeFormat.format(i));
        }
      } else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(str1)) {
        String str = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.NOW_PLAYING_TEXT");
        // An empty or missing text shows the no-track string. Otherwise, while the service is
        // stopped and the title is not already the no-track string, the title is cleared rather
        // than showing stale text.
        if (str == null || str.length() == 0) {
          str = this.activity.getString(R.string.no_track);
        } else if (this.activity.audioService != null && this.activity.audioService.getState() == PlayerState.Stopped && this.activity.statusText != null && !this.activity.statusText
          .equals(this.activity.getString(R.string.no_track))) {
          str = "";
        } 
        this.activity.setTrackTitle(str);
      } else if (!"com.weltelor.dangdutnewpalapaoffline.broadcast.TRACK_CHANGED".equals(str1)) {
        if ("com.weltelor.dangdutnewpalapaoffline.broadcast.ERROR".equals(str1)) {
          str1 = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.ERROR_MESSAGE");
          if (str1 != null)
            this.activity.setTrackTitle(str1); 
        } 
      }
    }
  }
}
