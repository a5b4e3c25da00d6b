/*
 * Carries one event's type, level and body to TrackManager.report, which copies them into a map;
 * extend is copied there only when it is non-null.
 */
package app.tracking;

import java.util.Map;

public class LogEvent {

    private String type;
    private String level;
    private Map<String, Object> body;
    private Object extend;

    public LogEvent(String type, String level, Map<String, Object> body) {
        this.type = type;
        this.level = level;
        this.body = body;
    }

    public Map<String, Object> getBody() {
        return body;
    }

    public Object getExtend() {
        return extend;
    }

    public String getLevel() {
        return level;
    }

    public String getType() {
        return type;
    }

}
