// Stand-in for TUIKit: result of a TUIKit call.
package com.tencent.qcloud.tim.uikit.base;

public interface IUIKitCallBack<T> {
    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
