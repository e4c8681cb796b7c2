package com.weltelor.dangdutnewpalapaoffline;

/**
 * The audio cache: for each source URI, the local file it is downloaded to and its state.
 */
public interface AudioCacheStore {

    String getCacheDirectory();

    CacheItem getCacheItem(String fromUri);

    String generatePath(String fromUri);

    String getFileName(String fromUri);

    String getFilePath(String fromUri);

    CacheState getStatus(String fromUri);

    boolean isCached(String fromUri);

    boolean contains(String fromUri);

    void setCached(String fromUri, boolean isCached);

    void setFilePath(String fromUri, String filePath);

    void setStatus(String fromUri, CacheState status);

    void setProgressAndStatus(String fromUri, int progress, CacheState status);

    void setProgress(String fromUri, int progress);

    void setListener(CacheListener listener);
}
