/*
 * OkHttp interceptor that records each HTTP call as an "http" LogEvent passed to
 * TrackManager.report. intercept reads the request body first, records the start time, proceeds,
 * then reads a buffered copy of a text or JSON response body so the returned Response can still be
 * consumed. Bodies that look like JSON become plain Map and List trees, the level follows the
 * status code, and a failed call is reported before its IOException is rethrown. Calls to the
 * message upload path pass through unrecorded.
 */
package app.tracking;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpLogInterceptor implements Interceptor {

    /**
     * Default charset when a body's content type names none.
     */
    private static final Charset charset = StandardCharsets.UTF_8;

    private  String getTraceId(Request request, Response response) {
        String traceId = null;

        // The response header wins; the request header is the fallback, and "" is returned when
        // neither has a non-empty value.
        if (response != null) {
            traceId = response.header("x-b3-traceid");
        }

        if (traceId == null || traceId.isEmpty()) {
            if (request != null) {
                traceId = request.header("x-b3-traceid");
            }
        }

        return traceId != null ? traceId : "";
    }

    /**
     * 将 JSONArray 转为普通 List
     */
    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each element goes through convertJson, so nested arrays and objects also become
            // Lists and Maps.
            list.add(convertJson(array.get(i)));
        }
        return list;
    }

    /**
     * 将 JSONObject 转为普通 Map
     */
    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys keep the order the JSONObject iterator yields.
            Object value = object.get(key);
            map.put(key, convertJson(value));
        }
        return map;
    }

    private  void report(long startTime, String traceId, String method, String url, Object input, Object output, int status, String level) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("traceId", traceId);
        // The raw start time is sent; EventProcessor turns it into a duration.
        body.put("startTime", startTime);
        body.put("method", method);
        body.put("url", url);
        body.put("input", input);
        body.put("output", output);
        body.put("level", level);

        TrackManager.getInstance().report(new LogEvent("http", level, body));
    }

     /**
     * 解析 JSON 内容
     *   1. 将 JSON 字符串 转为 Map
     *   2. 将 JSON 字符串 转为 List
     * 无法解析时返回原字符串
     */
    private  Object parseBody(String body) {
        // Null and empty bodies both become "".
        if (body == null || body.isEmpty()) {
            return "";
        }
        try {
            String trimmed = body.trim();
            // Only text starting with { or [ after trimming is parsed: " [1,2] " becomes a List of
            // 1 and 2, while "ok" is returned as is.
            if (trimmed.startsWith("{")) {
                return toMap(new JSONObject(trimmed));
            } else if (trimmed.startsWith("[")) {
                return toList(new JSONArray(trimmed));
            }
        } catch (Exception e) {
            // A parse failure is logged and the original, untrimmed text is returned.
            Log.w("HttpLogInterceptor", "parseJsonContent failed: " + e.getMessage());
        }
        return body;
    }

    /** 请求体读取为字符串 */
    private  Object readRequestBody(RequestBody requestBody) {
        if (requestBody == null) {
            return "";
        }
        try {
            Buffer buffer = new Buffer();
            // writeTo serializes the body into an in-memory buffer, so it is read without touching
            // the network.
            requestBody.writeTo(buffer);

            Charset charset = this.charset;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                Charset contentCharset = contentType.charset(this.charset);
                if (contentCharset != null) {
                    charset = contentCharset;
                }
            }

            return parseBody(buffer.readString(charset));
        } catch (Exception e) {
            // Any failure while reading yields this marker text instead of aborting the call.
            return "[unreadable]";
        }
    }

    /** 响应体读取为字符串 */
    private Object readResponseBody(ResponseBody responseBody) {
        if (responseBody == null) {
            return "";
        }
        // A file or other non-text answer is handed on unread, so a download is not held up here.
        MediaType type = responseBody.contentType();
        // "text/html" and "application/json" are read, "image/png" gives "", and a body with no
        // content type is read.
        if (type != null && !"text".equals(type.type()) && !type.subtype().contains("json")) {
            return "";
        }
        try {
            BufferedSource source = responseBody.source();
            // Fills the source's own buffer with the whole body so getBuffer holds all of it.
            source.request(Long.MAX_VALUE); // 全量读取（注意：对大文件/流式请求要小心）
            // Reading the clone leaves the source buffer intact, so the caller still gets the full
            // body from the returned Response.
            Buffer buffer = source.getBuffer().clone();

            Charset charset = this.charset;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                Charset contentCharset = contentType.charset(this.charset);
                if (contentCharset != null) {
                    charset = contentCharset;
                }
            }
            return parseBody(buffer.readString(charset));
        } catch (Exception e) {
            return "[unreadable]";
        }
    }

    /**
     * 递归转换 JSONObject/JSONArray，并将 JSON 的 null 统一为 Java null
     */
    private static Object convertJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // JSON null becomes Java null; other scalars pass through as they are.
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();

        // 跳过指定接口（避免把埋点上报接口本身记录/打印）：
        if (url.contains("/his-query/api/noauth/control/appMessageV2")) {
             // Same path MessageUploader posts to, so uploads are neither timed nor read.
             return chain.proceed(request);
        }

		long startTime = System.currentTimeMillis();

		String method = request.method();
		// Read before proceeding, so the body is captured even if the call fails.
		Object input = readRequestBody(request.body());

        Response response = null;

        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // No response exists here, so only the request header can supply the trace id.
            String traceId = getTraceId(request, null);
            // The exception message stands in for the output, and the level is always "jserror".
            report(startTime, traceId, method, url, input, e.getMessage(), 0, "jserror");
            throw e;
        }

        int status = response.code();

		Object output = readResponseBody(response.body());
		String level;

		// 503 gives "jserror", 404 gives "jswarning", 200 or 302 gives "jsinfo".
		if (status >= 500) {
			level = "jserror";
		}
		else if (status >= 400) {
			level = "jswarning";
		}
		else {
			level = "jsinfo";
		}

        String traceId = getTraceId(request, response);
        report(startTime, traceId, method, url, input, output, status, level);

        return response;
    }
}
