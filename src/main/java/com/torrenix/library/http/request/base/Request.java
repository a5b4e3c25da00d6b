package com.torrenix.library.http.request.base;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import http.HttpClient;
import com.torrenix.library.http.callback.Callback;
import com.torrenix.library.http.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * One HTTP call built fluently and run through HttpClient's OkHttpClient. A url without a scheme
 * is joined to HttpClient's base url; the common headers and params are added to every request.
 * The setters return R raw, as callers cast the chain back to their own request type.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected Object tag;
    private boolean mock;
    private String mockUrl;

    protected Request(String url) {
        this.url = url;
    }

    public R params(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
        return (R) this;
    }

    /** Each non-null primitive field of bean, as Gson sees it, becomes a parameter. */
    public R params(Object bean) {
        if (bean != null) {
            for (Map.Entry<String, JsonElement> e : new Gson().toJsonTree(bean).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    params.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** With mock true the call goes to mockUrl instead of url. */
    public R mock(boolean mock) {
        this.mock = mock;
        return (R) this;
    }

    public R mockUrl(String mockUrl) {
        this.mockUrl = mockUrl;
        return (R) this;
    }

    protected abstract okhttp3.Request.Builder newBuilder(HttpUrl url, Map<String, String> params);

    private okhttp3.Request build() {
        HttpClient client = HttpClient.getInstance();
        String target = mock && mockUrl != null ? mockUrl : url;
        if (!target.startsWith("http") && client.getBaseUrl() != null) {
            String base = client.getBaseUrl();
            target = base.endsWith("/") && target.startsWith("/") ? base + target.substring(1)
                    : base.endsWith("/") || target.startsWith("/") ? base + target : base + "/" + target;
        }
        Map<String, String> all = new LinkedHashMap<>(client.getCommonParams().urlParamsMap);
        all.putAll(params);
        okhttp3.Request.Builder builder = newBuilder(HttpUrl.get(target), all).tag(Object.class, tag);
        for (Map.Entry<String, String> h : client.getCommonHeaders().headersMap.entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        return builder.build();
    }

    private Call newCall() {
        return HttpClient.getInstance().getOkHttpClient().newCall(build());
    }

    /** Runs the call in the background; the callback's events arrive on the main thread. */
    public void execute(Callback<?> callback) {
        final Callback<Object> cb = (Callback<Object>) callback;
        final Call call;
        try {
            call = newCall();
        } catch (RuntimeException e) {
            MAIN.post(() -> {
                cb.onStart((Request) this);
                cb.onError(new Response<>(null, e, null));
                cb.onFinish();
            });
            return;
        }
        MAIN.post(() -> cb.onStart((Request) this));
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!c.isCanceled()) {
                    deliver(cb, new Response<>(null, e, null), MAIN);
                }
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                Response<Object> response = convert(cb, raw);
                if (!c.isCanceled()) {
                    deliver(cb, response, MAIN);
                }
            }
        });
    }

    /** Sends the call in the background; the answer is not read. */
    public void execute() {
        newCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                raw.close();
            }
        });
    }

    /** Runs the call on the calling thread and calls back on it too. */
    public void executeSync(Callback<?> callback) {
        Callback<Object> cb = (Callback<Object>) callback;
        cb.onStart((Request) this);
        Response<Object> response;
        try {
            response = convert(cb, newCall().execute());
        } catch (IOException | RuntimeException e) {
            response = new Response<>(null, e, null);
        }
        deliver(cb, response, null);
    }

    private static Response<Object> convert(Callback<Object> cb, okhttp3.Response raw) {
        try {
            return new Response<>(cb.convertResponse(raw), null, raw);
        } catch (Throwable t) {
            return new Response<>(null, t, raw);
        } finally {
            raw.close();
        }
    }

    private static void deliver(Callback<Object> cb, Response<Object> response, Handler handler) {
        Runnable r = () -> {
            if (response.isSuccessful()) {
                cb.onSuccess(response);
            } else {
                cb.onError(response);
            }
            cb.onFinish();
        };
        if (handler == null) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
