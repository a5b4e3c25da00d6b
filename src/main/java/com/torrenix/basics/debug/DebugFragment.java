/*
 * Provides the configuration page of the debug screen: it shows the current server environment,
 * toggles the shared network setting, switches environments with an app restart, opens the demo
 * and HTTP list screens or a web page, checks for an app update, and opens a link in an external
 * browser. The environment label and the chooser dialog both index envNames by
 * GlobalEnv.getEnvModel(). Update checking runs through XUpdate with a custom prompter that stores
 * the returned entity in a field, which the download listener later reads to report a completed
 * download back to the server.
 */
package com.torrenix.basics.debug;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import cn.org.bjca.sdk.core.kit.BJCASDK;

import com.torrenix.basics.activity.DemoListActivity;
import com.torrenix.basics.activity.HttpListActivity;
import com.torrenix.basics.base.BaseFragment;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.GlobalEnv;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.library.utils.AppRestartUtils;
import com.torrenix.library.utils.DeviceUtils;
import com.torrenix.library.views.SwitchButton;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;

import config.AppEnv;

import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;

import com.xuexiang.xupdate.service.OnFileDownloadListener;

import http.HttpClient;

import java.io.File;

import settings.NetworkSettings;

public class DebugFragment extends BaseFragment {
    @BindView(R.id.tv_env)
    TextView tvEnv;
    @BindView(R.id.switch_view_net)
    SwitchButton switchButtonNet;
    /**
     * Display names indexed by the environment model value, so model values are expected to run
     * from 0 to 3; the same array feeds the choice dialog, where the chosen position becomes the
     * new model.
     */
    String[] envNames = new String[]{
            "测试", "生产", "预生产", "本地"
    };
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_debug_layout;
    }

    @Override
    protected void onInitialization(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        prepareData();
    }

    private void prepareData() {

    }

    @Override
    protected void onInitView(@Nullable Bundle savedInstanceState) {
        // Reads the stored model each time the view is set up, so the label matches the
        // environment the app is running in.
        tvEnv.setText(envNames[GlobalEnv.getEnvModel()]);
        // The initial state is set before the listener is attached, so restoring the saved value
        // does not write it back.
        switchButtonNet.setChecked(NetworkSettings.getInstance().isNetEnabled());
        switchButtonNet.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                NetworkSettings.getInstance().setNetEnabled(isChecked);
            }
        });
    }

    @OnClick({2131297722, 2131297729, 2131297200, 2131297724, 2131297232, 2131297270, 2131297747, 2131297752,
            2131297750})
    public void onViewClicked(View view) {
        // Dispatches on the clicked view's id; ids with no case fall to default and do nothing.
        switch (view.getId()) {
            case R.id.layout_debug:
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("选择环境");
                builder.setSingleChoiceItems(envNames, GlobalEnv.getEnvModel(), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Picking the environment that is already active only dismisses the dialog
                        // and records the click; nothing is reset or restarted.
                        if (GlobalEnv.getEnvModel() == which) {
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            return;
                        }
                        showToast("应用重启中");
                        // Stores the new model before clearing the certificate, logging out and
                        // restarting, so the restarted app reads the new environment and starts
                        // without the previous environment's session.
                        GlobalEnv.setEnvModel(which);
                        tvEnv.setText(envNames[which]);
                        BJCASDK.getInstance().clearCert(getContext());
                        UserManager.getInstance().logout2();
                        AppRestartUtils.restartApp(getActivity());
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                builder.show();
                break;
            case R.id.rl_demo_list:
                gStartActivity(DemoListActivity.class);
                break;
            case R.id.layout_webview:
                //跳转到webview demo
                Router.getInstance().buildPostcard(ApiHosts.getMAiCenterUrl("/nativeh5debug.html")).navigation();
                break;
            case R.id.rl_update:
                checkUpdate();
                break;
            case R.id.rl_http:
                gStartActivity(HttpListActivity.class);
                break;
            case R.id.rl_cd:
                openInBrowser("http://203.0.113.25:7701/zentao/my/");
                break;
            default:
                break;
        }
    }

    /**
     * Set by the prompter when the server offers an update and read by the download-complete
     * callback; it stays null until a prompt has been shown.
     */
    private UpdateEntity updateEntity;

    private void checkUpdate() {
        showLoading("检查更新中...");
        int versionCode = DeviceUtils.getVersionCode(getContext());
        String versionName = DeviceUtils.getVersionName(getContext());
        // The request carries the app id, app type 1 and the installed version code and name, and
        // the server's reply decides whether showPrompt is called.
        com.xuexiang.xupdate.XUpdate.newBuild(getContext())
                .param("appId", AppEnv.getAppId())
                .param("appType", 1)
                .param("versionCode", versionCode)
                .param("versionName", versionName)
                .updatePrompter(new IUpdatePrompter() {
                    @Override
                    public void showPrompt(@NonNull UpdateEntity updateEntity, @NonNull IUpdateProxy updateProxy, @NonNull PromptEntity promptEntity) {
                        DebugFragment.this.updateEntity = updateEntity;
                        hideLoading();
                        // Background download is offered only for optional updates; a forced
                        // update must be downloaded in the foreground.
                        promptEntity.setSupportBackgroundUpdate(!updateEntity.isForce());
                        com.xuexiang.xupdate.widget.UpdateDialog.newInstance(updateEntity, updateProxy, promptEntity).x(new OnFileDownloadListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public boolean onCompleted(File file) {
                                // Reports a finished download with the offered version code, not
                                // the installed one; the request is sent without checking its
                                // result.
                                if(DebugFragment.this.updateEntity != null){
                                    HttpClient.get(AppEnv.getBaseUrl() + "/upgrade/feedBack")
                                            .params("appId", AppEnv.getAppId())
                                            .params("appType", 1)
                                            .params("versionCode", DebugFragment.this.updateEntity.getVersionCode())
                                            .execute();
                                }
                                return false;
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onProgress(float v, long l) {

                            }
                        }).show();
                    }

                })
                .updateUrl(AppEnv.getBaseUrl() + "/upgrade/getUpgradeInfo")
                .update();

    }

    public void openInBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // With no activity able to handle the URL, startActivity would throw, so a toast is shown
        // instead; otherwise a chooser lets the user pick the browser.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            intent = Intent.createChooser(intent, "请选择浏览器");
            startActivity(intent);
        } else {
            showToast("请下载浏览器");
        }
    }
}
