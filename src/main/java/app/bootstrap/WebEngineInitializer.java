/*
 * Turns on two TBS settings, then starts X5 environment setup with a callback that logs whether
 * the view initialised. An exception thrown by setup is reported to CrashReporter tagged X5
 * instead of propagating.
 */
package app.bootstrap;

import android.app.Application;

import com.torrenix.library.utils.log.Logger;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

/**
 * WebView 引擎初始化器（X5 内核）
 */
public class WebEngineInitializer {

    /**
     * 初始化 X5 浏览器内核
     */
    public static void initX5Engine(Application app) {
        // 启用 speedy classloader 与 dexloader service
        HashMap<String, Object> settingsMap = new HashMap<>();
        settingsMap.put("use_speedy_classloader", true);
        settingsMap.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(settingsMap);

        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                // x5 内核初始化完成的回调
                Logger.log("app onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        try {
            QbSdk.initX5Environment(app, callback);
        } catch (Exception e) {
            // Only the exception message is passed, so a null message produces the local log text
            // X5null.
            CrashReporter.reportErrorWithCause("X5", e.getMessage());
        }
    }
}
