package com.torrenix.library.http.callback;

import com.torrenix.library.http.model.Response;
import com.torrenix.library.http.request.base.Request;

/**
 * What Request.execute calls: onStart, convertResponse (off the main thread), then onSuccess or
 * onError, then onFinish. callback.AbstractCallback implements it.
 */
public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
