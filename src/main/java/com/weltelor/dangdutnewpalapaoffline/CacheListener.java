package com.weltelor.dangdutnewpalapaoffline;

/**
 * Told by the cache map when the status of an entry changes.
 */
public interface CacheListener {

    void onStatusChanged(String fromUri, CacheState status);
}
