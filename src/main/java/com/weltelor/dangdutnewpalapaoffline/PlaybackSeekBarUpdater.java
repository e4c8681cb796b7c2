/*
 * Refreshes Audio97284's seek bar and current-time text from the playback service's position and
 * reposts itself every 1000 ms while the service is playing.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class PlaybackSeekBarUpdater implements Runnable {
    final Audio97284 activity;
    
    PlaybackSeekBarUpdater(Audio97284 activity) {
        this.activity = activity;
    }
    
    public final void run() {
        if (activity.audioService != null)
        {
            if (activity.seekBar != null) 
            {
                // A position of -1 shows "0:00" instead of a formatted time.
                int playerPos = activity.audioService.getPosition();
                if(playerPos != -1)
                {
                    activity.seekBar.setProgress(playerPos); 
                    String currTimeStr = TimeFormat.format(playerPos);
                    activity.setCurrentTime(currTimeStr);
                }
                else
                {
                    activity.seekBar.setProgress(playerPos); 
                    activity.setCurrentTime("0:00");
                }
                
                if (activity.audioService.isPlaying()) 
                {
                    // Reposting only while playing means the loop ends on pause or stop until
                    // progressRunnable is posted again.
                    activity.seekBar.postDelayed(activity.progressRunnable, 1000);
                }
            }
            else 
            {
                // With no seek bar yet, control passes to updateProgressBar instead; with no
                // service nothing runs.
                activity.updateProgressBar();
            }
        }
    }
}
