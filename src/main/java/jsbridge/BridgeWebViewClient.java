/*
 * Passes the page-load events of a bridged WebView to one listener and has the owning bridge
 * inject its page script after each finished load. A load reports onSuccess only if no error
 * arrived since the last reset, so reset must run before a reload or a page that failed once never
 * reports success again.
 */
package jsbridge;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/** Page client of a bridged WebView: installs the page side of the bridge and reports page state. */
public class BridgeWebViewClient extends WebViewClient {
    public interface Listener {
        void onSuccess(WebView view, String url);

        void onFail(WebView view, int errorCode, String description, String failingUrl);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);
    }

    /**
     * PageCallback adds nothing to Listener; setListener and setPageCallback fill the same field,
     * so the later call wins.
     */
    public interface PageCallback extends Listener {
    }

    private final WebViewBridgeClient bridge;
    private Listener listener;
    private boolean failed;

    /**
     * Package-private, so only WebViewBridgeClient creates it and passes itself for the script
     * injection.
     */
    BridgeWebViewClient(WebViewBridgeClient bridge) {
        this.bridge = bridge;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setPageCallback(PageCallback callback) {
        this.listener = callback;
    }

    /** Forgets a failed load, before the page is loaded again. */
    public void reset() {
        failed = false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) listener.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs even with no listener, so the page gets its bridge object on every finished load.
        bridge.injectPageScript();
        if (listener == null) return;
        listener.onPageFinished(view, url);
        if (!failed) listener.onSuccess(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        failed = true;
        if (listener != null) listener.onFail(view, errorCode, description, failingUrl);
    }
}
