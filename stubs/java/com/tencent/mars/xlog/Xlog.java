// Stand-in for Mars xlog: open() sets the level and starts appending plain-text lines to <logDir>/<prefix>_<yyyyMMdd>.xlog.
package com.tencent.mars.xlog;

public class Xlog {
    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir, String namePrefix, String pubKey) {
        Log.open(level, logDir, namePrefix);
    }
}
