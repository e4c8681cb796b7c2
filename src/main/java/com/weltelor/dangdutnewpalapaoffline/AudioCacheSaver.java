/*
 * Runs on the IntentService worker thread, one intent at a time. The map arrives as a Parcelable
 * extra and is written with AudioCacheMap.writeTo. The outcome is broadcast with the same
 * FILENAME, so a receiver can match it to its request.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the AUDIO_CACHE map to the app file named in FILENAME and broadcasts SAVED, or ERROR when
 * the file cannot be written.
 */
public class AudioCacheSaver extends IntentService {

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILENAME");
        AudioCacheMap map = intent.getParcelableExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUDIO_CACHE");

        // result starts as SAVED, and only an IOException switches it to ERROR.
        String result = "com.weltelor.dangdutnewpalapaoffline.AudioCacheSaver.broadcast.SAVED";
        try {
            // MODE_PRIVATE replaces any existing file, so afterwards the file holds only this
            // map's entries.
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, Context.MODE_PRIVATE)));
            try {
                map.writeTo(out);
            }
            finally {
                // close flushes the buffer, so a write error surfacing here is also caught below
                // and reported as ERROR.
                out.close();
            }
        }
        catch (IOException e) {
            result = "com.weltelor.dangdutnewpalapaoffline.AudioCacheSaver.broadcast.ERROR";
        }

        Intent broadcast = new Intent(result);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FILENAME", filename);
        sendBroadcast(broadcast);
    }
}
