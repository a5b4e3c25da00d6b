/*
 * Holds shared constants for bridge plugins, currently the scan-code request code 1998.
 */
package com.torrenix.doctor.module.web.plugin;

public class WebBridgePluginContant {

    /**
     * -----------------------------------------scanCodeJSBridge----------------------------------------
     */
    public static final int REUQESTCODE_SCAN_CODE = 1998;
}
