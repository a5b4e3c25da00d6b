/*
 * Handles the Download button of the record-id flow. It keeps the fragment, activity and record id
 * so later callbacks can resume the flow. On click it takes the sign id and the current user and
 * requests write access to external storage with request code 10008, passing a
 * CertPermissionCallback.
 */
package com.torrenix.bjcasign;

import android.Manifest;
import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.uc.bean.UserBean;
import com.torrenix.doctor2.permission.PermissionHelper;

import config.AppConfig;

class CertDownloadClickListener implements SweetAlertDialog.OnButtonClickListener {
    final BJCAFragment fragment;
    final FragmentActivity activity;
    final long recordId;

    CertDownloadClickListener(BJCAFragment fragment, FragmentActivity activity, long recordId) {
        this.fragment = fragment;
        this.activity = activity;
        this.recordId = recordId;
    }

    @Override
    public void onClick(Dialog dialog, int which, String editText) {
        String signId = AppConfig.getSignId();
        UserBean user = UserManager.getInstance().getUser();
        PermissionHelper.INSTANCE.checkPermission(activity, 10008, new CertPermissionCallback(this, signId, user), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
