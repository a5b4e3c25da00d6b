/*
 * Handles the Download button of the PDF flow. It keeps the fragment, activity, file list and
 * SignCallback so signing can restart after the download. On click it takes the sign id and the
 * current user and requests write access to external storage with request code 10008, passing a
 * SignPermissionCallback.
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

import app.sign.SignCallback;

import java.util.List;

class SignDownloadClickListener implements SweetAlertDialog.OnButtonClickListener {
    final BJCAFragment fragment;
    final FragmentActivity activity;
    /**
     * Raw List of the PDF paths, passed back unchanged to signWithCert.
     */
    final List files;
    final SignCallback callback;

    SignDownloadClickListener(BJCAFragment fragment, FragmentActivity activity, List files, SignCallback callback) {
        this.fragment = fragment;
        this.activity = activity;
        this.files = files;
        this.callback = callback;
    }

    @Override
    public void onClick(Dialog dialog, int which, String editText) {
        String signId = AppConfig.getSignId();
        UserBean user = UserManager.getInstance().getUser();
        PermissionHelper.INSTANCE.checkPermission(activity, 10008, new SignPermissionCallback(this, signId, user), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
