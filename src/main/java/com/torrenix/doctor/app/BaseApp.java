/*
 * Sets up the app's libraries in two stages and exposes the application instance statically.
 * onCreate records the instance, gives WebView a per-process data directory, runs the core setup
 * in initSdks only in the main process, and runs EduApplicationManager in every process. A second
 * group of SDKs (analytics, crash reporting, IM, push, share and verification) is started by
 * onEventBus when an SDK_INIT event arrives. HttpLog tracking is switched on later through
 * enableHttpLogSdk. The background flag and the activity list are fed by the ActivityTracker
 * registered in initSdks.
 */
package com.torrenix.doctor.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;

import com.bumptech.glide.request.target.ViewTarget;
import com.torrenix.crash.CaocConfig;
import com.torrenix.doctor.R;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.SplashActivity;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.uc.bean.UserBean;
import com.torrenix.doctor2.module.comm.vm.UserActionViewModel;
import com.torrenix.doctor2.module.work.ForceOfflineManager;
import com.torrenix.doctor2.module.work.InactivityOfflineManager;
import com.torrenix.basics.widgets.update.UpdateInitializer;
import com.torrenix.flipper.FlipperManager;
import com.torrenix.jpush.JPushManager;
import com.torrenix.library.utils.log.XLogHelper;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.gjimmanage.GJImClientManager;

import analytics.AnalyticsTracker;
import app.bootstrap.AppStarter;
import app.bootstrap.CrashReporter;
import app.bootstrap.LogConfigurer;
import app.common.EventPoster;
import app.common.ProcessNameUtils;
import config.AppConfig;
import config.ConfigLoader;
import app.im.TencentIMClient;
import logging.LogUtils;
import app.net.HttpConfig;
import app.chat.push.ImPushManager;
import app.share.ShareHelper;
import app.tracking.TrackManager;

import io.agora.base.PreferenceManager;
import io.agora.education.EduApplicationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

public class BaseApp extends Application {
    @Nullable
    public static final String TAG = "gaoji";
    private static BaseApp instance;
    /**
     * Written by ActivityTracker: set to true once the last started activity stops, and back to
     * false when one starts again.
     */
    public static boolean isBackground = false;

    public static void setBackground(boolean background) {
        isBackground = background;
    }

    /**
     * Replaced in initSdks by the tracker's own list, so it follows created and destroyed
     * activities; in other processes it stays empty.
     */
    public List<Activity> activities = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes outside the main dex can be
        // loaded during startup.
        MultiDex.install(this);
    }

    /**
     * 启用 HttpLogSDK（灰度验证通过后由 GrayConfigManager 调用）
     */
    public void enableHttpLogSdk() {
        // buildUserInfoMap is passed as a method reference and is not invoked here; the four API
        // paths and the empty list are handed to TrackManager as given.
        TrackManager.getInstance().init("doctor-android",
                BaseApp::buildUserInfoMap,
                Arrays.asList(
                        "/noauth/control/appMessage",
                        "/api/bff/doctor/home/my_room",
                        "/api/doctor/queue/chat/count",
                        "/mdd/382/t_center_menu/list"
                ),
                Collections.emptyList()
        );
    }

    // ========== HttpLogSDK 用户信息 ==========
    private static Map<String, Object> buildUserInfoMap() {
        // Reads the current user directly, so a user object must be available when this is called;
        // null text fields become empty strings, doctorId is sent as text, and the LinkedHashMap
        // keeps insertion order.
        UserBean userBean = UserManager.getInstance().getUser();
        Map<String, Object> userInfo = new LinkedHashMap<>();
        userInfo.put("userId", userBean.userId == null ? "" : userBean.userId);
        userInfo.put("phone", userBean.phone == null ? "" : userBean.phone);
        userInfo.put("doctorId", String.valueOf(userBean.doctorId));
        userInfo.put("name", userBean.name == null ? "" : userBean.name);
        userInfo.put("v", 26200);
        return userInfo;
    }


    /**
     * This runs on the main thread each time an event with code SDK_INIT arrives, so every SDK below is
     * initialized again on each delivery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        // Events with any other code are ignored.
        if (event.getCode() == EventConstant.SDK_INIT) {
            AnalyticsTracker.getInstance().init(this);
            CrashReporter.initBugly(this);
            initImClient();
            ImPushManager.init(this);
            ShareHelper.getInstance().init(this);
            JPushManager.getInstance().init(this);
            JCoreInterface.setWakeEnable(this, false);
            JVerificationInterface.setDebugMode(true);
            // The callback only logs the result code and message; a failed init is not retried
            // here.
            JVerificationInterface.init(this, 5000, new RequestCallback<String>() {
                @Override
                public void onResult(int code, String result) {
                    //设置初始化回调
                    Log.d("JIGUANG-APP", "init => code = " + code + " msg = " + result);
                }
            });
            UniSdkHelper.INSTANCE.initUniSdk(this);

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventPoster.postSticky(this);
        // Set before initSdks because GlobalEnv.setEnvModel, reached from GlobalEnv.init, reads
        // BaseApp.getContext().
        instance = this;
        // From Android P on, processes that use WebView need separate data directories, so each
        // process gets its own suffix; the call throws if WebView was already used in this
        // process, and that exception is swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            try {
                WebView.setDataDirectorySuffix(processName);
            } catch (Throwable e) {
            }
        }

        // The main process is the one named after the package; other processes skip initSdks, so
        // MMKV, GlobalEnv and the activity tracker stay uninitialized there.
        if (TextUtils.equals(getPackageName(), ProcessNameUtils.getProcessName(this))) {
            initSdks();
        }
        EduApplicationManager.getInstance().onCreate(this);
    }

    private void initSdks() {
        MMKV.initialize(this);
        initCrashHandler();
        ViewTarget.setTagId(R.id.glideIndexTag);
        GlobalEnv.init(this);
        LogConfigurer.initLogger();// log日志初始化
        FlipperManager.getFlipper().init(getContext());
        AppStarter.initServices(this);
        HttpConfig.initHttp(this);
        UserActionViewModel.Companion.getInstanceLazy().saveItemLog("deviceInfo", "deviceInfo", "deviceInfo");
        UpdateInitializer.init(this);
        PreferenceManager.init(this);
        ConfigLoader.load();
        AppConfig.init();
        ActivityTracker tracker = new ActivityTracker();
        activities = tracker.getActivities();
        registerActivityLifecycleCallbacks(tracker);
        LogUtils.init(this);
        XLogHelper.INSTANCE.init(this);
        // XLog output is turned on only when the build is a release build.
        XLogHelper.enabled = GlobalEnv.isRelease();
        com.torrenix.file.core.FileCoreManager.INSTANCE.init(this, GlobalEnv.isDebug());
        // 强制下线关键流程
        ForceOfflineManager.getInstance().init(this);
        InactivityOfflineManager.getInstance().initTextToSpeech(this);
    }

    /**
     * The crash screen is configured with enabled(false), so the restart, error-detail and 2000 ms
     * crash-interval options apply to a screen that is switched off.
     */
    private void initCrashHandler() {
        // crash 配置
        CaocConfig.Builder.create()
                .backgroundMode(1)
                .enabled(false)
                .showErrorDetails(true)
                .showRestartButton(true)
                .trackActivities(true)
                .minTimeBetweenCrashesMs(2000)
                .errorDrawable(R.mipmap.ic_launcher)
                .restartActivity(SplashActivity.class)
                .apply();
    }

    private void initImClient() {
        GJImClientManager.Companion.getInstance().init(this, new TencentIMClient());
    }


    public static Application getContext() {
        return instance;
    }

    public static BaseApp getInstance() {
        return instance;
    }


    /**
     * Matches by simple class name, so two classes with the same name in different packages count
     * as the same; it scans the live list in order and returns false when the list is empty.
     */
    public boolean isActivityOpened(Class<?> clazz) {
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).getClass().getSimpleName().equals(clazz.getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so this log does not appear on
        // production devices.
        super.onTerminate();
        Log.d("BaseApp", "onTerminate");
    }
}
