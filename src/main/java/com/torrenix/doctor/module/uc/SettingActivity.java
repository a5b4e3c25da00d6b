/*
 * Settings screen, reached through the ARouter path in TAG. On start it shows the size of the
 * app's internal file directory, restores three switches and starts an update check, then handles
 * row clicks. The patient-review switch is read from and written to a doctor-config endpoint, and
 * the order-warning switch is backed by OrderWarnHelper. The update row reuses the entity, proxy
 * and prompt that the XUpdate prompt callback stores in fields. Clearing the cache and logging out
 * each need a confirmation dialog first, and callbacks that arrive late check the bound views for
 * null because unbinding clears them.
 */
package com.torrenix.doctor.module.uc;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.torrenix.basics.base.BaseActivity;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.chat.bean.InquiryFormManager;
import com.torrenix.doctor.module.uc.bean.PatientSwitchBean;
import com.torrenix.doctor.module.uc.util.OrderWarnHelper;
import com.torrenix.doctor2.module.mine.SystemSwitchActivity;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.DeviceUtils;
import com.torrenix.library.utils.FilePathUtils;
import com.torrenix.library.views.SwitchButton;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;

import cache.CacheUtils;

import datastore.DataManager;

import com.xuexiang.xupdate.service.OnFileDownloadListener;

import config.AppEnv;
import keys.PrivacyKeys;

import http.HttpClient;

import java.io.File;

import com.xuexiang.xupdate.XUpdate;

import com.xuexiang.xupdate.listener.OnUpdateFailureListener;

import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;

@Route(path = SettingActivity.TAG)
public class SettingActivity extends BaseActivity {

    public static final String TAG = "/setting/index";

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_new_version)
    ImageView ivNewVersion;
    @BindView(R.id.ll_about)
    LinearLayout llAbout;
    @BindView(R.id.ll_update)
    LinearLayout llUpdate;
    @BindView(R.id.ll_privacy_agreement)
    LinearLayout llPrivacyAgreement;
    @BindView(R.id.ll_service_agreement)
    LinearLayout llServiceAgreement;
    @BindView(R.id.ll_logout)
    LinearLayout llLogout;
    @BindView(R.id.tv_cache)
    TextView tvCache;
    @BindView(R.id.tv_update_ver)
    TextView tvUpdateVersion;
    @BindView(R.id.switch_view_net)
    SwitchButton switchViewNet;
    @BindView(R.id.switch_view_zd)
    SwitchButton switchViewZD;
    @BindView(R.id.switch_view_sh)
    SwitchButton switchViewSh;
    @BindView(R.id.ll_clear_cache)
    LinearLayout llClearCache;
    /**
     * Absolute path of the internal file directory whose size is shown in tvCache. It is set in
     * initData and reused by the clear-cache thread, so it is null until initData has run.
     */
    private String fileDir;
    /**
     * Last result handed to the XUpdate prompt callback. It stays null until a check reaches
     * showPrompt, and while it is null a tap on the update row starts a new check instead of
     * opening the dialog.
     */
    private UpdateEntity mUpdateEntity;
    /**
     * Proxy and prompt settings delivered in the same callback as mUpdateEntity, passed unchanged
     * to UpdateDialog.
     */
    private IUpdateProxy mUpdateProxy;
    private PromptEntity mPromptEntity;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setText("设置");
        // Resolved once and kept in fileDir, so the size shown and the directory deleted later are
        // the same path.
        fileDir = FilePathUtils.getInternalFileDir(this, "GJDoctor").getPath();
        // Any failure while measuring falls back to the fixed text 0M instead of leaving the label
        // empty.
        try {
            tvCache.setText(CacheUtils.getCacheSize(fileDir) + "");
        } catch (Exception e) {
            e.printStackTrace();
            tvCache.setText("0M");
        }

        // Every change of this switch is sent to the server, where checked maps to flag 1 and
        // unchecked to flag 2.
        switchViewNet.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                changePatientSwitchStatus(isChecked);
            }
        });


        // The stored state is applied before the listener is attached, so restoring it does not
        // call setStatus back.
        switchViewZD.setChecked(OrderWarnHelper.getInstance().getStatus());
        switchViewZD.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                OrderWarnHelper.getInstance().setStatus(isChecked);
            }
        });

        // Restored from OrderWarnHelper before its listener is attached, in the same order as the
        // switch above.
        switchViewSh.setChecked(OrderWarnHelper.getInstance().getCactus());
        switchViewSh.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

            }
        });


        // Both network calls start after all listeners are set, and the patient switch gets its
        // server value only when getPatientSwitchStatus answers.
        checkUpdate();
        getPatientSwitchStatus();
    }

    /**
     * Posts a PatientSwitchBean carrying the current doctor's id and attentionAuditFlag 1 for on
     * or 2 for off; for example, turning the switch off sends flag 2. The request is tagged with
     * this activity, and the reply does not change the switch.
     */
    private void changePatientSwitchStatus(boolean isChecked) {
        PatientSwitchBean bean = new PatientSwitchBean();
        bean.doctorId = UserManager.getInstance().getDoctorInfo().doctorId;
        bean.attentionAuditFlag = (isChecked) ? 1 : 2;
        PostRequest request = HttpClient.post("/his/api/doctorConfig/saveDoctorConfig")
                .upObject(bean);

        request.tag(this)
                .execute(new GCallback<Boolean>(this) {
                    @Override
                    public void onGSuccess(GResponse<Boolean> response) {
                        if (response.isOk()) {
                            boolean result = response.data;

                        }
                    }
                });
    }

    /**
     * Asks for the config of type 1 for the current doctor and sets the switch only from an ok
     * response. Flag 1 turns it on, while any other flag or a null body turns it off, so flag 2
     * leaves it unchecked. A response that is not ok leaves the switch as it was.
     */
    private void getPatientSwitchStatus() {
        GetRequest request = HttpClient.get("/his/api/doctorConfig/getConfigByType")
                .params("doctorId", UserManager.getInstance().getDoctorInfo().doctorId)
                .params("type", 1);

        request.tag(this)
                .execute(new GCallback<PatientSwitchBean>(this) {
                    @Override
                    public void onGSuccess(GResponse<PatientSwitchBean> response) {
                        if (response.isOk()) {
                            PatientSwitchBean result = response.data;
                            if(result!=null && result.attentionAuditFlag==1){
                                switchViewNet.setChecked(true);
                            }else{
                                switchViewNet.setChecked(false);
                            }
                        }
                    }
                });
    }

    /**
     * One handler serves every clickable row bound in SettingActivity_ViewBinding. Whichever
     * branch runs, the click is reported to SensorsData at the end, even after finish().
     */
    @OnClick({R.id.ll_back, R.id.ll_about, R.id.ll_update,
            R.id.ll_privacy_agreement,
            R.id.ll_service_agreement, R.id.ll_logout, R.id.ll_clear_cache,R.id.ll_system_switch})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_back://返回键
                finish();
                break;
            case R.id.ll_about://关于我们
                gStartActivity(AboutActivity.class);
                break;
                //切换系统
            case R.id.ll_system_switch:
                Bundle bundle = new Bundle();
                // Passes the integer 2 under the key CurSystem to SystemSwitchActivity.
                bundle.putInt("CurSystem",2);
                gStartActivity(SystemSwitchActivity.class,bundle);
                break;
            case R.id.ll_update://检查更新
                // No result is stored yet, either because the first check has not returned or
                // because it failed, so this tap only re-runs the check and the dialog can appear
                // on a later tap.
                if (mUpdateEntity == null) {
                    checkUpdate();
                    break;
                }
                // Only a result that reports an update opens the dialog; with no update, the tap
                // does nothing beyond tracking.
                if (mUpdateEntity != null && mUpdateEntity.isHasUpdate()) {
                    com.xuexiang.xupdate.widget.UpdateDialog.newInstance(mUpdateEntity, mUpdateProxy, mPromptEntity)
                            .x(new OnFileDownloadListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onProgress(float progress, long total) {
                                }

                                @Override
                                public boolean onCompleted(File file) {
                                    // After a download finishes, the versionCode of the update is
                                    // reported to the feedback endpoint, using the same appId and
                                    // appType 1 that checkUpdate sends.
                                    if (mUpdateEntity != null) {
                                        HttpClient.get(AppEnv.getBaseUrl() + "/upgrade/feedBack")
                                                .params("appId", AppEnv.getAppId())
                                                .params("appType", 1)
                                                .params("versionCode", mUpdateEntity.getVersionCode())
                                                .execute();
                                    }
                                    return false;
                                }

                                @Override
                                public void onError(Throwable throwable) {

                                }
                            })
                            .show();
                }
                break;
            case R.id.ll_privacy_agreement://隐私协议
                Router.getInstance().openUrl(PrivacyKeys.PRIVACY_AGREEMENT);
                break;
            case R.id.ll_service_agreement://服务协议
                Router.getInstance().openUrl(PrivacyKeys.SERVICE_AGREEMENT);
                break;
            case R.id.ll_logout:
                logout();//退出登录
                break;
            case R.id.ll_clear_cache:
                showClearCache(); //清除缓存
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * On confirm, the session is cleared through logout2, the login screen is opened, the
     * SensorsData user is logged out and this screen finishes. overridePendingTransition comes
     * right after finish so the fade applies to this exit.
     */
    private void logout() {
        new SweetAlertDialog.Builder(this)
                .setTitle("退出登录")
                .setMessage("是否退出登录？")
                .setTitleHide(true)
                .setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which, String tag) {

                    }
                })
                .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which, String tag) {

                        UserManager.getInstance().logout2();
                        Router.getInstance().openLogin(SettingActivity.this);
                        SensorsDataAPI.sharedInstance().logout();
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }).show();
    }

    /**
     * After confirmation, clearing runs on a new thread because Glide's clearDiskCache must not
     * run on the main thread. The remaining size is then measured again and shown on the UI
     * thread.
     */
    private void showClearCache() {
        new SweetAlertDialog.Builder(this)
                .setTitle("清除缓存")
                .setMessage("是否清除缓存？")
                .setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which, String tag) {

                    }
                })
                .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which, String tag) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips all clearing if the screen is already closing when the
                                // thread starts.
                                if (isFinishing()) {
                                    return;
                                }
                                InquiryFormManager.getInstance().clear();
                                CacheUtils.deleteDir(fileDir);
                                Glide.get(SettingActivity.this).clearDiskCache();

                                DataManager.getInstance().clear();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // tvCache is null once the ButterKnife binding has been
                                        // unbound, so a result that arrives after the screen is
                                        // gone is dropped.
                                        if (tvCache == null) {
                                            return;
                                        }
                                        try {
                                            tvCache.setText(CacheUtils.getCacheSize(fileDir) + "");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            tvCache.setText("0M");
                                        }
                                    }


                                });

                            }
                        }).start();
                    }
                }).show();
    }

    /**
     * Registers a failure listener on the shared XUpdate instance, then requests the upgrade-info
     * endpoint with appId, appType 1 and the installed versionCode and versionName. A failure
     * shows the up-to-date text and hides the new-version marker. A prompt shows no UI of its own;
     * it stores the entity, proxy and prompt for the update row.
     */
    public void checkUpdate() {
        int versionCode = DeviceUtils.getVersionCode(this);
        String versionName = DeviceUtils.getVersionName(this);

        XUpdate.get()
                .setFailureListener(new OnUpdateFailureListener() {
                    @Override
                    public void onFailure(UpdateError error) {
                        // Guards against the binding having been cleared before the check returns.
                        if (tvUpdateVersion == null) {
                            return;
                        }
                        tvUpdateVersion.setText("已是最新版本");
                        ivNewVersion.setVisibility(View.GONE);

                    }
                });
        XUpdate.newBuild(this)
                .addParam("appId", AppEnv.getAppId())
                .addParam("appType", 1)
                .addParam("versionCode", versionCode)
                .addParam("versionName", versionName)
                .setPromptListener(new IUpdatePrompter() {
                    @Override
                    public void showPrompt(@NonNull UpdateEntity updateEntity, @NonNull IUpdateProxy updateProxy, @NonNull PromptEntity promptEntity) {
                        if (tvUpdateVersion == null) {
                            return;
                        }
                        // Stored before the views change so that a tap on the update row opens the
                        // dialog with these same objects.
                        mUpdateEntity = updateEntity;
                        mPromptEntity = promptEntity;
                        mUpdateProxy = updateProxy;

                        // A result with an update shows the marker and its version name after the
                        // tap hint, while a result without one, or a null result, shows the
                        // up-to-date text.
                        if (mUpdateEntity != null) {
                            if (mUpdateEntity.isHasUpdate()) {
                                ivNewVersion.setVisibility(View.VISIBLE);
                                tvUpdateVersion.setText("点击更新" + mUpdateEntity.getVersionName());
                            } else {
                                ivNewVersion.setVisibility(View.GONE);
                                tvUpdateVersion.setText("已是最新版本");
                            }
                        } else {
                            ivNewVersion.setVisibility(View.GONE);
                            tvUpdateVersion.setText("已是最新版本");
                        }

                        // Background downloading is allowed only for updates not marked as forced,
                        // so isForce true turns it off.
                        promptEntity.setSupportBackgroundUpdate(!updateEntity.isForce());

                    }
                })
                .setUrl(AppEnv.getBaseUrl() + "/upgrade/getUpgradeInfo")
                .start();
    }

}
