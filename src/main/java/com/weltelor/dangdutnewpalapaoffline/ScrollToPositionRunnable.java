package com.weltelor.dangdutnewpalapaoffline;

import android.widget.ScrollView;

/**
 * Scroll to a previous Y position when recreating view.
 */
final class ScrollToPositionRunnable implements Runnable {
    /**
     * The activity that is creating the dialog.
     */
    private final Audio97284 owner;
    /**
     * The view to scroll
     */
    private final ScrollView view;

    /**
     * Create a new runnable.
     *
     * @param ownerRef   The activity that is creating the dialog.
     * @param viewRef    The view to scroll.
     */
    ScrollToPositionRunnable(final Audio97284 ownerRef, final ScrollView viewRef) {
        this.owner = ownerRef;
        this.view = viewRef;
    }

    /**
     * Scroll the view to the last position.
     *
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // Reads trackInfoScrollY when run, not when built, so a position saved after posting is
        // still used; x stays 0.
        view.scrollTo(0, owner.trackInfoScrollY);
    }
}
