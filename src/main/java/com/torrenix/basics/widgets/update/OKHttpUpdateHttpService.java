/*
 * Implements the updater's HTTP proxy on the app's shared OkHttpClient. asyncGet and asyncPost
 * send parameters as a query string or as a JSON body and pass the full response text to text().
 * download streams a file to disk with progress, and cancelDownload stops a download found by URL
 * in the downloads map. Callbacks are posted to the main thread through MAIN, because OkHttp
 * reports on its own threads.
 */
package com.torrenix.basics.widgets.update;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import http.HttpClient;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The updater's network: version checks and the APK download, through the app's OkHttpClient. */
public class OKHttpUpdateHttpService implements IUpdateHttpService {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Maps each URL to its running Call; an entry is removed on success, failure or cancel, and a
     * second download of the same URL replaces it.
     */
    private final Map<String, Call> downloads = new ConcurrentHashMap<>();

    @Override
    public void asyncGet(String url, Map<String, Object> params, IUpdateHttpService.Callback callBack) {
        HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Values go through String.valueOf, so a null value is sent as "null".
            b.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        text(new Request.Builder().url(b.build()).get().build(), callBack);
    }

    @Override
    public void asyncPost(String url, Map<String, Object> params, IUpdateHttpService.Callback callBack) {
        // The whole parameter map becomes one JSON object as the body.
        RequestBody body = RequestBody.create(new Gson().toJson(params), MediaType.parse("application/json;charset=utf-8"));
        text(new Request.Builder().url(url).post(body).build(), callBack);
    }

    private void text(Request request, IUpdateHttpService.Callback callBack) {
        HttpClient.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callBack.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    String text = body == null ? "" : body.string();
                    // The body is read on the worker thread before posting, because the try block
                    // closes it.
                    MAIN.post(() -> {
                        if (response.isSuccessful()) {
                            callBack.onSuccess(text);
                        } else {
                            // Non-2xx responses are reported as an IOException carrying the status
                            // code.
                            callBack.onError(new IOException("HTTP " + response.code()));
                        }
                    });
                } catch (IOException e) {
                    MAIN.post(() -> callBack.onError(e));
                }
            }
        });
    }

    @Override
    public void download(String url, String path, String fileName, DownloadCallback callback) {
        // onStart runs on the caller's thread before the request is queued.
        callback.onStart();
        Call call = HttpClient.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build());
        downloads.put(url, call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                downloads.remove(url);
                MAIN.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                File file = new File(path, fileName);
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Missing parent folders are created; the result is not checked.
                    file.getParentFile().mkdirs();
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            // Progress is a fraction from 0 to 1, e.g. 8192 of 16384 bytes gives
                            // 0.5; an unknown length (-1) gives 0.
                            float progress = total > 0 ? done / (float) total : 0f;
                            // One progress post is made for each chunk read, with that chunk's
                            // values captured.
                            MAIN.post(() -> callback.onProgress(progress, total));
                        }
                    }
                    MAIN.post(() -> callback.onSuccess(file));
                } catch (IOException e) {
                    // Any IOException during the download deletes the partly written file.
                    file.delete();
                    MAIN.post(() -> callback.onError(e));
                } finally {
                    downloads.remove(url);
                }
            }
        });
    }

    @Override
    public void cancelDownload(String url) {
        // Removing before cancelling means an unknown or finished URL is simply ignored.
        Call call = downloads.remove(url);
        if (call != null) {
            call.cancel();
        }
    }
}
