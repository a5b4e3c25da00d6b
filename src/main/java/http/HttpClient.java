/*
 * Holds one shared configuration, reached through instance: the application, base URL,
 * OkHttpClient, cache settings, retry count, and common headers and params. The static post and
 * get build requests on URLs resolved against the base URL, so setBaseUrl must run before requests
 * are built. Cancelling and querying by tag look through the queued and running calls of the
 * current OkHttpClient's dispatcher, matching each call's request tag with equals.
 */
package http;

import android.app.Application;

import com.torrenix.library.http.cache.CacheMode;
import com.torrenix.library.http.model.HttpHeaders;
import com.torrenix.library.http.model.HttpParams;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.http.request.PostRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The app's request entry point (OkGo style): post/get build requests that run on the shared
 * OkHttpClient with the common headers and params; tags let callers cancel or query them.
 */
public class HttpClient {
    /**
     * The single instance that the static methods and getInstance() share.
     */
    public static final HttpClient instance = new HttpClient();

    private Application context;
    /**
     * Empty until setBaseUrl is called, so relative paths pass through unchanged.
     */
    private String baseUrl = "";
    private OkHttpClient okHttpClient = new OkHttpClient();
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime;
    private int retryCount;
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final HttpParams commonParams = new HttpParams();

    public static HttpClient getInstance() {
        return instance;
    }

    /** A path without a scheme is taken relative to the base URL. */
    private static String resolve(String url) {
        // Any URL starting with "http", https included, is kept as it is; a path such as
        // "/user/info" becomes the base URL followed by that path.
        return url.startsWith("http") ? url : instance.baseUrl + url;
    }

    public static PostRequest post(String url) {
        return new PostRequest<>(resolve(url));
    }

    public static GetRequest get(String url) {
        return new GetRequest<>(resolve(url));
    }

    public static PostRequest upJson(String url) {
        return post(url);
    }

    public static PostRequest createRequest(String url) {
        return post(url);
    }

    public HttpClient init(Application app) {
        context = app;
        return this;
    }

    public Application getContext() {
        return context;
    }

    public HttpClient setBaseUrl(String url) {
        baseUrl = url;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Replacing the client puts calls of the old one out of reach of cancelTag and isTagRunning.
     */
    public HttpClient setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public HttpClient setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public HttpClient setCacheTime(long time) {
        cacheTime = time;
        return this;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public HttpClient setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public HttpClient addCommonHeaders(HttpHeaders headers) {
        // Adds to the held headers object; that object itself is kept, so what getCommonHeaders
        // returns reflects later calls.
        commonHeaders.put(headers);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public HttpClient addCommonParams(HttpParams params) {
        commonParams.put(params);
        return this;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    public void cancelTag(Object tag) {
        // A null tag cancels nothing.
        if (tag == null) return;
        // Queued and running calls are checked separately, so a matching call is cancelled
        // whichever state it is in.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public void cancel(Object tag) {
        cancelTag(tag);
    }

    /** Drops the requests of a screen that is going away, so their callbacks no longer reach it. */
    public void unregister(Object tag) {
        cancelTag(tag);
    }

    public void cancelAll() {
        // Cancels every queued and running call of the client, tagged or not.
        okHttpClient.dispatcher().cancelAll();
    }

    /**
     * A call still waiting in the queue counts as running too.
     */
    public boolean isTagRunning(Object tag) {
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) return true;
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) return true;
        }
        return false;
    }

    public boolean hasRequest(Object tag) {
        return isTagRunning(tag);
    }
}
