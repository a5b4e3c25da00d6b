/*
 * Receives the SDK's certificate download result for the record-id flow and resumes that flow. A
 * status other than 0 shows the SDK message as a toast; status 0 stores the user's phone under
 * bjcaPhone in KvStore.
 */
package com.torrenix.bjcasign;

import android.text.TextUtils;

import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.kit.YWXListener;

import com.torrenix.library.utils.KvStore;
import com.google.gson.Gson;

class CertDownloadResultListener implements YWXListener {
    final CertPermissionCallback permissionCallback;

    CertDownloadResultListener(CertPermissionCallback permissionCallback) {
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
        // This runs after either outcome, so even a failed download continues to fetchOutRecordIds
        // with the original activity and record id.
        CertDownloadClickListener clickListener = permissionCallback.clickListener;
        clickListener.fragment.fetchOutRecordIds(clickListener.activity, clickListener.recordId);
    }
}
