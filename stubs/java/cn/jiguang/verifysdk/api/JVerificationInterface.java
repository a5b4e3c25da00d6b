// Stand-in for JVerification (one-key carrier login): no SIM or carrier gateway here, so login is never available and loginAuth fails.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static boolean debug;
    private static JVerifyUIConfig uiConfig;

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static void init(Context context, int timeoutMillis, RequestCallback<String> callback) {
        main.post(() -> callback.onResult(8000, "init success"));
    }

    /**
     * Always false in this stub, while JVerification checks the SIM card and mobile network.
     */
    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener, AuthPageEventListener pageListener) {
        // No login page opens in this stub, and every call fails with 6001.
        main.post(() -> listener.onResult(6001, "no SIM card: one-key login is not available", ""));
    }
}
