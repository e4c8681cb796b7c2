package com.weltelor.dangdutnewpalapaoffline;

import android.view.View;

/**
 * Toggles the user interface from two states.
 */
final class BlinkRunnable2 implements Runnable {

    Audio97285 owner;

    /**
     * Create a new runnable.
     */
    BlinkRunnable2(Audio97285 ownerRef) {
        owner = ownerRef;
    }

    /**
     * Toggle items in user interface that need to blink.
     *
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // Each run flips visibility once, so two runs make one blink; it does not repost itself,
        // and with no view the flag stays unchanged.
        if (owner.timeCurrentView != null) {
            // If enabling current time.
            if (owner.flag) {
                // Set to visible.
                owner.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                // Set to invisible.
                owner.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            // Toggle enable state.
            owner.flag = !owner.flag;
        }
    }
}
