// Stand-in for XUpdate: app-wide update settings and the entry point of a version check.
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import java.util.Map;
import java.util.TreeMap;

public class XUpdate {
    private static final XUpdate INSTANCE = new XUpdate();
    final Map<String, Object> params = new TreeMap<>();
    Application app;
    boolean debug, autoMode, isGet, wifiOnly;
    String apkCacheDir;
    IUpdateHttpService httpService;
    IUpdateParser parser;
    private OnUpdateFailureListener failureListener;

    public static XUpdate get() { return INSTANCE; }

    public static UpdateManager.Builder newBuild(Context context) { return new UpdateManager.Builder(context); }

    /** debug: log checks and failures. */
    public XUpdate debug(boolean debug) { this.debug = debug; return this; }

    /** init. */
    public void init(Application application) { app = application; }

    /** isAutoMode: download and install without prompting. */
    public XUpdate isAutoMode(boolean autoMode) { this.autoMode = autoMode; return this; }

    /** isGet: check with GET instead of POST. */
    public XUpdate isGet(boolean isGet) { this.isGet = isGet; return this; }

    /** isWifiOnly: check only on Wi-Fi. */
    public XUpdate isWifiOnly(boolean wifiOnly) { this.wifiOnly = wifiOnly; return this; }

    /** param: sent with every check. */
    public XUpdate param(String key, Object value) { params.put(key, value); return this; }

    /** setApkCacheDir. */
    public XUpdate setApkCacheDir(String apkCacheDir) { this.apkCacheDir = apkCacheDir; return this; }

    /** setIUpdateHttpService. */
    public XUpdate setIUpdateHttpService(IUpdateHttpService httpService) { this.httpService = httpService; return this; }

    /** setIUpdateParser. */
    public XUpdate setIUpdateParser(IUpdateParser parser) { this.parser = parser; return this; }

    /** setOnUpdateFailureListener. */
    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) { failureListener = listener; return this; }

    public XUpdate setFailureListener(OnUpdateFailureListener listener) { return setOnUpdateFailureListener(listener); }

    void fail(int code, String message) {
        if (debug) Log.w("XUpdate", code + ": " + message);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failureListener != null) failureListener.onFailure(new UpdateError(code, message));
        });
    }
}
