// Stand-in for JShare: sharing goes through the WeChat app, absent here, so share reports an error to the listener.
package cn.jiguang.share.android.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class JShareInterface {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        boolean installed;
        try {
            appContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        Throwable error = new Throwable(installed ? "no JShare channel to WeChat on this machine" : "WeChat is not installed");
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new Platform(platformName), Platform.ACTION_SHARE, 40009, error));
    }
}
