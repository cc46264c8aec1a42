/*
 * Sends Glide's network loads through an OkHttp client whose network interceptor wraps each
 * response body, so that reading the body counts bytes and reports progress for that URL. A caller
 * registers a listener for a URL with expect and removes it with forget. update, which runs on the
 * thread reading the body, drops reports smaller than the listener's granularity and posts the
 * rest to the main looper. LISTENERS and PROGRESSES are static, shared by all loads, and both are
 * guarded by the lock on LISTENERS.
 */
package com.norvoria.adaravadan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * The app's Glide module: network pictures load through OkHttp, and the bytes of each response
 * are reported to the listener expected for its URL, on the main thread.
 */
@GlideModule
public class ProgressAppGlideModule extends AppGlideModule {

    /**
     * Maps a URL string to its listener. update looks it up by the request URL as OkHttp renders
     * it, so expect must be given that same string.
     */
    private static final Map<String, UIonProgressListener> LISTENERS = new HashMap<>();
    /** The share of each URL last reported, in percent. */
    private static final Map<String, Float> PROGRESSES = new HashMap<>();

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // A network interceptor wraps the body of each response that comes off the network, and
        // reports under the URL of that exact request.
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Response response = chain.proceed(request);
                        return response.newBuilder()
                                .body(new ProgressResponseBody(request.url().toString(), response.body()))
                                .build();
                    }
                })
                .build();
        // replace makes every GlideUrl load use this client in place of Glide's default fetcher.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    public static void expect(String url, UIonProgressListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.put(url, listener);
        }
    }

    public static void forget(String url) {
        synchronized (LISTENERS) {
            LISTENERS.remove(url);
            PROGRESSES.remove(url);
        }
    }

    private static void update(final String url, final long bytesRead, final long expectedLength) {
        final UIonProgressListener listener;
        synchronized (LISTENERS) {
            listener = LISTENERS.get(url);
            // The float multiply keeps fractions. For example, 300 of 1200 bytes gives 25.0.
            float percentage = 100f * bytesRead / expectedLength;
            Float last = PROGRESSES.get(url);
            // Suppose the granularity is 5 and the last report was 20. A read reaching 24.9 is
            // dropped and one reaching 25 is reported. The first read of a URL is reported
            // whenever a listener exists, because no last value is stored yet.
            if (listener == null || (last != null && percentage - last < listener.getGranualityPercentage())) {
                return;
            }
            PROGRESSES.put(url, percentage);
        }
        // onProgress runs on the main thread after the lock is released, so UI work never holds
        // the lock.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (LISTENERS) {
                    // If the URL no longer maps to the same listener when the post runs, because
                    // of forget or a newer expect, the report is dropped.
                    if (LISTENERS.get(url) != listener) {
                        return;
                    }
                }
                listener.onProgress(bytesRead, expectedLength);
            }
        });
    }

    public interface UIonProgressListener {
        void onProgress(long bytesRead, long expectedLength);

        /** How many percent more must be read before the next report. */
        float getGranualityPercentage();
    }

    /**
     * Wraps a body so that bytes are counted as Glide reads them. Type and length pass straight
     * through.
     */
    private static class ProgressResponseBody extends ResponseBody {
        private final String url;
        private final ResponseBody responseBody;
        private BufferedSource bufferedSource;

        ProgressResponseBody(String url, ResponseBody responseBody) {
            this.url = url;
            this.responseBody = responseBody;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The buffered source is made once and reused, so the running total lives in a single
            // ForwardingSource per body.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                    private long totalBytesRead;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long bytesRead = super.read(sink, byteCount);
                        // A return of -1 marks the end of the stream and is not added. Chunks of
                        // 8192 and 4096 bytes report 8192 and then 12288.
                        if (bytesRead != -1) {
                            totalBytesRead += bytesRead;
                            update(url, totalBytesRead, responseBody.contentLength());
                        }
                        return bytesRead;
                    }
                });
            }
            return bufferedSource;
        }
    }
}
