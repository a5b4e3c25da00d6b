/*
 * In debug mode, runs the debug checks and tools first; core initialisation with the application
 * then runs in every mode.
 */
package app.bootstrap;

import android.app.Application;

import com.torrenix.doctor.app.GlobalEnv;
import routing.AppCoreInit;

/**
 * 应用启动器，负责各组件的初始化
 */
public class AppStarter {

    /**
     * 初始化应用各项服务
     */
    public static void initServices(Application app) {
        // 仅调试模式下执行
        if (GlobalEnv.isDebug()) {
            AppCoreInit.initDebugChecks();
            AppCoreInit.initDebugTools();
        }
        
        AppCoreInit.init(app);
    }
}
