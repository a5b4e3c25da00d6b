// Stand-in for the DCloud uni-mini-program SDK: answer to a call from the mini program's JS.
package io.dcloud.feature.unimp;

public interface DCUniMPJSCallback {
    void invoke(Object data);
}
