package com.weltelor.dangdutnewpalapaoffline;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the cache map from the app file named in FILENAME and broadcasts it as LOADED with
 * AUDIO_CACHE. A file that does not exist yet gives an empty map; a file that cannot be read
 * gives ERROR.
 */
public class AudioCacheLoader extends IntentService {

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILENAME");

        AudioCacheMap map;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(openFileInput(filename)));
            try {
                map = AudioCacheMap.readFrom(in);
            }
            finally {
                in.close();
            }
        }
        catch (FileNotFoundException e) {
            map = new AudioCacheMap();
        }
        catch (IOException e) {
            Intent broadcast = new Intent("com.weltelor.dangdutnewpalapaoffline.AudioCacheLoader.broadcast.ERROR");
            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
            broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILENAME", filename);
            sendBroadcast(broadcast);
            return;
        }

        Intent broadcast = new Intent("com.weltelor.dangdutnewpalapaoffline.AudioCacheLoader.broadcast.LOADED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILENAME", filename);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUDIO_CACHE", map);
        sendBroadcast(broadcast);
    }
}
