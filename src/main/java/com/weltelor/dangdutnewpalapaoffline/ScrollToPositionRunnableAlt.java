package com.weltelor.dangdutnewpalapaoffline;

import android.widget.ScrollView;

/**
 * Scroll to a previous Y position when recreating view.
 */
final class ScrollToPositionRunnableAlt implements Runnable {
    /**
     * The activity that is creating the dialog.
     */
    private final Audio97285 owner;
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
    ScrollToPositionRunnableAlt(final Audio97285 ownerRef, final ScrollView viewRef) {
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
        // trackInfoScrollY is read at run time, so a later saved position still applies; x is
        // always 0.
        view.scrollTo(0, owner.trackInfoScrollY);
    }
}
