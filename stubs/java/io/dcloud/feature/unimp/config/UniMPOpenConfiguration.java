// Stand-in for the DCloud uni-mini-program SDK: page path and extra data to open a mini program with.
package io.dcloud.feature.unimp.config;

import org.json.JSONObject;

public class UniMPOpenConfiguration {
    public JSONObject extraData = new JSONObject();
    public String path;
}
