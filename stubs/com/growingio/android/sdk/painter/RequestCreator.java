// Stand-in for GrowingIO's image request (com.growingio.android.sdk.painter.RequestCreator).
package com.growingio.android.sdk.painter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestCreator {

    private final Painter painter;
    private final String url;
    private int placeholderResId;

    RequestCreator(Painter painter, String url) {
        this.painter = painter;
        this.url = url;
    }

    public RequestCreator placeholder(int drawableResId) {
        this.placeholderResId = drawableResId;
        return this;
    }

    /** Loads the image into {@code target}; the callback hears the outcome on the main thread. */
    public void into(final ImageView target, final Callback callback) {
        if (placeholderResId != 0) {
            target.setImageResource(placeholderResId);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        painter.executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                try {
                    bitmap = download(url);
                    if (bitmap == null) {
                        error = new IOException("Cannot decode " + url);
                    }
                } catch (IOException | RuntimeException e) {
                    error = e;
                }
                final Bitmap loaded = bitmap;
                final Throwable failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            target.setImageBitmap(loaded);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else if (callback != null) {
                            callback.onError(failure);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) throws IOException {
        if (url == null) {
            throw new IOException("No url");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
