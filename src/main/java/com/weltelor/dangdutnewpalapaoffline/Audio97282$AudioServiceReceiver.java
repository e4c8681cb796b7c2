/*
 * Turns the audio service's broadcasts into updates of an Audio97282 screen. State changes set the
 * play and pause buttons, seek bar, time label and title; position broadcasts move the seek bar
 * and label; text and error broadcasts replace the track title. Audio97282.onStart registers it
 * for these actions and onStop unregisters it. Nothing happens unless isPlayingPlaylist is true,
 * meaning a service is held and its playlist matches the activity's, so broadcasts about another
 * playlist leave this screen untouched.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio97282$AudioServiceReceiver extends BroadcastReceiver {
   final Audio97282 activity;

   public Audio97282$AudioServiceReceiver(Audio97282 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      boolean playingPlaylist = this.activity.isPlayingPlaylist();
      if (playingPlaylist) {
         if ("com.weltelor.dangdutnewpalapaoffline.broadcast.STATE_CHANGED".equals(action)) {
            String stateString = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.STATE");
            intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);
            // valueOf needs the extra to be an exact PlayerState constant name: a missing extra
            // throws NullPointerException, and an unknown name throws IllegalArgumentException.
            PlayerState state = PlayerState.valueOf(stateString);
            switch (state) {
               // Preparing shows the pause button before playback actually starts and rewinds the
               // bar and label to zero for the new track.
               case Preparing:
                  if (this.activity.audioService != null) {
                     String text = this.activity.audioService.getNowPlayingText();
                     this.activity.setTrackTitle(text);
                  }

                  this.activity.updatePlayPauseButtons(true);
                  this.activity.stopTimeBlink();
                  if (this.activity.seekBar != null) {
                     this.activity.seekBar.setProgress(0);
                  }

                  this.activity.setTimeCurrent("0:00");
                  break;
               case Stopped:
                  this.activity.resetSeekBar();
                  this.activity.updatePlayPauseButtons(false);
                  this.activity.stopTimeBlink();
                  // The title is cleared only when it differs from the no_track string, so a
                  // screen already showing that placeholder keeps it.
                  if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                     this.activity.setTrackTitle("");
                  }
                  break;
               case Playing:
                  this.activity.updateSeekBar();
                  this.activity.updatePlayPauseButtons(true);
                  this.activity.stopTimeBlink();
                  break;
               case Paused:
                  this.activity.updatePlayPauseButtons(false);
                  // Paused is the only state that starts the blink runner; Preparing, Stopped and
                  // Playing each stop it, which also makes the time label visible again.
                  this.activity.startTimeBlink();
                  break;
               default:
                  break;
            }

            // The list adapter is redrawn after every state broadcast, whichever state arrived.
            BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
            if (adapter != null) {
               adapter.notifyDataSetChanged();
            }
         } else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.POSITION_CHANGED".equals(action)) {
            if (this.activity.seekBar != null) {
               // A missing position extra counts as 0, which puts the bar and the label at the
               // start.
               int position = intent.getIntExtra("com.weltelor.dangdutnewpalapaoffline.extra.SEEK_POSITION", 0);
               this.activity.seekBar.setProgress(position);
               String label = TimeFormat.format(position);
               this.activity.setTimeCurrent(label);
            }
         } else if ("com.weltelor.dangdutnewpalapaoffline.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String text = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.NOW_PLAYING_TEXT");
            // Null or empty text becomes the no_track placeholder. Non-empty text is replaced by
            // "" when the service is Stopped and the title is not already the placeholder. For
            // example, with the service Stopped and "Song A" on screen, an incoming "Song B"
            // blanks the title.
            if (text != null && text.length() != 0) {
               if (this.activity.audioService != null && this.activity.audioService.getState() == PlayerState.Stopped && this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                  text = "";
               }
            } else {
               text = this.activity.getString(R.string.no_track);
            }

            this.activity.setTrackTitle(text);
         } else if (!"com.weltelor.dangdutnewpalapaoffline.broadcast.TRACK_CHANGED".equals(action)) {
            if ("com.weltelor.dangdutnewpalapaoffline.broadcast.ERROR".equals(action)) {
               String text = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.ERROR_MESSAGE");
               if (text != null) {
                  this.activity.setTrackTitle(text);
               }
            }
         }

      }
   }
}
