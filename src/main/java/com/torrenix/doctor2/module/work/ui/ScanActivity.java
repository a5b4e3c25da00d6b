/*
 * Runs a camera QR scanner whose result drives a two-step QR login through ScanViewModel. Each
 * onStart asks for camera permission and, once it is granted, starts the camera and spotting;
 * onStop stops the camera and onDestroy releases the scan view. A scanned string goes to
 * tryQrLoginScanned. When qrLogin then emits a non-empty tag, the activity calls
 * tryQrLoginConfirm, and the integer that qrLoginConfirm emits picks a success or failure dialog
 * whose button closes the activity. Brightness callbacks add or remove a low-light hint in the
 * scan box tip.
 */
package com.torrenix.doctor2.module.work.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.R;
import com.torrenix.doctor2.core.MultiActivity;
import com.torrenix.doctor2.module.work.model.ScanViewModel;
import com.torrenix.permission.PermissionCallback;
import com.torrenix.permission.PermissionHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import app.common.AppLogger;
import app.common.ToastUtils;

public class ScanActivity extends MultiActivity implements QRCodeView.Delegate {

    private static final String TAG = "ScanActivity";

    private ScanViewModel viewModel;
    private ZXingView scanView;

    private int scanType;

    @Override
    protected void IntialComponent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan);
        scanType = getIntent().getIntExtra("scanType", -1);
        scanView = findViewById(R.id.zxingview);
        scanView.setDelegate(this);

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        viewModel = BizViewModel.of(this, ScanViewModel.class);

        viewModel.observeUITask(this);

        viewModel.observeProgress(this, mUIHelper);

        // First login step: after a scan, qrLogin emits a tag. A null or empty tag is ignored; any
        // other tag goes straight to the confirm step.
        viewModel.qrLogin.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String tag) {
                AppLogger.error(TAG, "==========> uid:" + tag);
                if (!TextUtils.isEmpty(tag)) {
                    viewModel.tryQrLoginConfirm(tag);
                }
            }
        });

        viewModel.qrLoginConfirm.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer result) {
                AppLogger.error(TAG, "==========> uid:" + result);
                // Only a result of exactly 1 counts as success; any other value, such as 0 or -1,
                // shows the failure dialog.
                if (1 == result) {
                    showMessageDialog("扫码登录成功！");
                } else {
                    showMessageDialog("扫码登录失败！");
                }
            }
        });
    }

    private void showMessageDialog(String message) {
        // The dialog is built non-cancelable, and its confirm button both dismisses it and
        // finishes the scan screen, so each login attempt ends this activity.
        new SweetAlertDialog.Builder(getContext()).setTitle("提示")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("确认", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int whichButton, String extra) {
                        dialog.dismiss();
                        ScanActivity.this.finish();
                    }
                }).show();
    }

    /**
     * 请求CAMERA权限码
     */
    private static final int REQUEST_CAMERA_PERM = 10003;

    private void requestCameraPermission() {
        // Asks for CAMERA with REQUEST_CAMERA_PERM as the request code. The camera and scan box
        // start only in the granted callback, so nothing is scanned without the permission.
        com.torrenix.doctor2.permission.PermissionHelper.INSTANCE.checkAndPrompt(this, REQUEST_CAMERA_PERM, new PermissionCallback() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                scanView.startCamera();
                scanView.startSpotAndShowRect();
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                //权限申请数组中的权限，被拒绝并且后续不再受权，要打开设置界面，手动给APP授予该权限
                if (quick) {
                    ToastUtils.showToast(ScanActivity.this, "被永久拒绝授权，请手动授予权限");
                    //打开设置界面，手动给APP授予该权限
                    PermissionHelper.openSettings(ScanActivity.this);
                } else {
                    // On an ordinary denial only a toast shows, and the camera stays off until the
                    // next onStart asks again.
                    ToastUtils.showToast(ScanActivity.this, "获取权限失败");
                }
            }
        }, false, Manifest.permission.CAMERA);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        // Each decoded string is handed to the view model, and its answer comes back through the
        // qrLogin observer registered in IntialComponent.
        viewModel.tryQrLoginScanned(result);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        String tipText = scanView.getScanBoxView().getTipText();
        // The hint starts with a newline so it sits on its own line below the current tip. The
        // contains check keeps repeated dark callbacks from appending it twice.
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                scanView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Cuts the tip at the first occurrence of the hint, dropping the hint and anything
                // after it; for example "Scan" followed by the hint becomes "Scan" again.
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                scanView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Asking on every onStart restarts the camera after the screen returns from the background
        // or from the settings page, because onStop stopped it.
        requestCameraPermission();
    }

    @Override
    protected void onStop() {
        // The camera is stopped before the superclass call, so it is released whenever the screen
        // leaves view.
        scanView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    protected void onDestroy() {
        // Releases the scan view before the activity is torn down.
        scanView.onDestroy();
        super.onDestroy();
    }

}
