/*
 * Shows the follow-up visit details for one consultation record. onInitialization takes the record
 * id from the activity's bundle, and initData sends it to the server. On a successful reply with
 * data, the diseases are joined with spaces into one text line and the whole bean is handed to
 * ReferralInfoView. On any other reply the server message is shown as a toast.
 */
package com.torrenix.doctor.module.main;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.BaseActivity;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.doctor.R;
import com.torrenix.doctor.module.main.bean.ReferralInfoBean;
import com.torrenix.doctor.module.main.view.ReferralInfoView;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.utils.CollectionUtils;

import java.util.List;

import http.HttpClient;

/**
 * @desc:  复诊信息
 */
@Route(path = ReferralInfoActivity.TAG)
public class ReferralInfoActivity extends BaseActivity {

    /**
     * Also used as the route path, so navigation to this screen must use this exact string.
     */
    public static final String TAG = "/inquiry/referralInfo";
    @BindView(com.torrenix.doctor.R.id.ll_back)
    LinearLayout llBack;
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.view_referral_info)
    ReferralInfoView viewReferralInfo;
    @BindView(R.id.tv_disease)
    TextView tvDisease;
    /**
     * Read from the inherited mBundle, not from the method parameter; Bundle.getLong yields 0 when
     * the key is missing, and the request is then sent with 0.
     */
    private long recordId;

    private void getFurtherInfoByRecordId() {
        // With mock(false) the request goes to the real path and the mock URL is not used.
        GetRequest postRequest = HttpClient.get("/his/api/inquiry/further/getFurtherInfoByRecordId")
                .params("recordId", recordId)
                .mock(false)
                .mockUrl("http://203.0.113.16:7780/mockjsdata/217/his/api/inquiry/further/getFurtherInfoByRecordId")
                .tag(this);
        postRequest.execute(new GCallback<ReferralInfoBean>(this, false) {
            @Override
            public void onGSuccess(GResponse<ReferralInfoBean> response) {
                // A reply that is not OK, or an OK reply without data, only produces a toast and
                // leaves the views as laid out.
                if (response.isOk() && response.data != null) {
                    ReferralInfoBean referralInfoBean = response.data;
                    ReferralInfoActivity.this.setViewData(referralInfoBean);
                } else {
                    ReferralInfoActivity.this.showToast(response.msg);
                }
            }
        });
    }

    private void setViewData(ReferralInfoBean referralInfoBean) {
        List<String> list = referralInfoBean.diseaseList;
        // With an empty or absent disease list tvDisease keeps its layout text, and listToString
        // is never reached with an empty list.
        if (!CollectionUtils.isEmpty(list)) {
            tvDisease.setText(listToString(list, ' '));
        }
        viewReferralInfo.setData(referralInfoBean);
    }

    @Override
    protected void onInitialization(Bundle mBundle) {
        recordId = this.mBundle.getLong("recordId");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText("复诊信息");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getFurtherInfoByRecordId();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_referral_info;
    }

    @OnClick({com.torrenix.doctor.R.id.ll_back})
    public void onClick() {
        finish();
    }

    /**
     * Joins elements with the separator by appending one after each element and then dropping the
     * last character; for ["flu", "cough"] and ' ' it builds "flu cough " and returns "flu cough".
     * The list must be non-empty, since an empty one makes the substring end index -1.
     */
    public String listToString(List list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i)).append(separator);
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }
}
