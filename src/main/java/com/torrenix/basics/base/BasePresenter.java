/*
 * Presenter base that holds a BaseView between attachView and detachView and forwards network
 * callbacks to it as loading and toast calls. Each callback acts only when a view is bound and the
 * request is blocking. isCancel turns true once detachView has cleared the view.
 */
package com.torrenix.basics.base;

import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.NetworkParam;

import http.HttpClient;

public class BasePresenter<V extends BaseView> implements BasePresenterImpl<V>, NetListener {

    //View接口类型的引用
    private V mView;

    @Override
    public void attachView(V mView) {
        this.mView = mView;
    }

    @Override
    public void detachView() {
        // Unregisters the view object, not the presenter, from HttpClient before dropping the
        // reference.
        HttpClient.getInstance().unregister(mView);
        mView = null;
    }

    public V getView() {
        return mView;
    }

    @Override
    public boolean isCancel() {
        return !isViewBind();
    }

    public boolean isViewBind() {
        return mView != null;
    }

    @Override
    public void onNetEnd(NetworkParam params) {
        if (params != null) {
            if (isViewBind() && params.block) {
                getView().hideLoading();
            }
        }
    }

    @Override
    public void onNetError(NetworkParam params) {
        if (params != null) {
            if (isViewBind() && params.block) {
                // Shows a fixed message whatever the error, and only for blocking requests.
                getView().showToast("服务异常");
            }
        }

    }

    @Override
    public void onNetStart(NetworkParam params) {
        if (params != null) {
            if (isViewBind() && params.block) {
                getView().showLoading(params.loadMsg);
            }
        }
    }

}
