package com.weltelor.dangdutnewpalapaoffline;

/**
 * Status of one cache entry. The download states are set by AudioCacheService and its
 * downloader receiver; the playback states are set by the screens' cache tasks.
 */
public enum CacheState {
    NONE,
    READY,
    QUEUED,
    DOWNLOADING,
    DOWNLOADED,
    CANCELLED,
    ERROR,
    STOPPED,
    STREAMING,
    PLAYING,
    PAUSED
}
