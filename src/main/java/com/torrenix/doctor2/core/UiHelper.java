/*
 * Shows a spinner HUD in response to progress callbacks on behalf of an activity or fragment host.
 * release clears the host, so later callbacks do nothing.
 */
package com.torrenix.doctor2.core;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.torrenix.basics.base.BizViewModel;
import com.torrenix.library.views.kprogresshud.KProgressHUD;

/**
 * do some ui tasks tool
 */
public class UiHelper implements BizViewModel.ProgressListener {
    protected KProgressHUD progressHud;
    protected Object host;

    public UiHelper(Activity activity) {
        this.host = activity;
    }

    public UiHelper(Fragment fragment) {
        this.host = fragment;
    }

    public Activity getActivity2() {
        if (host instanceof Fragment) {
            // A fragment host gives null when it is not attached to an activity.
            return ((Fragment) host).getActivity();
        } else if (host instanceof Activity) {
            return (Activity) host;
        }
        return null;
    }

    public void release() {
        host = null;
        if (null == progressHud) {
            return;
        }
        progressHud.dismiss();
    }

    @Override
    public void onLoading(boolean loading, double progress, String message) {
        Activity activity = getActivity2();
        if (activity == null) {
            return;
        }

        if (null == progressHud) {
            progressHud = KProgressHUD.create(activity);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }

        // A HUD that is showing is dismissed first, so loading false just hides it and loading
        // true shows it with the new label. An empty message gives no label.
        if (progressHud.isShowing()) {
            progressHud.dismiss();
        }

        if (!loading) return;

        progressHud.setLabel(TextUtils.isEmpty(message) ? null : message);
        progressHud.show();
    }
}
