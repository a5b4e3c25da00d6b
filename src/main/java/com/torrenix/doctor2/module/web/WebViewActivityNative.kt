/*
 * Opens a web page in a WebView under a title bar, with start() packing the title and URL into the
 * launching intent. Page progress is written to the progress bar by the chrome client, and the
 * view client hides both the spinner and the bar once a page finishes. Both indicator fields are
 * assigned in onCreate before the clients are attached, which the non-null assertions in the
 * callbacks depend on. Back and the header back button both close the screen.
 */
package com.torrenix.doctor2.module.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.MultiActivity
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

class WebViewActivityNative : MultiActivity() {
    private var activityIndicator : ProgressBar? = null
    private var progressBar : ProgressBar? = null
    private fun createChromeClient() = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // newProgress runs from 0 to 100, matching the ProgressBar's default maximum.
            progressBar!!.progress = newProgress
        }
    }

    private fun createWebViewClient() = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Setting GONE is idempotent, so repeated finish callbacks, as with redirects, are
            // harmless.
            activityIndicator!!.visibility = View.GONE
            progressBar!!.visibility = View.GONE
        }
    }

    /**
     * Closes the screen instead of stepping back through the WebView's page history.
     */
    override fun onBackPressed() {
        finish()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val title = intent.getStringExtra(EXTRA_TITLE)
        val url = intent.getStringExtra(EXTRA_URL)

        findViewById<TextView>(R.id.tv_title).text = title

        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }

        // These must be set before loadUrl, since the client callbacks dereference them with !!.
        activityIndicator = findViewById<View>(R.id.webview_activityindicator) as ProgressBar
        progressBar = findViewById<View>(R.id.webview_progressbar) as ProgressBar
        val webView = findViewById<View>(R.id.webview_webview) as WebView
        webView.run {
            webViewClient = createWebViewClient()
            webChromeClient = createChromeClient()

            settings.apply {
                javaScriptEnabled = true
            }

            // A missing URL extra becomes an empty string here rather than a null.
            loadUrl(url ?: "")
            // The analytics SDK's hook receives the same WebView and URL right after the load
            // starts.
            JSHookAop.loadUrl(this, url ?: "")
        }
    }

    companion object {
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_URL = "extra_url"

        /**
         * The extra keys are private, so this is the only way callers supply title and URL.
         */
        fun start(context: Context, title: String, url: String) {
            context.startActivity(Intent(context, WebViewActivityNative::class.java).apply {
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_URL, url)
            })
        }
    }
}
