/*
 * Binds message detail rows and turns links inside the message text into tappable, coloured spans.
 * convert first sets the plain text, then findUrl may replace it with a styled version. findUrl
 * picks one of three cases in priority order: a report link that posts a request and downloads the
 * returned report, picture links that are forwarded to the listener set through
 * setHighLightTextClickListener, and any other web links that are opened through DeepLinkRouter.
 * Every link span shares the same colour and relies on LinkMovementMethod to receive taps.
 */
package com.torrenix.doctor2.module.work.message.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import json.JsonObjectBuilder;

import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.DeepLinkRouter;
import com.torrenix.doctor2.core.http.BizContainer;
import com.torrenix.doctor2.module.work.message.bean.AppMessageBean;
import com.torrenix.doctor2.utils.ReportDownloader;
import com.torrenix.doctor2.utils.UrlPatterns;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import http.HttpClient;

import app.common.ToastUtils;

public class AppMessageDetailAdapter extends BaseQuickAdapter<AppMessageBean.DataBean, BaseViewHolder> {
    private OnHighLightTextClickListener mHLTClickListener;


    public AppMessageDetailAdapter(@Nullable List<AppMessageBean.DataBean> data) {
        super(R.layout.v2_item_app_message_detail, data);
    }


    /**
     * content must be non-null, since contains is called on it. Only the first matching branch
     * runs, so text with both a report marker and picture links is treated as a report.
     */
    void findUrl(String content, TextView textView) {

        // The whole tail from the first "http" to the end becomes one span, so the content must
        // contain "http"; otherwise indexOf gives -1, which setSpan rejects as a start.
        if (content.contains(".pdf?1&")) {

            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(content);
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (!TextUtils.isEmpty(content)) {
                        JsonObjectBuilder config = new JsonObjectBuilder();
                        // Only the second "&" piece is sent; for "…report.pdf?1&X9&Y" the id is
                        // "X9". With no "&", no id is added and the request still goes out.
                        if (content.split("&").length > 1) {
                            config.addString("prescriptionSubId", content.split("&")[1]);

                        }
                        HttpClient.post(ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/aicenter/detectionInfo/queryDetectionInfoReport"))
                                .upJson(config.toString())
                                .tag(this)
                                .execute(new GCallback<BizContainer<String>>(null, true) {
                                    @Override
                                    public void onGSuccess(GResponse<BizContainer<String>> response) {
                                        // A non-empty error message from the body is shown as a
                                        // toast and stops here; only an error-free response
                                        // reaches the download with the returned string.
                                        String err = BizContainer.checkError(response);
                                        if (!TextUtils.isEmpty(err)) {
                                            ToastUtils.showToast(mContext, err);
                                            return;
                                        }

                                        ReportDownloader.downloadReport(mContext, response.data.data);
                                    }
                                });
                    }

                }
            }, content.indexOf("http"), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(style);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#FE6057")), content.indexOf("http"), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // ClickableSpan gets no taps unless the TextView has LinkMovementMethod; the last
            // setText carries both the click span and the colour span.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(style);
        } else if (content.contains("torrenix.space.picture")) {
            List<String> urls = new ArrayList<>();
            Matcher matcher = UrlPatterns.pictureUrlPattern().matcher(content);
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(content);
            // If nothing matches, the loop never runs and the plain text set in convert stays as
            // it is.
            while (matcher.find()) {
                final String url = matcher.group();
                Log.e("gaoji", "url:" + url);
                urls.add(matcher.group());
                style.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // A tap on a picture link dereferences mHLTClickListener, so
                        // setHighLightTextClickListener must be called before such a row can be
                        // tapped.
                        mHLTClickListener.onHighLightTextClicked(url);
                    }
                }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//注意设置好flag
                textView.setText(style);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#FE6057")), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(style);
            }
        } else {


            List<String> urls = new ArrayList<>();
            Matcher matcher = UrlPatterns.webUrlPattern().matcher(content);
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(content);
            while (matcher.find()) {
                final String url = matcher.group();
                Log.e("gaoji", "url:" + url);
                urls.add(matcher.group());
                style.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                        if (!TextUtils.isEmpty(url)) {
                            // Uses the application context rather than the row's context.
                            DeepLinkRouter.open(BaseApp.getContext(), url, null, true);
                        }
                    }
                }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//注意设置好flag
                textView.setText(style);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#FE6057")), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(style);
            }
        }
    }

    /**
     * Callback for taps on picture links; it receives the matched URL text.
     */
    public interface OnHighLightTextClickListener {
        void onHighLightTextClicked(String text);
    }

    public void setHighLightTextClickListener(OnHighLightTextClickListener listener) {
        this.mHLTClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, AppMessageBean.DataBean dataBean) {
        // Plain text is set first so a row still shows its content when findUrl adds no spans, and
        // recycled rows do not keep the previous row's styled text.
        holder.setText(R.id.tv_content, dataBean.getMessageContext());
        holder.setText(R.id.tv_stationTitle, dataBean.getStationTitle());
        holder.setText(R.id.tv_time, dataBean.getMessageDate());
        TextView textView = holder.getView(R.id.tv_content);
        findUrl(dataBean.getMessageContext(), textView);
    }
}
