/*
 * Builds POST requests whose body kind depends on what the caller set before execute: a JSON
 * string wins over files, and files win over a plain form. upJson, upObject and addFileParam only
 * store state on the instance, and newBuilder reads it together with the merged common and own
 * params when Request.build runs.
 */
package com.torrenix.library.http.request;

import com.google.gson.Gson;
import com.torrenix.library.http.model.HttpParams;
import com.torrenix.library.http.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * POST. The body is the JSON given to upJson/upObject (params then go in the query string), a
 * multipart form when files were added, or else a url-encoded form of the params.
 */
public class PostRequest<T> extends Request<T, PostRequest> {

    /**
     * Holds the last JSON given to upJson or upObject, since a later call replaces it. Any
     * non-null value switches the body to JSON.
     */
    private String json;
    /**
     * Maps part name to file. Adding the same key again replaces the earlier file, and insertion
     * order is the part order.
     */
    private final LinkedHashMap<String, File> files = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    // Covariant returns keep a chain on the raw type (HttpClient.get(url).params(..).tag(..)) typed as PostRequest.
    @Override public PostRequest params(String key, Object value) { return super.params(key, value); }
    @Override public PostRequest params(Object bean) { return super.params(bean); }
    @Override public PostRequest tag(Object tag) { return super.tag(tag); }
    @Override public PostRequest mock(boolean mock) { return super.mock(mock); }
    @Override public PostRequest mockUrl(String mockUrl) { return super.mockUrl(mockUrl); }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest upJson(org.json.JSONObject json) {
        return upJson(json.toString());
    }

    public PostRequest upObject(Object bean) {
        return upJson(new Gson().toJson(bean));
    }

    public PostRequest addFileParam(String key, File file) {
        files.put(key, file);
        return this;
    }

    @Override
    protected okhttp3.Request.Builder newBuilder(HttpUrl url, Map<String, String> params) {
        RequestBody body;
        // The params cannot share a JSON body, so they move to the query string, as in GetRequest.
        if (json != null) {
            HttpUrl.Builder b = url.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
            url = b.build();
            body = RequestBody.create(json, HttpParams.MEDIA_TYPE_JSON);
        } else if (!files.isEmpty()) {
            // Params go first as text parts, then one file part per entry.
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                // The type is guessed from the file name alone. When the guess is null, for
                // example for an unknown extension, the part is sent as application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(e.getValue().getName());
                b.addFormDataPart(e.getKey(), e.getValue().getName(), RequestBody.create(e.getValue(),
                        MediaType.parse(type == null ? "application/octet-stream" : type)));
            }
            body = b.build();
        } else {
            // With neither JSON nor files, the params form an url-encoded body, which is an empty
            // form when there are no params.
            FormBody.Builder b = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.add(e.getKey(), e.getValue());
            }
            body = b.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body);
    }
}
