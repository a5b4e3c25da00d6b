// Stand-in for the DCloud uni-mini-program SDK: result callback (code 1 is success).
package io.dcloud.feature.sdk.Interface;

public interface ICallBack {
    Object onCallBack(int code, Object args);
}
