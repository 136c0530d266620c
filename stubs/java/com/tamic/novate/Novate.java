// Stand-in for the Novate HTTP library (com.tamic.novate.Novate): form POSTs and multipart uploads
// through OkHttp 3, with the subscriber's callbacks delivered on the main looper.
package com.tamic.novate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class Novate {
    private final OkHttpClient client;
    private final String baseUrl;
    private final Map<String, String> headers;
    private final Map<String, Object> parameters;

    private Novate(Builder b) {
        client = new OkHttpClient.Builder()
                .connectTimeout(b.connectTimeout, TimeUnit.SECONDS)
                .writeTimeout(b.writeTimeout, TimeUnit.SECONDS)
                .build();
        baseUrl = b.baseUrl;
        headers = b.headers;
        parameters = b.parameters;
    }

    /** Form POST to baseUrl + path; the builder's parameters are sent too, the call's own win. */
    public void post(String path, Map<String, Object> params, BaseSubscriber<ResponseBody> subscriber) {
        Map<String, Object> all = new LinkedHashMap<>(parameters);
        all.putAll(params);
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : all.entrySet()) {
            if (e.getValue() != null) form.add(e.getKey(), String.valueOf(e.getValue()));
        }
        send(new Request.Builder().url(baseUrl + path).post(form.build()), subscriber);
    }

    /** POSTs the body to the given full URL. */
    public void upload(String url, RequestBody body, BaseSubscriber<ResponseBody> subscriber) {
        send(new Request.Builder().url(url).post(body), subscriber);
    }

    /**
     * onStart runs here on the caller's thread; then on the main looper either onNext (body already
     * read, so bytes() works there) or onError (IO failure: code -1; non-2xx reply: the HTTP code),
     * and onCompleted after either.
     */
    private void send(Request.Builder request, final BaseSubscriber<ResponseBody> subscriber) {
        for (Map.Entry<String, String> h : headers.entrySet()) request.header(h.getKey(), h.getValue());
        subscriber.onStart();
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(subscriber, null, new Throwable(e, -1));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        deliver(subscriber, null, new Throwable(
                                new IOException("HTTP " + response.code() + " " + response.message()), response.code()));
                    } else {
                        deliver(subscriber, ResponseBody.create(body.contentType(), body.bytes()), null);
                    }
                } catch (IOException e) {
                    deliver(subscriber, null, new Throwable(e, -1));
                }
            }
        });
    }

    private static void deliver(final BaseSubscriber<ResponseBody> subscriber, final ResponseBody body, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) subscriber.onError(error);
            else subscriber.onNext(body);
            subscriber.onCompleted();
        });
    }

    public static final class Builder {
        private final Map<String, String> headers = new HashMap<>();
        private Map<String, Object> parameters = new HashMap<>();
        private int connectTimeout = 10;
        private int writeTimeout = 10;
        private String baseUrl = "";

        public Builder(Context context) {
        }

        /** Parameters sent with every post; the map is read at each call, not copied. */
        public Builder addParameters(Map<String, Object> parameters) {
            this.parameters = parameters;
            return this;
        }

        /** Seconds. */
        public Builder connectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        /** Seconds. */
        public Builder writeTimeout(int timeout) {
            writeTimeout = timeout;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /** Headers sent with every request (a body's own Content-Type wins over a header). */
        public Builder addHeader(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        /** OkHttp caches no POST replies, and this client only POSTs: nothing to set up. */
        public Builder addCache(boolean cache) {
            return this;
        }

        /** Request logging is not part of this stand-in. */
        public Builder addLog(boolean log) {
            return this;
        }

        public Novate build() {
            return new Novate(this);
        }
    }
}
