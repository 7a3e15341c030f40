// Stand-in for the JuHe ad SDK's request queue (com.talmetec.sdk.common.http.toolbox.HttpHelper).
package com.talmetec.sdk.common.http.toolbox;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpHelper {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HttpHelper() {
    }

    public static void send(final ImageRequest request) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = request.load();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (request.listener != null) {
                                request.listener.onResponse(bitmap);
                            }
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (request.errorListener != null) {
                                request.errorListener.onErrorResponse(e);
                            }
                        }
                    });
                }
            }
        });
    }
}
