/*
 * Holds the app's channel and environment mode as static state, set up once by init. The channel
 * is read from KvStore; when that is empty, it is read from the GJ_CHANNEL manifest meta-data and
 * cached back. The environment mode prefers the value last saved under mEnvModel; otherwise it is
 * derived from the build type. The build type is the literal "release" here, so isRelease is true
 * and isDebug and isBeta are false.
 */
package com.torrenix.doctor.app;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.torrenix.library.utils.DeviceUtils;
import com.torrenix.library.utils.KvStore;

public class GlobalEnv {
    private static String channel = "doctor";
    /**
     * 当前进程名
     */
    private static String processName = "";

    /**
     * 配置当前环境
     */
    private static int envModel;

    public static int getEnvModel() {
        return envModel;
    }

    public static void init(Application context) {
        channel = KvStore.getInstance(context).getString2("GJ_CHANNEL");
        if (TextUtils.isEmpty(channel)) {
            channel = DeviceUtils.getMetaDataValue(context, "GJ_CHANNEL");
            KvStore.getInstance(context).putString("GJ_CHANNEL", channel);
        }
        processName = DeviceUtils.getCurrentProcessName(context);
        Log.v("GlobalEnv", "channel=" + channel);

        // -1 means nothing was saved, and any saved value of 0 or more wins, so a mode chosen
        // through setEnvModel survives restarts; for example, a saved 2 keeps the beta hosts in
        // AppUrlProvider.
        int cachedEnv = KvStore.getInstance(context).getIntWithDefault("mEnvModel", -1);
        if (cachedEnv > -1) {
            envModel = cachedEnv;
        } else {
            if (TextUtils.equals("release", "debug")) {
                setEnvModel(0);
            } else if (TextUtils.equals("release", "release")) {
                setEnvModel(1);
            } else if (TextUtils.equals("release", "beta")) {
                setEnvModel(2);
            }
        }
    }

    public static boolean isDebug() {
        return TextUtils.equals("release", "debug");
    }

    public static boolean isRelease() {
        return TextUtils.equals("release", "release");
    }

    public static boolean isBeta() {
        return TextUtils.equals("release", "beta");
    }

    public static void setEnvModel(int envModel) {
        GlobalEnv.envModel = envModel;

        // Persisting the mode needs BaseApp's instance to exist.
        KvStore.getInstance(BaseApp.getContext()).putInt("mEnvModel", envModel);
    }

    public static String getChannel() {
        return channel;
    }

    /** True for builds of the Huyi channel (GJ_CHANNEL "huyi"). */
    public static boolean isHuyiChannel() {
        return TextUtils.equals("huyi", channel);
    }
}
