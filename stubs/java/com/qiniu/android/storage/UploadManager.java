// Stand-in for Qiniu UploadManager: stores the file under its key in a local folder standing for the bucket (system property nananzui.qiniu.dir)
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UploadManager {
    private static final String BUCKET_DIR_PROPERTY = "nananzui.qiniu.dir";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
    }

    // key null: the file is stored under the SHA-1 hex of its content
    public void put(File file, final String key, String token, final UpCompletionHandler handler,
                    final UploadOptions options) {
        // Cancellation is asked once, before storing; the Qiniu SDK also checks the signal while
        // the upload runs.
        final boolean cancelled = options != null && options.cancellationSignal != null
                && options.cancellationSignal.isCancelled();
        JSONObject stored = null;
        if (!cancelled) {
            try {
                // The file is read and written on the caller's thread, so put blocks until stored,
                // and the token is ignored; the Qiniu SDK uploads in the background.
                stored = store(file, key);
            } catch (IOException | JSONException | NoSuchAlgorithmException e) {
                // not stored: answered below as a network error
            }
        }
        final JSONObject response = stored;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response == null) {
                    handler.complete(key, new ResponseInfo(cancelled ? ResponseInfo.Cancelled : ResponseInfo.NetworkError), null);
                    return;
                }
                String savedKey = response.optString("key");
                if (options != null && options.progressHandler != null) {
                    // Progress comes once, at 1.0, and only on success; Qiniu reports it as the
                    // data is sent.
                    options.progressHandler.progress(savedKey, 1.0);
                }
                handler.complete(savedKey, new ResponseInfo(200), response);
            }
        });
    }

    private static JSONObject store(File file, String key) throws IOException, JSONException, NoSuchAlgorithmException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                content.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        byte[] bytes = content.toByteArray();
        if (key == null) {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            key = hex.toString();
        }
        File bucket = new File(System.getProperty(BUCKET_DIR_PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "qiniu-bucket").getPath()));
        File target = new File(bucket, key);
        target.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(target);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return new JSONObject().put("key", key);
    }
}
