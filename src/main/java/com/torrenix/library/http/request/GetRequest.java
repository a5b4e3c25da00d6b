/*
 * Builds GET requests: Request.build hands over the merged common and own params, and newBuilder
 * adds each one as an encoded query parameter after any query the url already has, in map order.
 * The overrides only narrow the return type.
 */
package com.torrenix.library.http.request;

import com.torrenix.library.http.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

/** GET with the params in the query string. */
public class GetRequest<T> extends Request<T, GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    // Covariant returns keep a chain on the raw type (HttpClient.get(url).params(..).tag(..)) typed as GetRequest.
    @Override public GetRequest params(String key, Object value) { return super.params(key, value); }
    @Override public GetRequest params(Object bean) { return super.params(bean); }
    @Override public GetRequest tag(Object tag) { return super.tag(tag); }
    @Override public GetRequest mock(boolean mock) { return super.mock(mock); }
    @Override public GetRequest mockUrl(String mockUrl) { return super.mockUrl(mockUrl); }

    @Override
    protected okhttp3.Request.Builder newBuilder(HttpUrl url, Map<String, String> params) {
        HttpUrl.Builder b = url.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            b.addQueryParameter(e.getKey(), e.getValue());
        }
        return new okhttp3.Request.Builder().url(b.build()).get();
    }
}
