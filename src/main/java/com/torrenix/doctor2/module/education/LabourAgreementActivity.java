/*
 * Loads a labour agreement file into a WebView through a pdfviewer page. It reads title and
 * meetingId from the intent, falling back to a default title when none is given, then configures
 * the WebView for scripts, DOM storage and cookies. The view model's loadFileUrl result arrives
 * through fileUrl; a non-null value is appended to the pdfviewer page URL from ApiHosts and
 * loaded, and null shows a failure toast.
 */
package com.torrenix.doctor2.module.education;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrenix.basics.base.BizViewModel;
import com.torrenix.doctor.R;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.MultiActivity;
import com.torrenix.doctor2.module.education.vm.EducationAgreementViewModel;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import app.common.ToastUtils;

public class LabourAgreementActivity extends MultiActivity {

    @BindView(R.id.lagree_html_wv_id)
    WebView mWebView;
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;

    private String meetingId;

    private EducationAgreementViewModel viewModel;

    @Override
    protected void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);

        setContentView(R.layout.activity_labour_agreement_layout);
        ButterKnife.bind(this);

        String title = getIntent().getStringExtra("title");
        meetingId = getIntent().getStringExtra("meetingId");
        // A null or empty title falls back to the fixed labour-agreement heading.
        tvTitle.setText(TextUtils.isEmpty(title) ? "劳务协议" : title);

        WebSettings mSWebSetting = mWebView.getSettings();

        mSWebSetting.setJavaScriptEnabled(true);

        // Wide viewport with overview mode lays the page out at its own width, then zooms out to
        // fit the screen.
        mSWebSetting.setUseWideViewPort(true);
        mSWebSetting.setLoadWithOverviewMode(true);

        // 不支持缩放
        mSWebSetting.setSupportZoom(false);
        mSWebSetting.setBuiltInZoomControls(false);//设置内置的缩放控件。若为false，则该WebView不可缩放
        //条用load方法后加载图片，网络正常时显示
        mSWebSetting.setBlockNetworkImage(true);
        //允许访问文件
        mSWebSetting.setAllowFileAccess(true);
        //设置是否保存表单数据
        mSWebSetting.setSaveFormData(true);
        //启用地址定位  不必须
        mSWebSetting.setGeolocationEnabled(true);
        mSWebSetting.setDomStorageEnabled(true);

        //设置编码格式 不必须
        mSWebSetting.setDefaultTextEncodingName("utf-8");

        mSWebSetting.setTextSize(WebSettings.TextSize.LARGEST);

        //是否允许JS自动打开窗口
        mSWebSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置布局算法
        mSWebSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        mSWebSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Returning false lets the WebView itself load every link, so navigation stays inside this
        // screen.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        // Only on API levels above 21, lets a secure page load some insecure subresources in
        // compatibility mode.
        if (Build.VERSION.SDK_INT > 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Lifts the image block set earlier, before any URL is loaded, so images on the page load.
        mWebView.getSettings().setBlockNetworkImage(false);
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        // Third-party cookies are enabled per WebView; accepting both kinds lets the viewer page
        // use them.
        manager.setAcceptThirdPartyCookies(mWebView, true);

        viewModel = BizViewModel.of(this, EducationAgreementViewModel.class);
        viewModel.observeUITask(this);
        viewModel.observeProgress(this, mUIHelper);

        viewModel.fileUrl.observe(this, fileUrl -> {
            if (fileUrl == null) {
                ToastUtils.showToast(LabourAgreementActivity.this, "加载劳务协议失败");
            } else {
                // fileUrl is concatenated as-is after the '?', so it must already be in query
                // form; no encoding is applied here.
                String url = ApiHosts.getMAiCenterUrl("/pdfviewer.html?") + fileUrl;
                mWebView.loadUrl(url);
                JSHookAop.loadUrl(mWebView, url);
            }
        });

        viewModel.loadFileUrl(this.meetingId);
    }

    @OnClick({R.id.top_return_btn_id})
    public void onViewClick(View view) {
        if (view.getId() == R.id.top_return_btn_id) {
            finish();
        }
    }
}
