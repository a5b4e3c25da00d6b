/*
 * Reshapes the raw event maps that TrackManager.report builds, then hands each map that has a type
 * on to LogChannel.send. "http" bodies are rebuilt with a computed duration and their level lifted
 * to the top of the map, "websocket" events get a copy of their own fields as the body, and
 * "uievent" and unknown types pass through unchanged. The single instance is created on the first
 * getInstance call.
 */
package app.tracking;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventProcessor {

    private static EventProcessor instance;

    private EventProcessor() {}

    public static EventProcessor getInstance() {
        if (instance == null) {
            instance = new EventProcessor();
        }
        return instance;
    }

    private void processUiEvent(Map<String, Object> raw)
    {
    }

    private void processHttp(Map<String, Object> raw) {
        Object bodyObject = raw.get("body");

        // A body that is absent or not a map leaves raw untouched.
        if (!(bodyObject instanceof Map)) {
            return;
        }

        Map<String, Object> oldBody = (Map<String, Object>) bodyObject;

        String url = (String) oldBody.get("url");
        String traceId = (String) oldBody.get("traceId");
        Object startTime = oldBody.get("startTime");
        String method = (String) oldBody.get("method");
        Object requestBody = oldBody.get("input");
        Object responseBody = oldBody.get("output");

        Object level = oldBody.get("level");

        // A level inside the body overrides the one TrackManager put on raw.
        if (level != null) {
            raw.put("level", level);
        }

        Map<String, Object> newBody = new LinkedHashMap<>();

        newBody.put("traceId", traceId);
        newBody.put("method", method);
        newBody.put("url", url);

        if (startTime instanceof Number) {
            // Time since the interceptor recorded startTime: start 1000 and now 1250 give duration
            // 250; without a numeric startTime the key is left out.
            long duration = System.currentTimeMillis() - ((Number) startTime).longValue();
            newBody.put("duration", duration);
        }

        newBody.put("input", requestBody);
        newBody.put("output", responseBody);

        raw.put("body", newBody);
    }

    // 将除 type 外的字段复制到 body 中
    private void processWebsocket(Map<String, Object> raw) {
        // Shallow copy of the whole map, so an existing "body" entry ends up nested inside the new
        // body.
        Map<String, Object> body = new LinkedHashMap<>(raw);
        body.remove("type");
        raw.put("body", body);
    }

    public void process(Map<String, Object> raw) {

        // Null raw or a missing type returns early and nothing is sent.
        if (raw == null) return;

        String type = (String) raw.get("type");

        if (type == null) return;

        switch (type) {
            case "uievent":
                processUiEvent(raw);
                break;
            case "http":
                processHttp(raw);
                break;
            case "websocket":
                processWebsocket(raw);
                break;
            default:
                break;
        }

        // 传递给通道层
        LogChannel.getInstance().send(raw);
    }
}
