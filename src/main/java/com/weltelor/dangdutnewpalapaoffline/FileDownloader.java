/*
 * Each intent is queued and handled in turn on one worker thread by onHandleIntent. onStartCommand
 * runs on the main thread before an intent is queued, so a CANCEL marks its URI in the shared set
 * at once. The running download then sees that mark at its next read. Results leave the service as
 * broadcasts.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Downloads FROM_URI over HTTP into TO_PATH, one request at a time, and reports it through its
 * broadcasts: DOWNLOADING when the body starts, DOWNLOADED (with the AUTOPLAY it was given),
 * CANCELLED and ERROR (with ERROR_MESSAGE).
 * The body goes to TO_PATH + ".part" first, so a file at TO_PATH is always complete; without
 * OVERWRITE such a file is reported as DOWNLOADED with no request.
 */
public class FileDownloader extends IntentService {

    private static final String ACTION_CANCEL = "com.weltelor.dangdutnewpalapaoffline.FileDownloader.action.CANCEL";

    /**
     * URIs to stop. A CANCEL intent adds its URI as soon as it arrives, while a download may be
     * running, and removes it when its own turn in the queue comes.
     */
    private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            // Runs on the main thread while the worker may be in the middle of a download, which
            // is why the set is synchronized.
            cancelled.add(intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI"));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String fromUri = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI");
        // The mark lasts until this point, so it stops every download of that URI handled before
        // it. For example, with a download of A running, a second download of A queued and then
        // CANCEL A, both downloads end CANCELLED.
        if (ACTION_CANCEL.equals(intent.getAction())) {
            cancelled.remove(fromUri);
            return;
        }
        final String toPath = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.TO_PATH");
        final boolean autoPlay = intent.getBooleanExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", false);
        final boolean overwrite = intent.getBooleanExtra("com.weltelor.dangdutnewpalapaoffline.extra.OVERWRITE", false);
        final String accept = intent.getStringExtra("com.weltelor.dangdutnewpalapaoffline.extra.ACCEPT_HEADER");
        final ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra("com.weltelor.dangdutnewpalapaoffline.extra.UNACCEPTABLE_MIME_TYPES");

        final File file = new File(toPath);
        // In this case no request is made and no DOWNLOADING broadcast is sent; the AUTOPLAY of
        // this intent is passed through.
        if (!overwrite && file.exists()) {
            broadcastDownloaded(fromUri, toPath, autoPlay);
            return;
        }

        final File part = new File(toPath + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fromUri).openConnection();
            connection.setRequestProperty("Accept", accept);
            // Sends the request. Any code but 200 ends as ERROR, for example "HTTP 404 Not Found",
            // as does a redirect HttpURLConnection does not follow, such as http to https.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                broadcastError(fromUri, "HTTP " + code + " " + connection.getResponseMessage());
                return;
            }
            String contentType = connection.getContentType();
            if (contentType != null) {
                // Parameters are cut off and the type is lowercased, so "Audio/MPEG; charset=x"
                // becomes "audio/mpeg"; the list's entries must be lowercase to match. A missing
                // Content-Type passes.
                String mimeType = contentType.split(";")[0].trim().toLowerCase(Locale.US);
                if (unacceptableMimeTypes.contains(mimeType)) {
                    broadcastError(fromUri, "Unacceptable content type " + mimeType);
                    return;
                }
            }

            // Sent only after the status and type checks pass, so an ERROR from those checks never
            // follows a DOWNLOADING.
            broadcastDownloading(fromUri, toPath);

            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    // Checked before each chunk of up to 8192 bytes is written, so a cancel takes
                    // effect after at most one more read and that chunk is dropped.
                    if (cancelled.contains(fromUri)) {
                        out.close();
                        part.delete();
                        broadcastCancelled(fromUri);
                        return;
                    }
                    out.write(buffer, 0, count);
                }
            }
            finally {
                in.close();
                out.close();
            }

            // The complete file appears at TO_PATH only through this rename, so a reader never
            // finds a partial body there.
            if (!part.renameTo(file)) {
                part.delete();
                broadcastError(fromUri, "Unable to write " + toPath);
                return;
            }
            broadcastDownloaded(fromUri, toPath, autoPlay);
        }
        catch (IOException e) {
            // Reached for a malformed URL, a failed connection, or a failed read or write; if no
            // part file exists, the delete does nothing.
            part.delete();
            broadcastError(fromUri, e.toString());
        }
        finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void broadcastDownloading(String fromUri, String toPath) {
        Intent broadcast = new Intent("com.weltelor.dangdutnewpalapaoffline.FileDownloader.broadcast.DOWNLOADING");
        // A receiver's intent filter must list CATEGORY_DEFAULT, because every category of a
        // broadcast intent has to be in the filter for it to match.
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", fromUri);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TO_PATH", toPath);
        sendBroadcast(broadcast);
    }

    private void broadcastDownloaded(String fromUri, String toPath, boolean autoPlay) {
        Intent broadcast = new Intent("com.weltelor.dangdutnewpalapaoffline.FileDownloader.broadcast.DOWNLOADED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", fromUri);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TO_PATH", toPath);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", autoPlay);
        sendBroadcast(broadcast);
    }

    private void broadcastCancelled(String fromUri) {
        Intent broadcast = new Intent("com.weltelor.dangdutnewpalapaoffline.FileDownloader.broadcast.CANCELLED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", fromUri);
        sendBroadcast(broadcast);
    }

    private void broadcastError(String fromUri, String message) {
        Intent broadcast = new Intent("com.weltelor.dangdutnewpalapaoffline.FileDownloader.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", fromUri);
        broadcast.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.ERROR_MESSAGE", message);
        sendBroadcast(broadcast);
    }
}
