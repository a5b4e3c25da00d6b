/*
 * Shows the user's stamp image, which the BJCASDK returns as a Base64 string, and lets the user
 * draw it again. On start the image is shown only if the SDK reports an existing certificate;
 * otherwise a toast asks for the certificate first. Redrawing goes through drawStamp, whose JSON
 * callback supplies either a new image or a message to toast.
 */
package com.torrenix.doctor.module.uc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.YWXListener;

import com.torrenix.basics.base.BaseActivity;
import com.torrenix.doctor.R;
import com.torrenix.doctor.module.uc.bean.BJCAResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import config.AppConfig;

import json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SignatureActivity extends BaseActivity {

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.id_stamp_pic)
    ImageView mIvStampPic;
    @BindView(R.id.tv_modify_signature)
    TextView tvModifySignature;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_signature;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setText("我的签名图章");
        onShowStampPicClick();
    }

    /**
     * Runs once from initData. Without a certificate it returns before reading the stamp, so the
     * image view stays as the layout defines it.
     */
    private void onShowStampPicClick() {
        if(!BJCASDK.getInstance().existsCert(this)){
            showToast("用户证书不存在，请先下载证书～");
            return;
        }
        String stampPic = BJCASDK.getInstance().getStampPic(this);
        showStampPic(stampPic);
    }

    /**
     * An empty or null string hides the image and shows a toast. Otherwise the string is
     * Base64-decoded with default flags, and the bytes are decoded into a bitmap for display.
     */
    private void showStampPic(String stampPic){
        if(TextUtils.isEmpty(stampPic)){
            mIvStampPic.setVisibility(View.GONE);
            showToast("用户个人签章图片未设置～");
        }else{
            byte[] bytes = Base64.decode(stampPic, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            mIvStampPic.setImageBitmap(bitmap);
            mIvStampPic.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.ll_back, R.id.tv_modify_signature})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_modify_signature:
                // The callback text is JSON. Status 0 carries a new stampPic that replaces the
                // shown image, and any other status is parsed again as BJCAResponse for its
                // message. A missing status or stampPic raises JSONException, which is printed and
                // leaves the screen unchanged.
                BJCASDK.getInstance().drawStamp(this, AppConfig.getAppKey(), new YWXListener() {
                    @Override
                    public void callback(String showMsg) {
                        try {
                            JSONObject object = new JSONObject(showMsg);
                            String status = object.getString("status");
                            if (TextUtils.equals(status, "0")) {
                                String stampPic = object.getString("stampPic");
                                showStampPic(stampPic);
                            } else {
                                BJCAResponse response = JsonUtils.fromJson(showMsg, BJCAResponse.class);
                                showToast(response.message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
        // Both rows are reported to SensorsData after their branch has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
