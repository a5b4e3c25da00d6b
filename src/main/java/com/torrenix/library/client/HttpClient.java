package com.torrenix.library.client;

import android.app.Application;

import com.torrenix.library.http.model.HttpHeaders;
import com.torrenix.library.http.model.HttpParams;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.http.request.PostRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * OkGo-style HTTP entry: holds the OkHttpClient, base url and common headers/params that every
 * Request uses, makes requests, and cancels or looks up running calls by their tag.
 */
public final class HttpClient {

    private static final HttpClient INSTANCE = new HttpClient();

    private Application context;
    private OkHttpClient okHttpClient;
    private String baseUrl;
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final HttpParams commonParams = new HttpParams();

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public HttpClient init(Application app) {
        context = app;
        return this;
    }

    public Application getContext() {
        return context;
    }

    public HttpClient setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public HttpClient setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public HttpClient addCommonHeaders(HttpHeaders headers) {
        commonHeaders.headersMap.putAll(headers.headersMap);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public HttpClient addCommonParams(HttpParams params) {
        commonParams.urlParamsMap.putAll(params.urlParamsMap);
        return this;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    /** The queued and running calls made with this tag. */
    private List<Call> calls(Object tag) {
        List<Call> calls = new ArrayList<>();
        for (List<Call> list : Arrays.asList(getOkHttpClient().dispatcher().queuedCalls(),
                getOkHttpClient().dispatcher().runningCalls())) {
            for (Call call : list) {
                if (tag != null && tag.equals(call.request().tag())) {
                    calls.add(call);
                }
            }
        }
        return calls;
    }

    public void cancelTag(Object tag) {
        for (Call call : calls(tag)) {
            call.cancel();
        }
    }

    public void cancelAll() {
        getOkHttpClient().dispatcher().cancelAll();
    }

    public boolean isTagRunning(Object tag) {
        return !calls(tag).isEmpty();
    }
}
