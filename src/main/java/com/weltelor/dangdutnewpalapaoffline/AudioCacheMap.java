/*
 * Keeps one CacheItem per source URI in insertion order. An entry is created on the first setter
 * call, and reads of unknown URIs return defaults. Status changes go to a single listener, which
 * is called only when the status actually differs. writeTo/readFrom (file) and
 * writeToParcel/CREATOR (intents) each write the same five fields per entry in the same order, so
 * both pairs must change together. File names come from an MD5 hash of the URI plus its extension,
 * under one directory shared by all maps.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cache entries by source URI. It travels to AudioCacheSaver and back from AudioCacheLoader as
 * a Parcelable, and is stored in the cache file by writeTo / readFrom. Tasks read it from
 * background threads, so every access is synchronized.
 */
public class AudioCacheMap implements AudioCacheStore, Parcelable {

    /**
     * One shared instance. Its setters still add entries, so it stays empty only while nothing
     * writes to it.
     */
    static final AudioCacheMap EMPTY = new AudioCacheMap();

    // Set by AudioCacheService.onCreate; every map keeps its files there.
    private static String cacheDirectory = "";

    /**
     * LinkedHashMap keeps first-insertion order, so writeTo and writeToParcel emit entries in that
     * order and the readers rebuild it unchanged.
     */
    private final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();

    /**
     * At most one listener. setListener replaces it, and null turns notifications off.
     */
    private CacheListener listener;

    public AudioCacheMap() {
    }

    static void setCacheDirectory(String directory) {
        cacheDirectory = directory;
    }

    // Entries are made on first write, so a download can be followed from its first status.
    private CacheItem item(String fromUri) {
        // Not synchronized itself. Its callers are synchronized setters, or readFrom and CREATOR
        // filling a new map that no other thread holds yet.
        CacheItem item = items.get(fromUri);
        if (item == null) {
            item = new CacheItem();
            items.put(fromUri, item);
        }
        return item;
    }

    @Override
    public String getCacheDirectory() {
        return cacheDirectory;
    }

    @Override
    public synchronized CacheItem getCacheItem(String fromUri) {
        CacheItem item = items.get(fromUri);
        // Unknown URIs get CacheItem.empty() and are not added, so a read never creates an entry.
        return item != null ? item : CacheItem.empty();
    }

    @Override
    public String generatePath(String fromUri) {
        // With cache directory d and a URI ending in song.mp3, this yields d/<32 hex chars>.mp3.
        return new File(cacheDirectory, getFileName(fromUri)).getPath();
    }

    /**
     * The name is the MD5 of the URI, so two URIs never share a file, followed by the extension of
     * the URI's last path segment.
     */
    @Override
    public String getFileName(String fromUri) {
        StringBuilder name = new StringBuilder();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(fromUri.getBytes(StandardCharsets.UTF_8));
            for (byte b : digest) {
                // & 0xff turns the signed byte into 0..255, so -1 prints as ff. %02x pads each
                // byte to two characters, so 16 digest bytes give exactly 32 hex characters.
                name.append(String.format("%02x", b & 0xff));
            }
        }
        catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm in Java, so its absence is rethrown as an
            // unchecked error.
            throw new IllegalStateException(e);
        }
        // The last path segment excludes any query string. A segment with no dot, or no segment at
        // all, leaves the bare hash.
        String segment = Uri.parse(fromUri).getLastPathSegment();
        if (segment != null) {
            int dot = segment.lastIndexOf('.');
            // lastIndexOf keeps only the final suffix, so track.v2.mp3 adds .mp3.
            if (dot >= 0) name.append(segment.substring(dot));
        }
        return name.toString();
    }

    @Override
    public synchronized String getFilePath(String fromUri) {
        CacheItem item = items.get(fromUri);
        // Unknown URIs give an empty path, not null.
        return item != null ? item.filePath : "";
    }

    @Override
    public synchronized CacheState getStatus(String fromUri) {
        CacheItem item = items.get(fromUri);
        return item != null ? item.status : CacheState.NONE;
    }

    @Override
    public synchronized boolean isCached(String fromUri) {
        CacheItem item = items.get(fromUri);
        return item != null && item.cached;
    }

    @Override
    public synchronized boolean contains(String fromUri) {
        return items.containsKey(fromUri);
    }

    @Override
    public synchronized void setCached(String fromUri, boolean isCached) {
        item(fromUri).cached = isCached;
    }

    @Override
    public synchronized void setFilePath(String fromUri, String filePath) {
        item(fromUri).filePath = filePath;
    }

    @Override
    public synchronized void setStatus(String fromUri, CacheState status) {
        CacheItem item = item(fromUri);
        // Repeating the current status does nothing, so the listener hears only real transitions.
        // The listener is called while this map's lock is held.
        if (item.status == status) return;
        item.status = status;
        if (listener != null) listener.onStatusChanged(fromUri, status);
    }

    @Override
    public synchronized void setProgressAndStatus(String fromUri, int progress, CacheState status) {
        // Progress is stored even when the status is unchanged. Calling setStatus re-enters the
        // same lock, which Java monitors allow.
        item(fromUri).progress = progress;
        setStatus(fromUri, status);
    }

    @Override
    public synchronized void setProgress(String fromUri, int progress) {
        // Progress alone never notifies the listener.
        item(fromUri).progress = progress;
    }

    @Override
    public synchronized void setListener(CacheListener listener) {
        this.listener = listener;
    }

    synchronized void writeTo(DataOutputStream out) throws IOException {
        // Layout is a count, then per entry the key, path, cached flag, status name and progress.
        // readFrom must read in exactly this order.
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            // writeUTF throws UTFDataFormatException for a string longer than 65535 encoded bytes.
            out.writeUTF(entry.getKey());
            out.writeUTF(item.filePath);
            out.writeBoolean(item.cached);
            out.writeUTF(item.status.name());
            out.writeInt(item.progress);
        }
    }

    static AudioCacheMap readFrom(DataInputStream in) throws IOException {
        AudioCacheMap map = new AudioCacheMap();
        // A truncated file ends in EOFException, which is an IOException.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            // item() creates the entry. A repeated key overwrites the earlier entry's fields in
            // place and keeps its first position.
            CacheItem item = map.item(in.readUTF());
            item.filePath = in.readUTF();
            item.cached = in.readBoolean();
            // CacheState.valueOf throws IllegalArgumentException for a name it does not know.
            item.status = CacheState.valueOf(in.readUTF());
            item.progress = in.readInt();
        }
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        // Same field order as writeTo, except that cached is sent as the int 1 or 0.
        // createFromParcel must mirror this exactly.
        dest.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            dest.writeString(entry.getKey());
            dest.writeString(item.filePath);
            dest.writeInt(item.cached ? 1 : 0);
            dest.writeString(item.status.name());
            dest.writeInt(item.progress);
        }
    }

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel source) {
            // The listener is not part of the parcel, so a map rebuilt here has none until
            // setListener is called.
            AudioCacheMap map = new AudioCacheMap();
            int count = source.readInt();
            for (int i = 0; i < count; i++) {
                CacheItem item = map.item(source.readString());
                item.filePath = source.readString();
                // Any nonzero int reads as cached.
                item.cached = source.readInt() != 0;
                item.status = CacheState.valueOf(source.readString());
                item.progress = source.readInt();
            }
            return map;
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };
}
