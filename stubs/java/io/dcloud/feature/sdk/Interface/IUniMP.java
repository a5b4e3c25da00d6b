// Stand-in for the DCloud uni-mini-program SDK: handle of an opened mini program.
package io.dcloud.feature.sdk.Interface;

public interface IUniMP {
    boolean closeTorriLio();

    boolean sendTorriLioEvent(String event, Object data);
}
