package com.torrenix.doctor.net.api.model;

import com.torrenix.doctor.net.api.exception.ResultException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Base of the reply types. Java, so that Kotlin callers may read isSuccess/baseData/baseCode/baseMessage as
 * properties while Kotlin subclasses override the getters as funs.
 */
public class GJBaseResponse<T> {

    public T checkOutResult() throws ResultException {
        return checkOutResult(e -> Unit.INSTANCE);
    }

    /** A success with null data throws NullPointerException; use checkOutResultWithNull when data may be absent. */
    public T checkOutResult(Function1<Throwable, Unit> onFailCallback) throws ResultException {
        T data = checkOutResultWithNull(onFailCallback);
        if (data == null) {
            throw new NullPointerException();
        }
        return data;
    }

    public T checkOutResultWithNull() throws ResultException {
        return checkOutResultWithNull(e -> Unit.INSTANCE);
    }

    /** The callback runs before the throw, so it sees every failure while the caller still gets the exception. */
    public T checkOutResultWithNull(Function1<Throwable, Unit> onFailCallback) throws ResultException {
        if (isSuccess()) {
            return getBaseData();
        }
        ResultException exception = new ResultException(getBaseCode(), getBaseMessage());
        onFailCallback.invoke(exception);
        throw exception;
    }

    public boolean isSuccess() {
        return true;
    }

    public String getBaseCode() {
        return "-1";
    }

    public T getBaseData() {
        return null;
    }

    public String getBaseMessage() {
        return "请求失败！";
    }
}
