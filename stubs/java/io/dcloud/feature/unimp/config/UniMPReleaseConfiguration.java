// Stand-in for the DCloud uni-mini-program SDK: the .wgt file to release.
package io.dcloud.feature.unimp.config;

public class UniMPReleaseConfiguration {
    public String wgtPath;
}
