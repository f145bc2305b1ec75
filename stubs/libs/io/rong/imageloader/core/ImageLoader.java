// Stand-in for the image loader bundled with RongCloud IMKit (io.rong.imageloader): reads an http(s) or file image off the main thread and decodes it.
package io.rong.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.listener.ImageLoadingListener;

public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return instance;
    }

    /** Loads without a view: the listener hears of the start at once, of the result on the main thread. */
    public void loadImage(final String uri, final ImageLoadingListener listener) {
        listener.onLoadingStarted(uri, null);
        // An empty uri is reported here as an IO_ERROR failure; the library's loader instead
        // completes with a null bitmap.
        if (TextUtils.isEmpty(uri)) {
            deliver(uri, listener, null, new FailReason(FailReason.FailType.IO_ERROR, null));
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                FailReason reason = null;
                try {
                    InputStream in = open(uri);
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    if (bitmap == null) reason = new FailReason(FailReason.FailType.DECODING_ERROR, null);
                } catch (IOException | RuntimeException e) {
                    reason = new FailReason(FailReason.FailType.IO_ERROR, e);
                }
                deliver(uri, listener, bitmap, reason);
            }
        });
    }

    private void deliver(final String uri, final ImageLoadingListener listener, final Bitmap bitmap, final FailReason reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (reason != null) {
                    listener.onLoadingFailed(uri, null, reason);
                } else {
                    listener.onLoadingComplete(uri, null, bitmap);
                }
            }
        });
    }

    private static InputStream open(String uri) throws IOException {
        String scheme = Uri.parse(uri).getScheme();
        if (scheme == null || "file".equals(scheme)) {
            String path = scheme == null ? uri : Uri.parse(uri).getPath();
            return new FileInputStream(path);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        if (connection.getResponseCode() / 100 != 2) {
            connection.disconnect();
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
        }
        return connection.getInputStream();
    }
}
