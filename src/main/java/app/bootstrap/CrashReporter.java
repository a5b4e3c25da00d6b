/*
 * Sets up Bugly crash reporting and forwards caught errors to it. initBugly reads the current
 * process name from /proc, so the process whose name equals the package name (or whose name can't
 * be read) is marked as the upload process. It picks a release or debug app id and attaches the
 * channel, plus the user's id, phone and name when a user is logged in. reportError and
 * reportErrorWithCause log the message locally, then post it as a caught exception.
 */
package app.bootstrap;

import android.app.Application;
import android.text.TextUtils;

import com.torrenix.doctor.app.GlobalEnv;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.library.utils.log.Logger;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.webank.Bugly;
import com.tencent.bugly.webank.BuglyStrategy;
import com.tencent.bugly.webank.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 崩溃日志收集
 */

public class CrashReporter {
    /**
     * Reads the first line of /proc/<pid>/cmdline, which holds the process name, and trims it;
     * String.trim also strips trailing NUL padding, since it removes any char at or below space.
     * Returns null if the file can't be opened or read, or if it is empty.
     */
    public static String readProcessName(int pid) {
        BufferedReader cmdlineReader = null;

        try {
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        } finally {
            try {
                if (cmdlineReader != null) {
                    cmdlineReader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * 初始化腾讯Bugly
     *
     * @param app 应用上下文
     */
    public static void initBugly(Application app) {
        // 获取当前包名
        String packageName = app.getPackageName();
        // 获取当前进程名
        String processName = readProcessName(android.os.Process.myPid());

        // 初始化Bugly
        BuglyStrategy strategy = new BuglyStrategy();
        // 设置是否为上报进程
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 设置回调
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback());
        // 启动Bugly
        Bugly.init(app, GlobalEnv.isRelease() ? "YOUR_BUGLY_APP_ID_RELEASE" : "YOUR_BUGLY_APP_ID_DEBUG",
                false, strategy);
        // 设置渠道
        strategy.setAppChannel(GlobalEnv.getChannel());
        // 不标记为开发设备
        com.tencent.bugly.crashreport.CrashReport.setIsDevelopmentDevice(app, false);
        // 上报用户渠道
        com.tencent.bugly.crashreport.CrashReport.putUserData(app, "channel", GlobalEnv.getChannel());
        // User fields are attached only when a user is present; otherwise reports carry only the
        // channel data.
        if (UserManager.getInstance().getUser() != null) {
            // 设置userId
            com.tencent.bugly.crashreport.CrashReport.setUserId(UserManager.getInstance().getUser().phone);
            // 上报userId
            com.tencent.bugly.crashreport.CrashReport.putUserData(app, "userId", UserManager.getInstance().getUser().userId + "");
            // 上报用户电话
            com.tencent.bugly.crashreport.CrashReport.putUserData(app, "userPhone", UserManager.getInstance().getUser().phone);
            // 上报用户姓名
            com.tencent.bugly.crashreport.CrashReport.putUserData(app, "userName", UserManager.getInstance().getUser().name);
        }
        BuglyLog.setCache(GlobalEnv.isRelease() ? 10 * 1024 : 3 * 1024);  //设置 Bugly 日志缓存大小
    }

    public static void reportError(String err) {
        Logger.d("CrashLog", err);
        com.tencent.bugly.crashreport.CrashReport.postCatchedException(new Throwable(err));
    }

    public static void reportErrorWithCause(String err, String cause) {
        Logger.d("CrashLog", err + cause);
        // Wraps the cause text as a nested Throwable so the posted report shows it as the
        // exception's cause.
        com.tencent.bugly.crashreport.CrashReport.postCatchedException(new Throwable(err, new Throwable(cause)));
    }
}
