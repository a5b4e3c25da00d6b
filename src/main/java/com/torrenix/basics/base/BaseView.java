/*
 * View contract used by BaseFragment and BasePresenter: a loading indicator, toasts and a Context,
 * built on the BaseViewImpl marker.
 */
package com.torrenix.basics.base;

import android.content.Context;

public interface BaseView extends BaseViewImpl {

    /**
     * 隐藏加载中
     */
    void hideLoading();

    /**
     * 请求网络-显示加载中
     *
     * @param message 显示文案
     */
    void showLoading(String message);

    /**
     * 显示吐司
     */
    void showToast(String message);

    Context getContext();
}
