/*
 * Registers one log adapter that sends messages to LogPrinter under the tag AppLog, with logcat
 * output off and stack depth 0.
 */
package app.bootstrap;

import com.torrenix.library.utils.log.LogConfig;
import app.logging.LogPrinter;
import com.torrenix.library.utils.log.Logger;
import com.torrenix.library.utils.log.LogAdapter;

/**
 * 日志系统配置
 */
public class LogConfigurer {

    /**
     * 初始化日志
     */
    public static void initLogger() {
        LogConfig config = LogConfig.builder()
                .showInLogcat(false)
                .printer(new LogPrinter())
                .stackDepth(0)
                .tag("AppLog")
                .build();

        Logger.addLogAdapter(new LogAdapter(config));
    }

}
