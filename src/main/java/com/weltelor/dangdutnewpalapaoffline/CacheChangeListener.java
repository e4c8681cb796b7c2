package com.weltelor.dangdutnewpalapaoffline;

/**
 * Set by AudioCacheService.onCreate on its map: every status change goes out as a STATUS_CHANGE
 * broadcast.
 */
final class CacheChangeListener implements CacheListener {

    private final AudioCacheService service;

    CacheChangeListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(String fromUri, CacheState status) {
        service.broadcastStatus(fromUri, status);
    }
}
