package com.weltelor.dangdutnewpalapaoffline;

/**
 * Ends a deleteCache run once FileDeleteTask is done: a deleted file leaves the entry not cached
 * and READY and is reported as DELETED; a file that could not be deleted is reported as ERROR.
 */
final class DeleteCallback {

    private final AudioCacheService service;

    private final String fromUri;

    private final String toPath;

    DeleteCallback(AudioCacheService service, String fromUri, String toPath) {
        this.service = service;
        this.fromUri = fromUri;
        this.toPath = toPath;
    }

    void onDeleted(boolean deleted) {
        if (deleted) {
            service.setCached(fromUri, false);
            service.setStatus(fromUri, CacheState.READY);
            service.broadcastDeleted(fromUri, toPath);
        }
        else {
            service.broadcastErrorMessage(fromUri, "Unable to delete " + toPath);
        }
    }
}
