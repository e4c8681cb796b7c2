package com.weltelor.dangdutnewpalapaoffline;

/**
 * Update playback progress dynamically.
 */
final class ProgressUpdateRunnable implements Runnable {
    /**
     * The activity to update.
     */
    private Audio97285 owner;

    /**
     * Create a new runnable.
     *
     * @param ownerRef The activity to update.
     */
    ProgressUpdateRunnable(Audio97285 ownerRef) {
        owner = ownerRef;
    }

    /**
     * Update the progress.
     *
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // If service is available.
        if (owner.audioService != null) {
            // If UI is available.
            if (owner.seekBar != null) {
                // Get current position.
                int pos = owner.audioService.getPosition();

                // If playing.
                if (pos != -1) {
                    // Update values.
                    owner.seekBar.setProgress(pos);
                    // TimeFormat.format turns the millisecond position into the label text.
                    owner.setTimeCurrent(TimeFormat.format(pos));
                } else {
                    // Update values.
                    owner.seekBar.setProgress(pos);
                    // A position of -1 goes to the seek bar, which clamps it to its minimum, while
                    // the label shows 0:00.
                    owner.setTimeCurrent("0:00");
                }

                // If the player is playing.
                if (owner.audioService.isPlaying()) {
                    // Update progresss again in 1 second.
                    owner.seekBar.postDelayed(
                            owner.positionUpdater, 1000);
                }
            } else {
                // Without a seek bar the loop ends; the 1000 ms repost happens only with a seek bar
                // while playing.
            }
        }
    }
}
