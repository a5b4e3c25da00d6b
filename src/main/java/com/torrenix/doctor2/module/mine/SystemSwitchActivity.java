/*
 * Lets the user move between the two system modes, 1 for internet medical and 2 for store
 * consultation, passed in as the CurSystem extra. The mode picks the layout and the wording and
 * colour of the confirm button. It also decides which view-model call the confirm dialog makes:
 * disableDoctor when leaving mode 1, enableDoctor when leaving mode 2. A successful result
 * dispatches AUTH_INVALID, which sends the user back to login. In mode 2 without a cached
 * permission, a server load hides the other option's row when switching is not allowed.
 */
package com.torrenix.doctor2.module.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrenix.basics.base.AuthActivity;
import com.torrenix.basics.base.BizViewModel;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor2.core.MultiActivity;
import com.torrenix.doctor2.module.mine.bean.SysSwitchBeen;
import com.torrenix.doctor2.module.mine.vm.DoctorSwitchViewModel;
import com.torrenix.doctor2.utils.ClickUtils;
import com.torrenix.doctor2.widget.MessageDialog;
import com.torrenix.library.utils.KvStore;
import com.torrenix.doctor.constant.EventConstant;

/**
 * 系统切换页面
 *
 */
public class SystemSwitchActivity extends MultiActivity {

    @BindView(R.id.sys_switch_rb_hy)
    CheckBox mSwitchHY;
    @BindView(R.id.sys_switch_rb_md)
    CheckBox mSwitchMD;

    @BindView(R.id.rl_sys_switch_hy)
    RelativeLayout mSwitchHYLayout;
    @BindView(R.id.rl_sys_switch_md)
    RelativeLayout mSwitchMDLayout;

    /**
     * Mode read from the intent, 1 or 2; the dialog, its listener and the permission observer all
     * branch on it.
     */
    int currentSystem;

    DoctorSwitchViewModel switchViewModel;


    private void showSwitchConfirmDialog() {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setTitle("温馨提示");
        messageDialog.setMessageText(Gravity.LEFT, "切换版本后即将退出至登录页面");

        messageDialog.setWidthRatio(0.7f);
        messageDialog.addButton(1, "我再想想", 0xFF333333);
        // The confirm button gets a colour for mode 1 or mode 2; any other value adds no confirm
        // button.
        if (1 == currentSystem) {
            messageDialog.addButton(2, "  确定  ", 0xFFFE6058);
        } else if (2 == currentSystem) {
            messageDialog.addButton(2, "  确定  ", 0xFF449EFE);
        }

        messageDialog.setListener((dialog, which) -> {
            dialog.dismiss();
            if (2 == which) {
                // Leaving mode 1 needs the store box checked. If it is unchecked, even with both
                // boxes cleared, the user only sees the "already current" toast.
                if (1 == currentSystem) { // 当前互联网医疗版
                    if (mSwitchMD.isChecked()) {
                        showLoading("加载中，请稍等…");
                        switchViewModel.disableDoctor();
                    } else {
                        showToast("已经是当前版本，无需切换");
                    }
                } else if (2 == currentSystem) { // 当前门店问诊版
                    if (mSwitchHY.isChecked()) {
                        showLoading("加载中，请稍等…");
                        switchViewModel.enableDoctor();
                    } else {
                        showToast("已经是当前版本，无需切换");
                    }
                }
            }
        });
        messageDialog.show();
    }

    @Override
    protected void IntialComponent(Bundle bundle) {
        super.IntialComponent(bundle);

        // Defaults to 1 when the caller passes no extra.
        int current = getIntent().getIntExtra("CurSystem", 1); // 1:当前为互联网医疗端，2：当前为门店问诊端

        // 初始化当前系统和布局
        currentSystem = current;
        if (1 == current) {
            super.setContentView(R.layout.v2_activity_system_switch_hy);
        } else if (2 == current) {
            super.setContentView(R.layout.v2_activity_system_switch_md);
        }
        ButterKnife.bind(this);
        // 视图模型
        switchViewModel = BizViewModel.of(this, DoctorSwitchViewModel.class);
        switchViewModel.observeUITask(this);
        switchViewModel.observeProgress(this, mUIHelper);
        // Only mode 2 checks the cached permission and, when it is false, asks the server; mode 1
        // shows both options without a check.
        if (2 == currentSystem) {
            // 加载门店问诊客户端系统切换权限；
            boolean permissions = Boolean.valueOf(KvStore.getInstance(BaseApp.getContext()).getBooleanWithDefault("switchVersionPermissions", false));
            if (!permissions) {
                showLoading("加载中，请稍等…");
                switchViewModel.loadSysSwitch();
            }
        }

        // 两个选项互斥
        mSwitchHY.setOnClickListener(v -> {
            // Checking one box clears the other, but clearing a box leaves both unchecked, so the
            // pair is never both checked yet may be both empty.
            if (mSwitchHY.isChecked()) {
                mSwitchMD.setChecked(false);
            }
        });
        mSwitchMD.setOnClickListener(v -> {
            if (mSwitchMD.isChecked()) {
                mSwitchHY.setChecked(false);
            }
        });

        // A true result shows the success toast and logs out through AUTH_INVALID; false only
        // shows an error toast, and null just hides the loading dialog.
        switchViewModel.changeFlagResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                Log.e("SystemSwitchActivity", "=====> result = " + result);
                hideLoading();
                if (result == null) {
                    return;
                }
                if (result) {
                    showToast("您已经成功切换到互联网医疗端");
                    AuthActivity.dispatchAuthEvent(EventConstant.AUTH_INVALID);
                } else {
                    showToast("系统错误，请稍后重试！");
                }
            }
        });
        // Any non-null value, true or false, is treated as success and logs the user out.
        switchViewModel.cancelResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                Log.e("SystemSwitchActivity", "=====> result = " + result);
                hideLoading();
                if (result == null) {
                    return;
                }
                showToast("您已经成功切换到门店问诊端");
                AuthActivity.dispatchAuthEvent(EventConstant.AUTH_INVALID);
            }
        });
        switchViewModel.sysSwitch.observe(this, new Observer<SysSwitchBeen>() {
            @Override
            public void onChanged(SysSwitchBeen data) {
                Log.e("SystemSwitchActivity", "=====> result = " + data);
                hideLoading();
                if (data == null) {
                    return;
                }
                // Without permission, the row for the other mode is hidden: the store row in mode
                // 1, the internet-medical row in mode 2.
                if (!data.switchVersionPermissions) {
                    // 没有权限
                    if (1 == currentSystem) {
                        mSwitchMDLayout.setVisibility(View.GONE);
                    } else if (2 == currentSystem) {
                        mSwitchHYLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    @OnClick({R.id.go_back, R.id.sys_switch_confirm_btn
    })
    public void onClick(View view) { // 点击事件处理
        // Debounced here as well, in addition to the debouncing listeners installed by the view
        // binding.
        if (ClickUtils.isFastDoubleClick(view)) {
            //防止多次点击
            return;
        }
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.sys_switch_confirm_btn:
                // 确定切换按钮点击事件
                showSwitchConfirmDialog();
                break;
        }
    }
}
