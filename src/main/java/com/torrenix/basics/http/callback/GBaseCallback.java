/*
 * A callback base that adapts AbstractCallback<Object> events to a NetListener and to typed
 * G-prefixed hooks. Subclasses convert raw OkHttp responses through jsonConvert or jsonNewConvert.
 * Both resolve T from the subclass's generic superclass, yield an empty T for blank bodies or
 * status 400, and throw HttpException for other non-2xx codes. The deprecated lifecycle overrides
 * forward start, end and error to the listener unless it reports cancellation, then call onGFinish
 * or onGError. A 400 response and every error are reported to CrashReporter with the URL, the
 * decoded headers and the body.
 */
package com.torrenix.basics.http.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.library.http.exception.HttpException;
import com.torrenix.library.http.exception.JsonParseException;
import com.torrenix.library.http.model.Response;
import com.torrenix.library.http.request.base.Request;
import com.torrenix.library.utils.log.Logger;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLDecoder;

import callback.AbstractCallback;
import json.JsonUtils;
import okhttp3.Headers;
import okhttp3.ResponseBody;
import app.bootstrap.CrashReporter;

/**
 * 可拓展回调
 */
public abstract class GBaseCallback<T> extends AbstractCallback<Object> {
    /**
     * This may be null; every use is guarded, and with no listener isCancel is false.
     */
    protected NetListener mListener;
    /**
     * Created once per callback. The same instance goes to every listener call, and
     * errorCode/errorMsg are filled in just before onNetError.
     */
    protected NetworkParam networkParam;

    /**
     * Holds the envelope from the latest jsonNewConvert call. Only data is returned, so code, msg
     * and headers are reachable only through this field.
     */
    GResponse<T> gjResponse = null;

    /**
     * The shorter constructors chain to the four-argument one. The defaults are no listener,
     * non-blocking and a null load message.
     */
    public GBaseCallback() {
        this(null);
    }

    public GBaseCallback(NetListener listener) {
        this(listener, false);
    }

    public GBaseCallback(NetListener listener, boolean block) {
        this(listener, block, null);
    }

    public GBaseCallback(NetListener listener, boolean block, String loadMsg) {
        networkParam = new NetworkParam();
        networkParam.block = block;
        networkParam.loadMsg = loadMsg;
        this.mListener = listener;
    }

    /**
     * Returns null here; subclasses override it to call jsonConvert or jsonNewConvert.
     */
    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        return null;
    }

    /**
     * Called only from onStart, after the cancel check.
     */
    private void onGStart(Request<Object, ? extends Request> request) {
        if (mListener != null) {
            mListener.onNetStart(networkParam);
        }
    }

    public void onGCacheSuccess(GResponse<T> result) {
    }

    public void onGFinish() {

    }

    /**
     * The body is serialised to JSON. Any exception is swallowed, so reporting never interrupts
     * the callback flow.
     */
    private void postLog(Response<Object> response) {
        try {
            okhttp3.Response rawResponse = response.getRawResponse();
            String url = rawResponse.request().url().toString() + "(" + response.code() + ")";
            String headers = decodeHeader(response.headers());
            String body = response.body() != null ? JsonUtils.toJson(response.body()) : "";
            CrashReporter.reportError("url=" + url + "\nheader=" + headers + "\nbody=" + body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postLog(okhttp3.Response response) {
        try {
            String url = response.request().url().toString() + "(" + response.code() + ")";
            String headers = decodeHeader(response.headers());
            // string() consumes the body stream, so after this the body cannot be read again.
            String body = response.body() != null ? response.body().string() : "";
            CrashReporter.reportError("url=" + url + "\nheader=" + headers + "\nbody=" + body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a JSON object that maps each header name to its URL-decoded value. If decoding throws
     * UnsupportedEncodingException, the raw value is kept. For a repeated name, addProperty
     * overwrites, so only the last value survives.
     */
    public String decodeHeader(Headers headers) {
        JsonObject map = new JsonObject();
        for (int i = 0, size = headers.size(); i < size; i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            if (value != null) {
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            map.addProperty(name, value);
        }
        return map.toString();
    }

    /**
     * Works only when getClass() directly extends a type with a concrete argument, such as new
     * GCallback<User>(){}. "{}" is tried first for object types. If that throws, "[]" is tried, so
     * for T = List<Foo> an empty list comes back. Null is returned when both attempts fail.
     */
    protected T genEmptyT() throws JSONException {
        Type superClass = getClass().getGenericSuperclass();
        Type actualTypeArguments = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        try {
            // T 是类型
            return JSON.parseObject("{}", actualTypeArguments);
        } catch (Exception e) {
            Logger.debug(e.getMessage());
            try {
                // T 是一个列表
                return JSON.parseObject("[]", actualTypeArguments);
            } catch (JSONException aE) {
                return null;
            }
        }
    }

    boolean isCancel() {
        return mListener != null && mListener.isCancel();
    }

    /**
     * For 2xx, the body is read and parsed into T; an empty string gives genEmptyT, and a parse
     * failure becomes JsonParseException. For 400, the body is left unread so postLog can read it,
     * and an empty T is returned. Any other code, for example 500, throws HTTP_ERROR(500).
     */
    protected T jsonConvert(okhttp3.Response response) throws Exception {
        int code = response.code();
        // This accepts 200 through 299 only.
        if ((code >= 200) && (code < 300)) {
            ResponseBody body = response.body();
            String responseStr = body.string();
            Type superClass = getClass().getGenericSuperclass();
            Type actualTypeArguments = ((ParameterizedType) superClass).getActualTypeArguments()[0];

            T t;
            if (TextUtils.isEmpty(responseStr)) {
                t = genEmptyT();
            } else {
                try {
                    t = (T) JsonUtils.fromJson(responseStr, actualTypeArguments);
                    return t;
                } catch (Exception e) {
                    Logger.debug(e.getMessage());
                    throw JsonParseException.PARSE_ERROR(e);
                }
            }

            return t;
        } else if (code == 400) {
            postLog(response);
            return genEmptyT();
        } else {
            throw HttpException.HTTP_ERROR(code);
        }
    }

    /**
     * Reads the body before checking the status. It then unwraps an envelope of code, msg or
     * message, and data into gjResponse and returns just the data.
     */
    protected T jsonNewConvert(okhttp3.Response response) throws Exception {
        ResponseBody body = response.body();
        String responseStr = body.string();

        int code = response.code();

        if ((code >= 200) && (code < 300)) {
            gjResponse = new GResponse<>();
            JSONObject jsonObject = JSON.parseObject(responseStr);
            // The null checks cover a body that parses to no object; in that case code and msg
            // keep their defaults and data becomes an empty T.
            if (jsonObject != null && jsonObject.containsKey("msg")) {
                gjResponse.msg = jsonObject.getString("msg");
            }

            // "message" is read after "msg", so when both keys are present, message wins.
            if (jsonObject != null && jsonObject.containsKey("message")) {
                gjResponse.msg = jsonObject.getString("message");
            }

            // The code is accepted as an Integer or as a numeric string, so "200" becomes 200. Any
            // other type leaves the default.
            if (jsonObject != null && jsonObject.containsKey("code")) {
                Object val = jsonObject.get("code");
                if (val instanceof Integer) {
                    gjResponse.code = (Integer) val;
                } else if (val instanceof String) {
                    gjResponse.code = Integer.parseInt((String) val);
                }
            }


            Type superClass = getClass().getGenericSuperclass();
            Type actualTypeArguments = ((ParameterizedType) superClass).getActualTypeArguments()[0];

            // A missing or null data field produces an empty T instead of null.
            if (jsonObject != null && jsonObject.containsKey("data") && jsonObject.get("data") != null) {
                try {
                    gjResponse.data = jsonObject.getObject("data", actualTypeArguments);
                } catch (JSONException e) {
                    Logger.debug(e.getMessage());
                    throw JsonParseException.PARSE_ERROR(e);
                }
            } else {
                gjResponse.data = genEmptyT();
            }
            gjResponse.headers = response.headers();

            return gjResponse.data;
        } else if (code == 400) {
            // For 400, the code and message come from the error-Code and error-Message headers
            // rather than the body.
            gjResponse = new GResponse<>();
            gjResponse.code = parseHeaderCode(response.headers());
            gjResponse.msg = parseHeaderMsg(response.headers());
            gjResponse.data = genEmptyT();
            postLog(response);
            return gjResponse.data;
        } else {
            throw HttpException.HTTP_ERROR(code);
        }

    }

    /**
     * An overridable hook. It receives response.code() and the mapped message.
     */
    protected void onGError(int code, String msg) {
    }

    @Override
    @Deprecated
    public void onCacheSuccess(Response<Object> response) {
        super.onCacheSuccess(response);
    }

    @Override
    @Deprecated
    public void onError(Response<Object> response) {
        super.onError(response);
        // When the listener reports cancellation, all error handling is skipped, including the
        // crash report.
        if (isCancel()) {
            return;
        }
        onGError(response);
    }

    /**
     * Maps the exception type to a code and message. For HttpException, the code is the HTTP
     * status; 401 gets the login-expired text and other statuses get the service-unavailable text
     * with the status appended, so 503 ends in "(503)". JsonParseException gives -1000, and
     * anything else keeps code 0 with the network message. The hook at the end gets
     * response.code(), not the mapped code.
     */
    @Deprecated
    protected void onGError(Response<Object> response) {
        String msg;
        int code = 0;
        if (response.getException() instanceof HttpException) {
            code = response.code();
            if (response.code() != 401) {
                msg = "服务暂不可用，请稍候重试(" + response.code() + ")";
            } else {
                msg = "登录过期";
            }
        } else if (response.getException() instanceof JsonParseException) {
            code = -1000;
            msg = "数据异常";
        } else {
            msg = "网络异常，请检查网络设置！";
        }

        if (mListener != null) {
            networkParam.errorCode = code;
            networkParam.errorMsg = msg;
            mListener.onNetError(networkParam);
        }

        postLog(response);
        onGError(response.code(), msg);
    }

    @Override
    @Deprecated
    public void onFinish() {
        super.onFinish();
        // On cancellation, neither onNetEnd nor onGFinish runs.
        if (isCancel()) {
            return;
        }
        if (mListener != null) {
            mListener.onNetEnd(networkParam);
        }
        onGFinish();
    }

    @Override
    @Deprecated
    public void onStart(Request<Object, ? extends Request> request) {
        super.onStart(request);
        if (isCancel()) {
            return;
        }
        onGStart(request);
    }

    /**
     * Empty here, so subclasses decide how results reach onGSuccess.
     */
    @Override
    @Deprecated
    public void onSuccess(Response<Object> response) {

    }

    /**
     * Reads the error-Code header; OkHttp header lookup ignores case. A missing header makes
     * parseInt throw, and so does a non-numeric one; both are caught and give 0. For example,
     * "1002" gives 1002.
     */
    public int parseHeaderCode(Headers headers) {
        if (headers == null)
            return 0;
        String codeStr = headers.get("error-Code");
        try {
            return Integer.parseInt(codeStr);
        } catch (Exception e) {
            Logger.debug("http", e);
        }

        return 0;
    }

    /**
     * Returns error-Message URL-decoded, so "a%20b" becomes "a b". A header that is absent, empty
     * or malformed gives "".
     */
    public String parseHeaderMsg(Headers headers) {
        if (headers == null)
            return "";
        String message = headers.get("error-Message");
        if (!TextUtils.isEmpty(message)) {
            try {
                return URLDecoder.decode(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return "";
            }
        }

        return "";

    }

    public abstract void onGSuccess(GResponse<T> result);
}
