package com.weltelor.dangdutnewpalapaoffline;

/**
 * Set by the loader receiver on a loaded map: every status change goes out as a STATUS_CHANGE
 * broadcast of the receiver's service.
 */
final class CacheLoadListener implements CacheListener {

    private final AudioCacheService$AudioCacheLoaderReceiver receiver;

    CacheLoadListener(AudioCacheService$AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onStatusChanged(String fromUri, CacheState status) {
        receiver.service.broadcastStatus(fromUri, status);
    }
}
