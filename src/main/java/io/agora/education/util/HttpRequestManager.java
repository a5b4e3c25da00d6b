/*
 * Sends GET requests with query parameters and POST requests with a JSON body through HttpClient,
 * handing each result to the caller's GCallback. One eagerly created instance is shared and is set
 * as the tag of every request it sends.
 */
package io.agora.education.util;

import json.JsonObjectBuilder;

import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.http.request.PostRequest;

import http.HttpClient;

public class HttpRequestManager {
    private HttpRequestManager() {
    }

    private static HttpRequestManager instance = new HttpRequestManager();

    public static HttpRequestManager getInstance() {
        return instance;
    }

    /**
     * Builds the GET from the URL, tags it with the shared instance, attaches queryParam as its
     * parameters and executes it with the callback; the casts restore the GetRequest type after
     * the chained calls.
     */
    public void getRequest(String url, Object queryParam, GCallback callback) {
        ((GetRequest) ((GetRequest) HttpClient.get(url)
                .tag(this))
                .params(queryParam)).execute(callback);
    }

    /**
     * The body is whatever jsonObjectBuilder.toString() returns, so a null builder throws
     * NullPointerException before any request is built.
     */
    public void postRequest(String url, JsonObjectBuilder jsonObjectBuilder, GCallback callback) {
        ((PostRequest) ((PostRequest) HttpClient.post(url)
                .tag(this))
                .upJson(jsonObjectBuilder.toString())).execute(callback);
    }
}
