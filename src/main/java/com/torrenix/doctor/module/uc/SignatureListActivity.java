/*
 * Drives the prescription-signature settings screen: it shows whether a signing certificate exists
 * on the device and routes each row tap or free-password switch change to the BJCASDK singleton.
 * initView sets the title and download label, initData loads the user and wires the switch, and
 * onClick dispatches row taps. Each action first checks existsCert and offers a certificate
 * download when none is present. SDK results arrive as JSON in YWXListener callbacks and are
 * parsed into BJCAResponse, where status "0" marks success. setSwitchSilently and the
 * ignoreSwitchChange flag let the code move the switch without re-entering its own listener.
 */
package com.torrenix.doctor.module.uc;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.org.bjca.sdk.core.bean.ActionbarBean;
import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.YWXListener;

import com.torrenix.basics.base.BaseActivity;
import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.prescription.bean.ActionSheetBean;
import com.torrenix.doctor.module.prescription.utils.ActionSheetUtils;
import com.torrenix.doctor.module.uc.bean.BJCAResponse;
import com.torrenix.doctor.module.uc.bean.UserBean;
import com.torrenix.library.utils.KvStore;
import com.torrenix.library.views.SwitchButton;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import json.JsonUtils;

/**
 * 签名列表
 */
public class SignatureListActivity extends BaseActivity {

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;

    // 下载状态 已经下载 未下载
    @BindView(R.id.tv_download_status)
    TextView tvDownloadStatus;

    // 证书下载
    @BindView(R.id.ll_certificate_download)
    LinearLayout llCertificateDownload;

    // 我的签名
    @BindView(R.id.ll_my_signature)
    LinearLayout llMySignature;

    // 签名重置
    @BindView(R.id.ll_signature_reset)
    LinearLayout llSignatureReset;

    // 免密签名
    @BindView(R.id.sb_free_password)
    SwitchButton sbFreePassword;

    // 免签
    @BindView(R.id.ll_free_signature)
    LinearLayout llFreeSignature;

    /**
     * Read from AppConfig in initView and passed to every SDK call here that takes a client id, so
     * it must be set before any of them runs.
     */
    private String clientId;

    /**
     * Set in initData. Its phone is sent with each certificate download and saved under
     * "bjcaPhone" after a successful one.
     */
    private UserBean userBean;

    /**
     * True while the code itself sets the free-password switch, so the listener ignores it.
     */
    private boolean ignoreSwitchChange;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signature_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText("处方笺签名");
        clientId = AppConfig.getClientId();
        // An empty label means no local certificate. It changes to downloaded only in a download
        // callback that reports status "0".
        if (BJCASDK.getInstance().existsCert(this)) {
            tvDownloadStatus.setText("已下载");
        }
        else {
            tvDownloadStatus.setText("");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userBean = UserManager.getInstance().getUser();
        // 检查免签功能
        boolean status = BJCASDK.getInstance().isPinExempt(getApplicationContext());
        // The saved state is applied before the listener is attached, so restoring it does not
        // start any of the flows below.
        sbFreePassword.setChecked(status);
        sbFreePassword.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Skips changes made by setSwitchSilently; otherwise rolling the switch back would
                // run clearPin again or reopen the day picker.
                if (ignoreSwitchChange) {
                    return;
                }
                if (BJCASDK.getInstance().existsCert(SignatureListActivity.this)) {
                    // The field is null once the bindings are cleared, so a late call returns here
                    // instead of throwing.
                    if (sbFreePassword == null) {
                        return;
                    }
                    // Turning the switch on is not final yet: selectDays sets the final state from
                    // the SDK result or from a cancel.
                    if (isChecked) {
                        // 设置免签时间
                        selectDays();
                    } else {
                        if (BJCASDK.getInstance().clearPin(SignatureListActivity.this)) {
                            showToast("关闭免密签名成功！");
                        } else {
                            // Clearing failed, so the on state is restored without triggering this
                            // listener again.
                            setSwitchSilently(true);
                            showToast("关闭免密签名失败，您当前可能没有证书！");
                        }
                    }
                }
                else {
                    // Without a certificate, turning the switch off does nothing, and turning it
                    // on offers a download instead of enabling anything.
                    if (isChecked) {
                        new SweetAlertDialog.Builder(SignatureListActivity.this).setTitle("下载证书").setMessage("是否下载证书？").setTitleHide(true).setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int actionType, String mode) {
                                // This plain setChecked re-enters the listener with false, and in
                                // this no-certificate branch that does nothing.
                                sbFreePassword.setChecked(false);
                            }
                        }).setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int actionType, String mode) {
                                BJCASDK.getInstance().certDown(SignatureListActivity.this, clientId, userBean.phone, new YWXListener() {
                                    @Override
                                    public void callback(String data) {
                                        // The switch goes back to off whatever the download
                                        // result, so enabling free signing always takes a second
                                        // toggle.
                                        sbFreePassword.setChecked(false);
                                        BJCAResponse response = JsonUtils.fromJson(data, BJCAResponse.class);
                                        showToast(response.message);
                                        // Status "0" is the success code. Only then are the label
                                        // and the stored phone updated.
                                        if (TextUtils.equals(response.status, "0")) {
                                            tvDownloadStatus.setText("已下载");
                                            // 证书下载成功之后，将手机号进行存储
                                            KvStore.getInstance(SignatureListActivity.this).putString("bjcaPhone", userBean.phone);
                                        }
                                    }
                                });
                            }
                        }).show();
                    }
                }
            }
        });
    }

    /**
     * ll_certificate_detail has no bound field, but its click still reaches this method through
     * the binding class.
     */
    @OnClick({R.id.ll_back, R.id.ll_certificate_download, R.id.ll_my_signature, R.id.ll_signature_reset, R.id.ll_certificate_detail})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:// 返回
                this.finish();
                break;
            case R.id.ll_certificate_download:// 证书更新
                onCertificateUpdate();
                break;
            case R.id.ll_my_signature:// 我的签名
                onMySignature();
                break;
            case R.id.ll_signature_reset:// 重置签名
                onSignatureReset();
                break;
            case R.id.ll_certificate_detail:// 证书详情
                onCertificateDetail();
                break;
            default:
                break;
        }
        // Reports the click to the analytics helper after dispatch, for every id including
        // unmatched ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {

    }

    /**
     * The flag only covers listener calls made during setChecked itself, because it is reset right
     * after.
     */
    private void setSwitchSilently(boolean checked) {
        ignoreSwitchChange = true;
        sbFreePassword.setChecked(checked);
        ignoreSwitchChange = false;
    }

    /**
     * 设置免签时间
     */
    private void selectDays() {
        // Labels and ids line up by index: positions 0 to 3 get ids 1, 7, 30 and 60, the day count
        // later passed to keepPin. For example, picking "30天" sends 30.
        String[] days = new String[]{"1天", "7天", "30天", "60天",};
        List<ActionSheetBean> actionSheetBeans = new ArrayList<>();
        for (int i = 0; i < days.length; i++) {
            ActionSheetBean actionSheetBean = new ActionSheetBean();
            actionSheetBean.label = days[i];
            switch (i) {
                case 0:
                    actionSheetBean.id = 1;
                    break;
                case 1:
                    actionSheetBean.id = 7;
                    break;
                case 2:
                    actionSheetBean.id = 30;
                    break;
                case 3:
                    actionSheetBean.id = 60;
                    break;
                default:
                    break;
            }
            actionSheetBeans.add(actionSheetBean);
        }
        ActionSheetUtils.getInstance().showSingleActionWithCancelCallback(getContext(), "请选择免密时间", actionSheetBeans, new ActionSheetUtils.CallBack<ActionSheetBean>() {
            @Override
            public void onCallBack(int pos, ActionSheetBean data) {
                // data.id is the picked day count. The switch stays on only if the SDK returns
                // status "0".
                BJCASDK.getInstance().keepPin(SignatureListActivity.this, clientId, data.id, new YWXListener() {
                    @Override
                    public void callback(String data) {
                        BJCAResponse response = JsonUtils.fromJson(data, BJCAResponse.class);
                        if (TextUtils.equals("0", response.status)) {
                            setSwitchSilently(true);
                        } else {
                            setSwitchSilently(false);
                        }
                        showToast(response.message);
                    }
                });
            }
        }, new ActionSheetUtils.CancelCallBack() {
            @Override
            public void onCancelCallBack() {
                // Closing the picker undoes the on state the user just set, since no exemption was
                // requested.
                setSwitchSilently(false);
            }
        });
    }

    /**
     * 证书更新
     */
    private void onCertificateUpdate() {
        // With a certificate, the download is confirmed in a dialog first. Without one, it starts
        // at once after a toast, with no dialog.
        if (BJCASDK.getInstance().existsCert(this)) {
            showDownloadDialog("更新证书","是否更新证书？");
        }
        else  {
            showToast("本地不存在证书，请下载证书");
            BJCASDK.getInstance().certDown(this, clientId, userBean.phone, new YWXListener() {
                @Override
                public void callback(String data) {
                    BJCAResponse response = JsonUtils.fromJson(data, BJCAResponse.class);
                    showToast(response.message);
                    if (TextUtils.equals(response.status, "0")) {
                        tvDownloadStatus.setText("已下载");
                        // 证书下载成功之后，将手机号进行存储
                        KvStore.getInstance(getApplicationContext()).putString("bjcaPhone", userBean.phone);
                    }
                }
            });
        }
    }

    /**
     * Shared prompt for the update, signature, reset and detail rows. Only the positive button
     * acts: it starts certDown, and on status "0" it updates the label and the stored phone.
     */
    private void showDownloadDialog(final String title, String message){
        new SweetAlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setTitleHide(true)
                .setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int actionType, String mode) {
                    }
                })
                .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int actionType, String mode) {
                            BJCASDK.getInstance().certDown(SignatureListActivity.this, clientId, userBean.phone, new YWXListener() {
                                @Override
                                public void callback(String data) {
                                    BJCAResponse response = JsonUtils.fromJson(data, BJCAResponse.class);
                                    showToast(response.message);
                                    if (TextUtils.equals(response.status, "0")) {
                                        tvDownloadStatus.setText("已下载");
                                        // 证书下载成功之后，将手机号进行存储
                                        KvStore.getInstance(SignatureListActivity.this).putString("bjcaPhone", userBean.phone);
                                    }
                                }
                            });
                    }
                }).show();
    }

    /**
     * 我的签名
     */
    private void onMySignature() {
        // Opens SignatureActivity only when a certificate exists; otherwise it offers a download.
        if(BJCASDK.getInstance().existsCert(this)){
            gStartActivity(SignatureActivity.class);
        }else{
            showDownloadDialog("下载证书","是否下载证书？");
        }
    }

    /**
     * 重置签名
     */
    private void onSignatureReset() {
        if (BJCASDK.getInstance().existsCert(this)) {
            // The SDK runs the pin reset. The screen only shows the returned message and does not
            // check the status.
            BJCASDK.getInstance().certResetPin(SignatureListActivity.this, clientId, new YWXListener() {
                @Override
                public void callback(String data) {
                    BJCAResponse response = JsonUtils.fromJson(data, BJCAResponse.class);
                    showToast(response.message);
                }
            });
        } else {
            showDownloadDialog("下载证书","是否下载证书？");
        }

    }


    /**
     * 证书详情
     */
    private void onCertificateDetail() {
        if (BJCASDK.getInstance().existsCert(this)) {
            // The style is handed to the SDK before showCertActivity so that the SDK's certificate
            // screen uses this title, these colours and this back icon.
            ActionbarBean actionbarBean = new ActionbarBean();
            actionbarBean.setTitle("证书详情");
            actionbarBean.setTitleColor("#333333");
            actionbarBean.setActionBarColor("#ffffff");
            actionbarBean.setBackIcon(R.drawable.ic_title_back);
            BJCASDK.getInstance().changeActionBar(actionbarBean);
            // The callback result is ignored.
            BJCASDK.getInstance().showCertActivity(this, clientId, new YWXListener() {
                @Override
                public void callback(String data) {

                }
            });
        }
        else {
            showDownloadDialog("下载证书","是否下载证书？");
        }
    }

}
