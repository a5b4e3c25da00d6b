/*
 * Carries named calls both ways between native code and a WebView page. The constructor registers
 * this object as a JavaScript interface and installs a BridgeWebViewClient, which injects
 * PAGE_SCRIPT after each page load. The page calls native handlers through send and answers native
 * calls through respond, while native calls reach page handlers through _invoke. Each side keeps
 * pending callbacks by id until the answer arrives; an empty id means no answer is wanted.
 */
package jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JS bridge of a WebView. The page gets window.WebViewJavascriptBridge with callHandler(name, data,
 * callback) and registerHandler(name, handler(data, respond)); native code registers handlers for
 * the page and calls the page's handlers, each answer going back by call id.
 */
public class WebViewBridgeClient {
    private static final String NATIVE = "__nativeBridge";
    /**
     * Returns early when the bridge object already exists, so a repeated injection keeps the
     * page's registered handlers; non-string data is passed through JSON.stringify before it
     * crosses to native code.
     */
    private static final String PAGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var h={},c={},n=0;window.WebViewJavascriptBridge={"
            + "registerHandler:function(k,f){h[k]=f;},"
            + "callHandler:function(k,d,f){var id='';if(f){id='js_'+(++n);c[id]=f;}"
            + NATIVE + ".send(k,typeof d==='string'?d:JSON.stringify(d),id);},"
            + "_respond:function(id,d){var f=c[id];delete c[id];if(f)f(d);},"
            + "_invoke:function(k,d,id){var f=h[k];if(f)f(d,function(r){if(id)" + NATIVE
            + ".respond(id,typeof r==='string'?r:JSON.stringify(r));});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final WebView webView;
    /**
     * JavascriptInterface methods run on a WebView background thread; posting through this handler
     * keeps the maps and all handlers on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private int callId;

    public WebViewBridgeClient(WebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, NATIVE);
        webView.setWebViewClient(new BridgeWebViewClient(this));
    }

    void injectPageScript() {
        webView.evaluateJavascript(PAGE_SCRIPT, null);
    }

    /**
     * Registering a name again replaces its earlier handler.
     */
    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void callHandler(String name, String data, CallBackFunction callback) {
        String id = "";
        if (callback != null) {
            // Ids rise by one per call that wants an answer, e.g. native_1 then native_2; a call
            // without a callback sends the empty id and the page's reply is dropped.
            id = "native_" + (++callId);
            callbacks.put(id, callback);
        }
        // JSONObject.quote makes each value a quoted, escaped string literal, so quotes or
        // newlines in the data keep the script valid.
        webView.evaluateJavascript("WebViewJavascriptBridge._invoke(" + JSONObject.quote(name) + ","
                + JSONObject.quote(data) + "," + JSONObject.quote(id) + ")", null);
    }

    public void destroy() {
        handlers.clear();
        callbacks.clear();
        webView.removeJavascriptInterface(NATIVE);
    }

    /** A call from the page; runs its handler on the main thread. */
    @JavascriptInterface
    public void send(String name, String data, String callbackId) {
        main.post(() -> {
            BridgeHandler handler = handlers.get(name);
            if (handler == null) return;
            handler.handler(data, answer -> {
                // An empty id means the page asked for no answer, so the handler's reply goes
                // nowhere.
                if (!callbackId.isEmpty()) {
                    webView.evaluateJavascript("WebViewJavascriptBridge._respond(" + JSONObject.quote(callbackId)
                            + "," + JSONObject.quote(answer) + ")", null);
                }
            });
        });
    }

    /** The page's answer to a native call. */
    @JavascriptInterface
    public void respond(String callbackId, String data) {
        main.post(() -> {
            // remove rather than get, so each callback fires at most once and a repeated or
            // unknown id does nothing.
            CallBackFunction callback = callbacks.remove(callbackId);
            if (callback != null) callback.onCallBack(data);
        });
    }
}
