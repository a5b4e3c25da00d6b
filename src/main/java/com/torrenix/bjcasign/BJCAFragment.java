/*
 * Drives signing through the BJCA SDK from a fragment that adds itself to the calling activity, so
 * dialogs, toasts and request tags have a host. checkCertAndFetch works from a record id: with a
 * certificate present it fetches ids from getOutRecordIdByRecordId and hands them to CertSigner,
 * otherwise it offers a download whose listener chain ends back in fetchOutRecordIds. startSign
 * works from PDF paths and either signs directly or offers a download that ends back in
 * signWithCert. Outcomes reach the caller as SignCodes values through the stored SignCallback.
 */
package com.torrenix.bjcasign;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.DialogUtils;

import com.torrenix.basics.base.BaseFragment;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.R;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.utils.CollectionUtils;
import com.google.gson.Gson;

import config.AppConfig;

import http.HttpClient;

import app.sign.CertSigner;
import app.sign.SignCallback;
import app.sign.SignCodes;

import java.util.List;

public class BJCAFragment extends BaseFragment {
    public static BJCAFragment newInstance(long recordId) {
        BJCAFragment fragment = new BJCAFragment();
        Bundle data = new Bundle();
        data.putLong("recordId", recordId);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Set by checkCertAndFetch and startSign before any network or SDK call; fetchOutRecordIds
     * reads it, so one of those entry points has to run first.
     */
    private SignCallback callback;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_layout;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Reports FAIL with the server message when the response is not OK or the id list is null or
     * empty; otherwise it closes the SDK loading dialog and lets CertSigner sign with the ids,
     * passing on the stored callback.
     */
    final void fetchOutRecordIds(FragmentActivity activity, long recordId) {
        GetRequest<GResponse<List<String>>> request = HttpClient.get("/his/api/inquiryPrescription/getOutRecordIdByRecordId").params("recordId", recordId).mock(false).tag(this);
        request.execute(new GCallback<List<String>>(this, true) {
            @Override
            public void onGSuccess(GResponse<List<String>> response) {
                if (!response.isOk() || CollectionUtils.isEmpty(response.data)) {
                    callback.success(SignCodes.FAIL, response.msg, null);
                } else {
                    DialogUtils.closeLoading();
                    new CertSigner(BJCAFragment.this, response.data).sign2(callback);
                }
            }
        });
    }

    /**
     * Any exception here is swallowed, for example when getFragmentManager returns null once the
     * fragment is detached, so callers can call this without checking state.
     */
    public void removeFromActivity() {
        try {
            getFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
        }
    }

    public void checkCertAndFetch(FragmentActivity activity, long recordId, SignCallback callback) {
        this.callback = callback;
        // The fragment is added before the certificate check, tagged with the activity class name;
        // allowing state loss lets this run even after the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(this, activity.getClass().getName()).commitAllowingStateLoss();

        boolean existedCert = BJCASDK.getInstance().existsCert(activity);
        // Without a certificate the user chooses: Cancel reports CANCEL and detaches, and Download
        // goes through CertDownloadClickListener, which asks for storage permission, downloads and
        // then calls fetchOutRecordIds.
        if (!existedCert) {
            new SweetAlertDialog.Builder(activity).setTitleHide(true).setMessage("用户证书不存在，请先下载证书").setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(Dialog dialog, int which, String editText) {
                    dialog.dismiss();
                    callback.success(SignCodes.CANCEL, "取消签名", null);
                    removeFromActivity();
                }
            }).setPositiveButton("下载", new CertDownloadClickListener(BJCAFragment.this, activity, recordId)).show();
        } else {
            fetchOutRecordIds(activity, recordId);
        }
    }

    public void showCertDownloadDialog(FragmentActivity activity, List<String> pdfPaths, SignCallback callback, String content) {
        // Nothing is shown for a missing, finishing or destroyed activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Cancel only dismisses and detaches, without calling the callback; Download goes through
        // SignDownloadClickListener and ends in signWithCert with the same paths and callback.
        new SweetAlertDialog.Builder(activity).setTitleHide(true).setMessage(content).setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, int which, String editText) {
                dialog.dismiss();
                removeFromActivity();
            }
        }).setPositiveButton("下载", new SignDownloadClickListener(this, activity, pdfPaths, callback)).show();
    }

    public void startSign(FragmentActivity activity, List<String> pdfPaths, SignCallback callback) {
        this.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(this, activity.getClass().getName()).commitAllowingStateLoss();
        boolean existedCert = BJCASDK.getInstance().existsCert(activity);
        if (!existedCert) {
            showCertDownloadDialog(activity, pdfPaths, callback, "用户证书不存在，请先下载证书");
        } else {
            signWithCert(pdfPaths, activity, callback);
        }
    }

    /**
     * Asks the SDK to sign the paths under the configured sign id, and the JSON reply decides the
     * outcome. Status 0 reports SUCCESS; 002x039, 004x007 or 004x030 reopen the download dialog;
     * any other status reports FAIL with the SDK message. For example, 004x030 fails the
     * not-equals test and so reaches the dialog, and after a download SignResultListener calls
     * this method again, so the dialog can reappear.
     */
    public void signWithCert(List<String> pdfPaths, FragmentActivity activity, SignCallback callback) {
        String signId = AppConfig.getSignId();
        DialogUtils.closeLoading();
        BJCASDK.getInstance().sign(activity, signId, pdfPaths, new YWXListener() {
            @Override
            public void callback(String s) {
                Gson gson = new Gson();
                ResultBean resultBean = gson.fromJson(s, ResultBean.class);
                if (resultBean != null && TextUtils.equals(resultBean.getStatus(), "0")) {
                    callback.success(SignCodes.SUCCESS, "签名成功", null);
                    return;
                }
                if (!TextUtils.equals("002x039", resultBean.getStatus()) && !TextUtils.equals("004x007", resultBean.getStatus()) && !TextUtils.equals("004x030", resultBean.getStatus())) {
                    callback.success(SignCodes.FAIL, resultBean.getMessage(), null);
                    return;
                }
                // these statuses offer to download the certificate again
                showCertDownloadDialog(activity, pdfPaths, callback, "用户证书存在异常，请更新证书");
            }
        });
    }
}
