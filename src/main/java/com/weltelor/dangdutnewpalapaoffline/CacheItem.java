package com.weltelor.dangdutnewpalapaoffline;

/**
 * One entry of the audio cache: where the file of a URI is stored, whether it is complete, its
 * status and its progress. Only AudioCacheMap changes it.
 */
public class CacheItem {

    private static final CacheItem EMPTY = new CacheItem();

    String filePath = "";

    boolean cached;

    CacheState status = CacheState.NONE;

    int progress;

    /**
     * The item returned for a URI the cache does not hold.
     */
    public static CacheItem empty() {
        return EMPTY;
    }

    public boolean isCached() {
        return cached;
    }

    public CacheState getState() {
        return status;
    }
}
