/*
 * Converts each response into T through ResponseConverter. It uses clazz when that is set;
 * otherwise T is resolved from the subclass's generic superclass.
 */
package com.torrenix.basics.http.callback;

import com.torrenix.library.http.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import callback.AbstractCallback;
import okhttp3.Response;

/**
 * 指定response转换为指定class
 *
 */
public abstract class TypedCallback<T> extends AbstractCallback<T> {
    private Class<T> clazz;
    private Type resolvedType;

    @Override
    public T convertResponse(Response response) throws Throwable {
        if (resolvedType == null) {
            if (clazz != null) {
                ResponseConverter<T> converter = new ResponseConverter<>(clazz);
                return converter.convertResponse(response);
            } else {
                // The resolved type is cached in resolvedType, so later calls skip the reflection.
                resolvedType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            }
        }
        ResponseConverter<T> converter = new ResponseConverter<>(resolvedType);
        return converter.convertResponse(response);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
    }

}
