// Stand-in for xUtils 3 (org.xutils): the HTTP engine behind x.http().
// Written for this project from its callers; not the library's code. It hands the requests to
// OkHttp 2.7.5 (the app's own HTTP client) on OkHttp's background threads and delivers every
// callback on the main Looper through android.os.Handler.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.xutils.common.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sends a RequestParams as GET (query string) or POST (form body, or multipart/form-data when
 * setMultipart(true) or a file part is present). The callback receives the body as a String, or,
 * when a save path is set, the saved File. A non-2xx status is an error.
 */
public final class HttpManager {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /** Minimum time between two download progress reports. */
    private static final long PROGRESS_INTERVAL_MS = 300;

    private final OkHttpClient client = new OkHttpClient();

    /** GET replies kept for RequestParams.setCacheMaxAge, by full URL. */
    private final Map<String, CachedReply> cache = new HashMap<>();

    private static final class CachedReply {
        final String body;
        final long time;

        CachedReply(String body, long time) {
            this.body = body;
            this.time = time;
        }
    }

    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("GET", params, callback);
    }

    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("POST", params, callback);
    }

    private <T> Callback.Cancelable request(String method, RequestParams params, Callback.CommonCallback<T> callback) {
        final Task<T> task = new Task<>(params, callback);
        task.handler.post(new Runnable() {
            @Override
            public void run() {
                if (task.callback instanceof Callback.ProgressCallback) {
                    Callback.ProgressCallback<T> progress = (Callback.ProgressCallback<T>) task.callback;
                    progress.onWaiting();
                    progress.onStarted();
                }
            }
        });

        HttpUrl parsed = HttpUrl.parse(params.getUri());
        if (parsed == null) {
            task.fail(new IOException("unusable url: " + params.getUri()));
            return task;
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (RequestParams.Param p : params.getQueryParams()) {
            if (p.value != null) {
                urlBuilder.addQueryParameter(p.name, (String) p.value);
            }
        }
        HttpUrl url = urlBuilder.build();
        final String cacheKey = url.toString();

        final boolean toFile = params.getSaveFilePath() != null;
        // In this stub the cache is a map held in memory by this manager and is lost with it. Only
        // GET replies read as text with a positive max age use it, whereas xUtils keeps cached
        // replies on disk.
        final boolean useCache = "GET".equals(method) && !toFile && params.getCacheMaxAge() > 0;
        if (useCache) {
            CachedReply cached;
            synchronized (cache) {
                cached = cache.get(cacheKey);
            }
            if (cached != null && System.currentTimeMillis() - cached.time < params.getCacheMaxAge()) {
                task.succeed(cached.body);
                return task;
            }
        }

        Request.Builder builder = new Request.Builder().url(url);
        for (RequestParams.Param h : params.getHeaders()) {
            if (h.value != null) {
                builder.addHeader(h.name, (String) h.value);
            }
        }

        final File target = toFile ? new File(params.getSaveFilePath()) : null;
        final File partial = toFile ? new File(params.getSaveFilePath() + ".tmp") : null;
        if (toFile && params.isAutoResume() && partial.length() > 0) {
            builder.header("Range", "bytes=" + partial.length() + "-");
        }

        if ("POST".equals(method)) {
            builder.post(buildBody(params));
        } else {
            builder.get();
        }

        final Call call = client.newCall(builder.build());
        task.call = call;
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                task.fail(e);
            }

            @Override
            public void onResponse(Response response) {
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful()) {
                        // A failing status reaches onError as a plain IOException carrying only
                        // the code and message text. xUtils passes its own HttpException, which
                        // holds the response code.
                        task.fail(new IOException("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    if (toFile) {
                        File saved = save(task, body, response.code() == 206, partial, target);
                        if (saved != null) {
                            task.succeed(saved);
                        }
                    } else {
                        String text = body.string();
                        if (useCache) {
                            synchronized (cache) {
                                cache.put(cacheKey, new CachedReply(text, System.currentTimeMillis()));
                            }
                        }
                        task.succeed(text);
                    }
                } catch (IOException e) {
                    task.fail(e);
                } finally {
                    try {
                        body.close();
                    } catch (IOException ignored) {
                        // the body was read or abandoned; nothing is left to release
                    }
                }
            }
        });
        if (task.isCancelled()) {
            call.cancel();
        }
        return task;
    }

    private static RequestBody buildBody(RequestParams params) {
        boolean hasFile = false;
        for (RequestParams.Param p : params.getBodyParams()) {
            if (p.value instanceof File) {
                hasFile = true;
            }
        }
        if (params.isMultipart() || hasFile) {
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (RequestParams.Param p : params.getBodyParams()) {
                if (p.value instanceof File) {
                    File file = (File) p.value;
                    MediaType type = p.contentType == null ? null : MediaType.parse(p.contentType);
                    multipart.addFormDataPart(p.name, file.getName(),
                            RequestBody.create(type != null ? type : OCTET_STREAM, file));
                } else if (p.value != null) {
                    multipart.addFormDataPart(p.name, (String) p.value);
                }
            }
            return multipart.build();
        }
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (RequestParams.Param p : params.getBodyParams()) {
            if (p.value != null) {
                form.add(p.name, (String) p.value);
            }
        }
        return form.build();
    }

    /**
     * Writes the body to the partial file (appending when the server answered a Range request
     * with 206), reporting progress, then moves it to the target path. Returns null when the
     * task was cancelled meanwhile; the partial file is kept for a later resume.
     */
    private static File save(Task<?> task, ResponseBody body, boolean append, File partial, File target) throws IOException {
        File dir = partial.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long current = append ? partial.length() : 0;
        long length = body.contentLength();
        long total = length < 0 ? -1 : current + length;
        long lastReport = 0;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(partial, append);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (task.isCancelled()) {
                    return null;
                }
                out.write(buffer, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    task.progress(total, current);
                }
            }
        } finally {
            out.close();
        }
        if (task.isCancelled()) {
            return null;
        }
        task.progress(total < 0 ? current : total, current);
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + target);
        }
        if (!partial.renameTo(target)) {
            throw new IOException("cannot move " + partial + " to " + target);
        }
        return target;
    }

    /** One request: ends with exactly one of success, error or cancel, each followed by onFinished. */
    private static final class Task<T> implements Callback.Cancelable {
        final Handler handler = new Handler(Looper.getMainLooper());
        final RequestParams params;
        final Callback.CommonCallback<T> callback;
        final AtomicBoolean ended = new AtomicBoolean();
        volatile boolean cancelled;
        volatile Call call;

        Task(RequestParams params, Callback.CommonCallback<T> callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void cancel() {
            cancelled = true;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
            if (ended.compareAndSet(false, true)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                        callback.onFinished();
                    }
                });
            }
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * In this stub progress is only reported while save writes a download, so isDownloading is
         * always true. xUtils also reports upload progress, passing false.
         */
        void progress(final long total, final long current) {
            if (!(callback instanceof Callback.ProgressCallback)) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        ((Callback.ProgressCallback<T>) callback).onLoading(total, current, true);
                    }
                }
            });
        }

        @SuppressWarnings("unchecked")
        void succeed(final Object result) {
            if (ended.compareAndSet(false, true)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess((T) result);
                        callback.onFinished();
                    }
                });
            }
        }

        void fail(final Throwable error) {
            if (ended.compareAndSet(false, true)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // In this stub isOnCallback is always false, and an exception thrown from
                        // onSuccess is not caught. xUtils catches such an exception and hands it
                        // to onError with isOnCallback true.
                        callback.onError(error, false);
                        callback.onFinished();
                    }
                });
            }
        }
    }
}
