/*
 * Handles the storage permission result for the PDF flow and starts the certificate download when
 * permission is granted.
 */
package com.torrenix.bjcasign;

import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.utils.DialogUtils;

import com.torrenix.doctor.module.uc.bean.UserBean;
import com.torrenix.permission.PermissionCallback;
import com.torrenix.permission.PermissionHelper;

import java.util.List;

class SignPermissionCallback implements PermissionCallback {
    final SignDownloadClickListener clickListener;
    final String signId;
    final UserBean user;

    SignPermissionCallback(SignDownloadClickListener clickListener, String signId, UserBean user) {
        this.clickListener = clickListener;
        this.signId = signId;
        this.user = user;
    }

    @Override
    public void hasPermission(List<String> permissions, boolean isAll) {
        DialogUtils.closeLoading();
        BJCASDK.getInstance().certDown(clickListener.activity, signId, user.phone, new SignResultListener(this));
    }

    @Override
    public void noPermission(List<String> permissions, boolean quick) {
        if (quick) {
            clickListener.fragment.showToast("被永久拒绝授权，请手动授予权限");
            PermissionHelper.openSettings(clickListener.fragment.getContext());
        } else {
            clickListener.fragment.showToast("获取权限失败");
        }
    }
}
