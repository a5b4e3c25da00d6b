/*
 * Receives the SDK's certificate download result for the PDF flow. A status other than 0 shows the
 * SDK message as a toast; status 0 stores the user's phone under bjcaPhone in KvStore.
 */
package com.torrenix.bjcasign;

import android.text.TextUtils;

import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.kit.YWXListener;

import com.torrenix.library.utils.KvStore;
import com.google.gson.Gson;

class SignResultListener implements YWXListener {
    final SignPermissionCallback permissionCallback;

    SignResultListener(SignPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void callback(String s) {
        Gson gson = new Gson();
        ResultBean resultBean = gson.fromJson(s, ResultBean.class);
        if (!TextUtils.equals("0", resultBean.getStatus())) {
            permissionCallback.clickListener.fragment.showToast(resultBean.getMessage());
        } else {
            KvStore.getInstance(permissionCallback.clickListener.fragment.getContext()).put("bjcaPhone", permissionCallback.user.phone);
        }
        // This runs after either outcome, so signing is retried with the original files, activity
        // and callback even when the download failed; a certificate status in that retry can
        // reopen the download dialog.
        SignDownloadClickListener clickListener = permissionCallback.clickListener;
        clickListener.fragment.signWithCert(clickListener.files, clickListener.activity, clickListener.callback);
    }
}
