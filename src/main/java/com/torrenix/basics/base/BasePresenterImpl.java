/*
 * Contract for presenters that bind to a view of type V and later release it.
 */
package com.torrenix.basics.base;

public interface BasePresenterImpl<V extends BaseViewImpl> {
    /**
     * 绑定View
     */
    void attachView(V view);

    /**
     * 解绑View
     */
    void detachView();

}
