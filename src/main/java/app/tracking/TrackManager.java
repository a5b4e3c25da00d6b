/*
 * Entry point of the tracking code: init configures LogChannel, switches reporting on, installs
 * hooks and starts UI tap tracking, and report turns a LogEvent into a raw map for EventProcessor.
 * Reports made before init, or with a null event, are dropped.
 */
package app.tracking;

import android.app.Application;

import com.torrenix.doctor.app.BaseApp;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TrackManager {

    private static TrackManager instance;

    private volatile boolean enabled = false;

    private TrackManager() {
    }

    public static TrackManager getInstance() {
        if (instance == null) {
            instance = new TrackManager();
        }
        return instance;
    }

    public void init(String appName, BodyProvider provider, List<String> blacklist, List<String> domains) {
        LogChannel.getInstance().init(appName, provider, blacklist, domains);
        // Set only after LogChannel.init returns, so events reach the channel once it is
        // configured.
        enabled = true;

        TrackHooks.install();

        // 初始化 UI 事件采集
        try {
            Application app = BaseApp.getContext();
            if (app != null) {
                UiEventTracker.register(app);
            }
        } catch (Throwable ignore) {
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void report(LogEvent event) {

        if (!enabled) return;

        if (event == null) return;

        Map<String, Object> raw = new LinkedHashMap<>();
        raw.put("type", event.getType());
        raw.put("level", event.getLevel());
        raw.put("body", event.getBody());
        // Left out when null, so the map then has no extend key.
        if (event.getExtend() != null) {
            raw.put("extend", event.getExtend());
        }

        EventProcessor.getInstance().process(raw);
    }
}
