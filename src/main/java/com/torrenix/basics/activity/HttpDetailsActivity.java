/*
 * Shows one recorded HTTP call, received as a serialized HttpCacheBean under HttpCacheBean.TAG in
 * the launching Intent. initView reads it, closes the screen when it is missing, and otherwise
 * copies its fields into the request and response views, with the status code at the top right.
 * onInitialization and initData do nothing.
 */
package com.torrenix.basics.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torrenix.basics.base.BaseActivity;
import com.torrenix.doctor.R;
import com.torrenix.library.http.model.HttpCacheBean;

/** Debug screen: one recorded call (HttpCacheBean under its TAG), request above, response below. */
public class HttpDetailsActivity extends BaseActivity {
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_title)
    TextView indexAppName;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.tv_req_allUrl)
    TextView tvReqAllUrl;
    @BindView(R.id.tv_req_url)
    TextView tvReqUrl;
    @BindView(R.id.tv_req_code)
    TextView tvReqCode;
    @BindView(R.id.tv_req_type)
    TextView tvReqType;
    @BindView(R.id.tv_req_header)
    TextView tvReqHeader;
    @BindView(R.id.tv_req_data)
    TextView tvReqData;
    @BindView(R.id.ll_request)
    LinearLayout llRequest;
    @BindView(R.id.tv_res_allUrl)
    TextView tvResAllUrl;
    @BindView(R.id.tv_res_url)
    TextView tvResUrl;
    @BindView(R.id.tv_res_time)
    TextView tvResTime;
    @BindView(R.id.tv_res_code)
    TextView tvResCode;
    @BindView(R.id.tv_res_type)
    TextView tvResType;
    @BindView(R.id.tv_res_header)
    TextView tvResHeader;
    @BindView(R.id.tv_res_error)
    TextView tvResError;
    @BindView(R.id.tv_res_body)
    TextView tvResBody;
    @BindView(R.id.ll_response)
    LinearLayout llResponse;
    @BindView(R.id.tv_content_type)
    TextView tvContentType;
    @BindView(R.id.tv_req_time)
    TextView tvReqTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_http_details;
    }

    @Override
    protected void onInitialization(Bundle bundle) {
    }

    @Override
    protected void initView(Bundle bundle) {
        HttpCacheBean bean = (HttpCacheBean) getIntent().getSerializableExtra(HttpCacheBean.TAG);
        // Without a record there is nothing to show, so the screen closes before touching any
        // view.
        if (bean == null) {
            finish();
            return;
        }
        indexAppName.setText("请求详情");
        tvTitleRight.setText(String.valueOf(bean.code));
        tvReqAllUrl.setText(bean.url);
        tvReqUrl.setText(Uri.parse(bean.url).getPath());
        tvReqTime.setText(bean.requestTime);
        tvReqType.setText(bean.method);
        // The view bound as tv_req_code shows the request content length.
        tvReqCode.setText(bean.reqContentLength);
        tvContentType.setText(bean.reqContentType);
        tvReqHeader.setText(bean.reqHeaders);
        tvReqData.setText(bean.requestBody);
        tvResAllUrl.setText(bean.url);
        // The view bound as tv_res_url shows the response message.
        tvResUrl.setText(bean.responseMsg);
        // The recorded duration is shown in milliseconds.
        tvResTime.setText(bean.time + "ms");
        tvResCode.setText(bean.code + " " + bean.msg);
        tvResType.setText(bean.resContentType + " " + bean.protocol);
        tvResHeader.setText(bean.resHeaders);
        tvResError.setText(bean.error);
        tvResBody.setText(bean.responseBody);
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    void onViewClicked() {
        finish();
    }
}
