/*
 * Turns each Results emission into callbacks: Start shows the view's loading indicator with
 * showMsg, and Failure and Success call the subclass hook and then onFinally, which hides the
 * indicator and drops the view. Because onFinally clears baseView, a Start that arrives after the
 * first Success or Failure shows no loading.
 */
package com.torrenix.doctor.net.api.result;

import androidx.lifecycle.Observer;

import com.torrenix.basics.base.BaseView;
import com.torrenix.doctor.net.api.exception.ApiException;
import com.torrenix.doctor.net.api.viewstate.Results;

public abstract class ResultsObserver<T> implements Observer<Results<T>> {
    private String showMsg = "加载中";
    public BaseView baseView;

    public ResultsObserver(BaseView baseView) {
        this.baseView = baseView;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }

    @Override
    public void onChanged(Results<T> result) {
        // Results of any other type are ignored, and Start does not call onFinally, so the loading
        // stays until a Failure or Success arrives.
        if (result instanceof Results.Failure) {
            onFailure(((Results.Failure) result).getError());
            onFinally();
        } else if (result instanceof Results.Success) {
            onSuccess((T) ((Results.Success) result).getData());
            onFinally();
        } else if (result instanceof Results.Start) {
            onStart();
        }
    }

    protected void onStart() {
        if (null != baseView) {
            baseView.showLoading(showMsg);
        }
    }

    /**
     * Hides the loading view and drops the view reference.
     */
    protected void onFinally() {
        if (null != baseView) {
            baseView.hideLoading();
        }
        baseView = null;
    }

    protected abstract void onFailure(ApiException error);

    protected abstract void onSuccess(T data);

}
