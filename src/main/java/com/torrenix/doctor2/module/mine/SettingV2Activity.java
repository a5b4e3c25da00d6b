/*
 * Builds the settings screen: navigation rows, a push toggle backed by JPush, logout, the
 * system-switch entry and version checking. IntialComponent binds the views, creates two view
 * models and fills the switch row from a cached permission flag or a server load. It then starts a
 * silent version check whose prompter saves the update entity, proxy and prompt on the activity
 * instead of showing a dialog. A later tap on the version row reuses that saved state, so
 * checkVersionUpdate acts in two phases: first fetch and mark, then show the dialog or a toast.
 * Each click passes the debounce check, the optional delegate and the clickDisabled flag, in that
 * order, before the switch.
 */
package com.torrenix.doctor2.module.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.annotation.GJDelegate;
import com.torrenix.basics.base.AuthActivity;
import com.torrenix.basics.base.BizViewModel;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.uc.AboutActivity;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.MultiActivity;
import com.torrenix.doctor2.module.auth.vm.AuthViewModel2;
import com.torrenix.doctor2.module.mine.bean.SysSwitchBeen;
import com.torrenix.doctor2.module.mine.vm.DoctorSwitchViewModel;
import com.torrenix.doctor2.module.web.WebActivityV2;
import com.torrenix.doctor2.permission.PersonalManagerActivity;
import com.torrenix.doctor2.utils.ClickUtils;
import com.torrenix.doctor2.widget.MessageDialog;
import com.torrenix.employ.helper.delegate.EmploySettingDelegate;
import com.torrenix.employ.helper.delegate.impl.EmptyDelegateImpl;
import com.torrenix.jpush.JPushManager;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.utils.DeviceUtils;
import com.torrenix.library.utils.KvStore;
import com.torrenix.library.views.SwitchButton;
import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;

import com.xuexiang.xupdate.XUpdate;
import app.common.ToastUtils;
import config.AppConfig;
import config.AppEnv;
import debug.DebugUtils;
import com.torrenix.employ.helper.delegate.impl.ActivityDelegate;
import http.HttpClient;
import com.xuexiang.xupdate.service.OnFileDownloadListener;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;

import java.io.File;
import com.torrenix.doctor.constant.EventConstant;

/**
 * Description：设置
 */


@GJDelegate(
        community = EmptyDelegateImpl.class,
        employ = EmploySettingDelegate.class,
        lutekang = EmptyDelegateImpl.class
)
@Route(path = "/settingV2/index")
public class SettingV2Activity extends MultiActivity {

    @BindView(R.id.account_security)
    TextView account_security; // 账户安全；

    @BindView(R.id.settings_sys_switch)
    LinearLayout mSysSwitchLayout; // 系统切换；

    /**
     * Checked state mirrors whether JPush is currently running; toggling it turns pushes on or off
     * at once.
     */
    @BindView(R.id.settings_push_msg)
    SwitchButton settings_push_msg; // 消息推送;
    /**
     * Red dot, hidden at the start of every version check and shown only when the server reports a
     * newer version.
     */
    @BindView(R.id.settings_version_img)
    ImageView settings_version_img; // 新版本小红点;
    /**
     * Shows the installed version name, or "点击更新" plus the new version name once an update is
     * found.
     */
    @BindView(R.id.settings_version_text)
    TextView settings_version_text; // 版本文字;


    /**
     * Text for the current system mode, filled only when the user may switch systems.
     */
    @BindView(R.id.settings_doctor_type)
    TextView settings_doctor_type;


    /**
     * Supplies the switch permission through its sysSwitch LiveData.
     */
    protected DoctorSwitchViewModel sysSwitchViewModel;
    /**
     * Bound to this screen's UI task and progress observers but not otherwise called here.
     */
    protected AuthViewModel2 authViewModel;


    /**
     * 设置页代理，可拦截点击；
     */
    public ActivityDelegate settingDelegate;
    @BindView(R.id.settings_management)
    TextView settings_management;


    /**
     * 版本更新提示类
     */
    private PromptEntity promptEntity;
    /**
     * Stays null until the first server check reaches the prompter, so checkVersionUpdate can tell
     * "not checked yet" (null) apart from "checked, no update" (non-null without an update).
     */
    private UpdateEntity updateEntity;
    /**
     * Proxy handed to the prompter, kept so the update dialog can be built later from the
     * version-row tap.
     */
    private IUpdateProxy updateProxy;

    /**
     * 为 true 时忽略界面上的所有点击
     */
    private boolean clickDisabled = false;


    /**
     * Asks for confirmation before logging out; only the button with id 2 ("确定") logs out.
     */
    private void logout() {
        final String[] entries = new String[]{"取消", "确定"};
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessageText(Gravity.CENTER, "\n是否退出登录？\n");
        messageDialog.addButton(1, entries[0], 0xff333333);
        messageDialog.addButton(2, entries[1], 0xfffe6058);
        messageDialog.setListener(new MessageDialog.OnDialogEventListener() {
            @Override
            public void onEvent(Dialog dialog, int which) {
                dialog.dismiss();
                // Any other button id, including "取消" with id 1, counts as a cancel and only sends
                // the cancel event with icon_id 92.
                if (which != 2) {
                    sendSensorsData("doctorSetPageButtonClick_HY_Doc", "page_name", "APP设置页", "icon_name", "退出登录取消", "icon_id", "92");
                    return;
                }
                sendSensorsData("doctorSetPageButtonClick_HY_Doc", "page_name", "APP设置页", "icon_name", "退出登录确认", "icon_id", "91");

                // Logging out is done by dispatching AUTH_INVALID, the same event a lost session
                // raises, rather than by clearing user data here.
                AuthActivity.dispatchAuthEvent(EventConstant.AUTH_INVALID);
            }
        });
        messageDialog.show();
    }

    @Override
    protected void IntialComponent(Bundle bundle) {
        super.IntialComponent(bundle);

        // ButterKnife.bind must come after setContentView, or the @BindView fields would not find
        // their views.
        super.setContentView(R.layout.v2_activity_setting);
        ButterKnife.bind(this);

        authViewModel = BizViewModel.of(this, AuthViewModel2.class);
        authViewModel.observeUITask(this);
        authViewModel.observeProgress(this, mUIHelper);


        sysSwitchViewModel = BizViewModel.of(this, DoctorSwitchViewModel.class);
        sysSwitchViewModel.observeUITask(this);
        sysSwitchViewModel.observeProgress(this, mUIHelper);


        // The state is set before the listener is attached, so this first setChecked never reaches
        // JPushManager.
        settings_push_msg.setChecked(!JPushInterface.isPushStopped(this));
        settings_push_msg.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                sendSensorsData("doctorSetPageButtonClick_HY_Doc", "page_name", "APP设置页", "icon_name", "消息推送", "icon_id", "20");
                JPushManager.getInstance().setPushEnabled(isChecked);
            }
        });
        // Runs with isShowtoast false, so opening the screen shows at most the red dot and never a
        // "latest version" toast.
        checkVersionUpdate(false);


        // A cached true flag shows the switch row at once with no request. Otherwise a loading
        // dialog covers the loadSysSwitch request, and the sysSwitch observer below sets the row.
        boolean permissions = Boolean.valueOf(KvStore.getInstance(BaseApp.getContext()).getBooleanWithDefault("switchVersionPermissions", false));
        if (permissions) {
            if (DebugUtils.isCommunityVersion()) {
                settings_doctor_type.setText("当前为互联网医疗版");
            } else {
                settings_doctor_type.setText("当前为门店问诊版");
            }
            mSysSwitchLayout.setVisibility(View.VISIBLE);
        } else {
            showLoading("加载中，请稍等…");
            sysSwitchViewModel.loadSysSwitch();
        }


        // Each emission hides the loading dialog, even a null one. Null leaves the row as the
        // layout declares it; false hides it.
        sysSwitchViewModel.sysSwitch.observe(this, new Observer<SysSwitchBeen>() {
            @Override
            public void onChanged(SysSwitchBeen data) {
                hideLoading();
                if (data == null) {
                    return;
                }
                if (data.switchVersionPermissions) {
                    if (DebugUtils.isCommunityVersion()) {
                        settings_doctor_type.setText("当前为互联网医疗版");
                    } else {
                        settings_doctor_type.setText("当前为门店问诊版");
                    }
                    mSysSwitchLayout.setVisibility(View.VISIBLE);
                } else {
                    // 没有权限
                    mSysSwitchLayout.setVisibility(View.GONE);
                }
            }
        });


        DebugUtils.init(this);




        // The delegate is optional; when it is null the screen runs without its init hook or click
        // interception.
        if (settingDelegate != null) {
            settingDelegate.onInit();
        }

    }

    @OnClick({R.id.go_back,
            R.id.settings_general,
            R.id.settings_agreement,
            R.id.settings_privacy,
            R.id.settings_about,
            R.id.settings_feedback,
            R.id.settings_logout,
            R.id.settings_management,
            R.id.settings_version,
            R.id.account_security,
            R.id.settings_sys_switch
    })
    public void onClick(View view) {
        // Debounce comes first, so a rapid second tap never reaches the delegate.
        if (ClickUtils.isFastDoubleClick(view)) {
            return;
        }
        if (settingDelegate != null && settingDelegate.interceptClick(view)) {
            return;
        }
        // Checked after the delegate, so a delegate still receives clicks while this flag is set.
        if (clickDisabled) {
            return;
        }

        switch (view.getId()) {
            case R.id.account_security: // 账户安全
                gStartActivity(AccountSecurityActivity.class);
                break;
            case R.id.settings_general:
                gStartActivity(GeneralActivity.class);
                break;
            case R.id.settings_management:
                gStartActivity(PersonalManagerActivity.class);
                break;
            case R.id.settings_agreement: // 医生入驻协议
                sendSensorsData("doctorSetPageButtonClick_HY_Doc", "page_name", "APP设置页", "icon_name", "医生入驻协议", "icon_id", "50");
                WebActivityV2.start(this, ApiHosts.getMAiCenterUrl("/platformAgreement"), true);
                break;
            case R.id.settings_privacy:
                sendSensorsData("doctorSetPageButtonClick_HY_Doc", "page_name", "APP设置页", "icon_name", "隐私政策", "icon_id", "40");
                Router.getInstance().openUrl(AppConfig.privacyUrl);
                break;
            case R.id.settings_about: // 关于
                sendSensorsData("doctorSetPageButtonClick_HY_Doc", "page_name", "APP设置页", "icon_name", "关于示例应用", "icon_id", "60");
                gStartActivity(AboutActivity.class);
                break;
            case R.id.settings_feedback: // 意见反馈
                sendSensorsData("doctorSetPageButtonClick_HY_Doc", "page_name", "APP设置页", "icon_name", "意见反馈", "icon_id", "80");
                // Appends a JSON object of the user's details to the feedback URL. For name "A",
                // phone "B" and userId 7 it adds {"name":"A","phone":"B",
                // "source":"app","opid":"7"}.
                String feedbackUrl = AppConfig.feedbackUrl +
                        "{\"name\":\"" + UserManager.getInstance().getUser().name + "\",\"phone\":\"" + UserManager.getInstance().getUser().phone + "\""
                        + ", \"source\":\"app\",\"opid\":\"" + UserManager.getInstance().getUser().userId + "\"}";
                WebActivityV2.start(this, feedbackUrl, true);
                break;
            case R.id.settings_logout: // 退出登录
                sendSensorsData("doctorSetPageButtonClick_HY_Doc", "page_name", "APP设置页", "icon_name", "退出登录", "icon_id", "90");

                logout();
                break;
            case R.id.go_back:
                finish();
                break;
            case R.id.settings_sys_switch: // 系统切换
                Bundle bundle = new Bundle();
                // Community version maps to 1 and any other build to 2; SystemSwitchActivity reads
                // this as CurSystem and falls back to 1 when it is missing.
                int current = DebugUtils.isCommunityVersion() ? 1 : 2;
                bundle.putInt("CurSystem", current);
                gStartActivity(SystemSwitchActivity.class, bundle);
                break;
            case R.id.settings_version: // 当前版本
                sendSensorsData("doctorSetPageButtonClick_HY_Doc", "page_name", "APP设置页", "icon_name", "当前版本", "icon_id", "30");
                // Uses isShowtoast true, so a tap can show "已是最新版本" from either the cached entity
                // or the server failure listener.
                checkVersionUpdate(true);
                break;

        }


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Removes the failure listener from the XUpdate singleton; the listener is an inner class
        // of this activity, so clearing it stops a paused screen from showing toasts.
        XUpdate.get().setFailureListener(null);
    }

    /**
     * 检查新版本
     */
    public void checkVersionUpdate(boolean isShowtoast) {
        // Local version code and name, used both for display and as query parameters of the server
        // check.
        int versionCode = DeviceUtils.getVersionCode(this);
        String versionName = DeviceUtils.getVersionName(this);
        // 设置小红点不显示;
        settings_version_img.setVisibility(View.GONE);
        settings_version_text.setText(versionName);
        // Second phase: an update found by an earlier check opens the update dialog from the saved
        // entity, proxy and prompt without asking the server again.
        if (updateEntity != null && updateEntity.isHasUpdate()) {


            com.xuexiang.xupdate.widget.UpdateDialog.newInstance(updateEntity, updateProxy, promptEntity).x(new OnFileDownloadListener() {
                @Override
                public void onStart() {
                    // The dialog's download start is reported as "更新提示更新" with icon_id 31.
                    sendSensorsData("doctorSetPageButtonClick_HY_Doc", "page_name", "APP设置页", "icon_name", "更新提示更新", "icon_id", "31");
                }

                @Override
                public void onProgress(float progress, long total) {

                }

                @Override
                public boolean onCompleted(File file) {
                    // When a download completes, the server is told through /upgrade/feedBack with
                    // appId, appType 1 and the downloaded entity's versionCode; the response is
                    // ignored.
                    if (updateEntity != null) {
                        GetRequest request = (GetRequest) ((GetRequest) ((GetRequest) HttpClient.get(AppEnv.getBaseUrl() + "/upgrade/feedBack")
                                .params("appId", AppEnv.getAppId()))
                                .params("appType", 1))
                                .params("versionCode", updateEntity.getVersionCode());
                        request.execute();
                    }
                    return false;
                }

                @Override
                public void onError(Throwable throwable) {
                }
            }).show();

        } else {
            // Reached only after an earlier check saved an entity with no update. The toast here
            // shows whatever isShowtoast is.
            if (updateEntity != null) {
                settings_version_text.setText(versionName);
                ToastUtils.showToast(this, "已是最新版本");
            } else {
                // First phase: no entity is saved yet, so the server is asked. The failure
                // listener shows the toast only for a user-started check whose error code is 2004;
                // every other failure stays silent.
                XUpdate.get().setFailureListener(new OnUpdateFailureListener() {
                    @Override
                    public void onFailure(UpdateError updateError) {
                        if (isShowtoast && updateError.getCode() == 2004) {
                            ToastUtils.showToast(getContext(), "已是最新版本");
                        }
                    }
                });
                //检查服务端是否有新的版本
                XUpdate.newBuild(this).addParam("appId", AppEnv.getAppId())
                        .addParam("appType", 1)
                        .addParam("versionCode", versionCode)
                        .addParam("versionName", versionName)
                        .setPromptListener(new IUpdatePrompter() {
                            @Override
                            public void showPrompt(@NonNull UpdateEntity entity, @NonNull IUpdateProxy updateProxy,
                                                   @NonNull PromptEntity promptEntity) {
                                // The custom prompter replaces the library's dialog. It saves all
                                // three objects so the next version-row tap can open the dialog
                                // through the branch above.
                                updateEntity = entity;
                                SettingV2Activity.this.promptEntity = promptEntity;
                                SettingV2Activity.this.updateProxy = updateProxy;

                                if (entity != null && entity.isHasUpdate()) {
                                    // 显示小红点;
                                    settings_version_img.setVisibility(View.VISIBLE);
                                    settings_version_text.setText("点击更新" + entity.getVersionName());
                                }

                                // A forced update turns off background download in the saved
                                // prompt; this runs for every entity, including one without an
                                // update.
                                SettingV2Activity.this.promptEntity.setSupportBackgroundUpdate(!entity.isForce());

                            }
                        }).setUrl(AppEnv.getBaseUrl() + "/upgrade/getUpgradeInfo").check();

            }
        }
    }


}
