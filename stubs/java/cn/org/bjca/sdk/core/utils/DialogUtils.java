// Stand-in for the BJCA signing SDK: the stand-in shows no loading dialog, so there is none to close.
package cn.org.bjca.sdk.core.utils;

public class DialogUtils {
    public static void closeLoading() {
    }
}
