package com.weltelor.dangdutnewpalapaoffline;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs its Runnable on the main thread every 500 ms between start() and stop(): the blink of the
 * current-time label.
 */
final class PositionUpdater implements Runnable {
    private static final long INTERVAL_MS = 500L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;
    private boolean running;

    PositionUpdater(Runnable task) {
        this.task = task;
    }

    void start() {
        if (!running) {
            running = true;
            handler.postDelayed(this, INTERVAL_MS);
        }
    }

    void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (running) {
            task.run();
            handler.postDelayed(this, INTERVAL_MS);
        }
    }
}
