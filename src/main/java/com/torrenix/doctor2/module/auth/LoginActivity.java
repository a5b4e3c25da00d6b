/*
 * Hosts the login screen and routes a finished login to the home screen. On creation it sets up
 * the view models, opens the password or verify-code fragment depending on the stored login type,
 * and either shows the privacy agreement (first launch) or starts the uni-app update check and
 * push collection right away. A user result from authViewModel triggers a doctor-info load. That
 * doctor info, or the doctor info from a one-key login, then decides whether to open the profile
 * web page or enter home. A close message from the web page, delivered through the event bus,
 * finally enters home or logs out.
 */
package com.torrenix.doctor2.module.auth;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import butterknife.ButterKnife;

import cn.jiguang.api.utils.JCollectionAuth;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.json.JsonObject;
import com.torrenix.doctor.app.GlobalEnv;
import com.torrenix.doctor.app.UniSdkHelper;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.uc.bean.DoctorInfoBean;
import com.torrenix.doctor.module.uc.bean.UserBean;
import com.torrenix.doctor.net.api.exception.ApiException;
import com.torrenix.doctor.net.api.result.ActivityActuator;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.MultiActivity;
import com.torrenix.doctor2.module.auth.vm.AuthViewModel2;
import com.torrenix.doctor2.module.auth.vm.KtLoginViewModel;
import com.torrenix.doctor2.module.comm.vm.UserViewModel;
import com.torrenix.doctor2.module.web.WebActivityV2;
import com.torrenix.doctor2.widget.AgreementDialog;
import com.torrenix.doctor2.widget.DisagreementDialog;
import com.torrenix.library.utils.KvStore;
import com.torrenix.library.utils.log.XLogHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import privacy.PrivacyConfig;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.AppLogger;
import app.common.ToastUtils;

import debug.DebugUtils;

@Route(path = "/loginV2/index")
public class LoginActivity extends MultiActivity {

    /**
     * View models assigned in IntialComponent; they are null before it runs, so no method that
     * uses them may be called earlier.
     */
    private AuthViewModel2 authViewModel;
    private KtLoginViewModel ktLoginViewModel;
    private UserViewModel userViewModel;

    /**
     * 初始化uni-app模块
     */
    private void initUniUpdate() {
        // The update check gets a null callback. The content view's handler then runs
        // refreshFragments 100 ms later on the main thread, and fragments not yet in the fragment
        // manager at that moment are skipped.
        UniSdkHelper.INSTANCE.checkUpdate(getApplicationContext(), null);
        //延迟100毫秒
        mContentView.postDelayed(() -> refreshFragments(), 100);
    }

    private void showAgreementDialog() {
        // The dialog cannot be cancelled, so the user must pick a button. Declining switches to
        // the disagreement dialog. Agreeing stores consent, enables push collection, marks the app
        // as launched and then runs initUniUpdate, which IntialComponent skipped on first launch.
        new AgreementDialog.Builder(this)
                .setTitle("温馨提示")
                .setCancelable(false)
                .setTitleHidden(false)
                .setForceRightButton(false)
                .setLeftButton("不同意", new AgreementDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which, String tag) {
                        if (dialog != null) dialog.dismiss();
                        showDisagreeDialog();
                    }
                })
                .setRightButton("我同意", new AgreementDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which, String tag) {
                        PrivacyConfig.setAgreed(getContext(), true);
                        JCollectionAuth.setAuth(getContext(), true);//设置启动极光
                        UserManager.getInstance().markLaunched();
                        initUniUpdate();
                    }
                }).build();
    }

    /**
     * 不同意隐私政策弹窗
     */
    private void showDisagreeDialog() {
        // This dialog and the agreement dialog open each other, so the user cycles between them
        // until they agree or exit.
        new DisagreementDialog.Builder(this)
                .setCancelable(true)
                .setMessage("我们非常重视对你个人信息的保护，将尽全力保障这些信息的安全。如果你不同意该政策，很遗憾我们将无法为你提供服务。")
                .setLeftButton("退出应用", new DisagreementDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which, String tag) {
                        // The process is killed outright; System.exit is a second stop in case the
                        // kill returns.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                })
                .setRightButton("查看协议", new DisagreementDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which, String tag) {
                        showAgreementDialog();
                    }
                })
                .build();
    }

    /**
     * Returns Unit so it can serve as a Kotlin Function1 body. It shows the fixed logging-in text
     * whatever message the actuator passes.
     */
    private Unit showLoginLoading(String message) {
        showLoading("正在登录，请稍等");
        return Unit.INSTANCE;
    }

    /**
     * In debug mode, an empty name, hospital, department or doctorTitle sends the user to the
     * profile web page (request code 0) and keeps this activity open. For example, a blank
     * hospital opens /baseMsg. With all four filled, it logs the user id into analytics when a
     * user exists, and enters home and finishes only if isLogin2 is true. Outside debug mode it
     * always enters home and finishes.
     */
    private Unit handleDoctorInfo(DoctorInfoBean data) {
        if (DebugUtils.isDebugMode()) {
            if (TextUtils.isEmpty(data.name) ||
                    TextUtils.isEmpty(data.hospital) ||
                    TextUtils.isEmpty(data.department) ||
                    TextUtils.isEmpty(data.doctorTitle)) {
                WebActivityV2.startActivityForResult(this, ApiHosts.getMAiCenterUrl("/baseMsg"), 0);
            } else {
                //大数据用户登录
                if (UserManager.getInstance().getUser() != null)
                    SensorsDataAPI.sharedInstance().login(UserManager.getInstance().getUser().getUserId());
                if (UserManager.isLogin2()) {
                    hideLoading();
                    UserManager.getInstance().enterHome(this);
                    finish();
                }
            }
        } else {
            hideLoading();
            UserManager.getInstance().enterHome(this);
            finish();
        }
        return Unit.INSTANCE;
    }

    /**
     * Registers the three callbacks of the one-key login request: start shows the loading text,
     * success goes to handleDoctorInfo, and an ApiException shows its message as a toast.
     */
    private Unit observeLoginActuator(ActivityActuator actuator) {
        actuator.onStart((Function1<String, Unit>) message -> showLoginLoading(message));

        actuator.onSuccess((Function1<DoctorInfoBean, Unit>) data -> handleDoctorInfo(data));

        actuator.onException(new Function1<ApiException, Unit>() {
            @Override
            public Unit invoke(ApiException apiException) {
                showToast(apiException.getMessage());
                return Unit.INSTANCE;
            }
        });

        return Unit.INSTANCE;
    }

    /**
     * Only LoginFragment instances get checkTokenOnStart; other fragments, or an empty list, do
     * nothing.
     */
    private void refreshFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof LoginFragment) {
                    ((LoginFragment) fragment).checkTokenOnStart();
                }
            }
        }
    }

    @Override
    protected void IntialComponent(Bundle b) {
        // Subscribes this activity to the event bus so that onEventBus receives events.
        super.registerAutoEventBus();

        super.IntialComponent(b);
        ButterKnife.bind(this);
        authViewModel = BizViewModel.of(this, AuthViewModel2.class);
        ktLoginViewModel = BizViewModel.of(this, KtLoginViewModel.class);
        authViewModel.observeUITask(this);
        authViewModel.observeProgress(this, mUIHelper);

        // A missing stored phone becomes an empty string, so messageLive never receives null.
        String phone = KvStore.getInstance(getContext()).getString2("loginPhone");
        if (phone == null) phone = "";
        authViewModel.messageLive.setValue(phone);

        userViewModel = BizViewModel.of(this, UserViewModel.class);
        userViewModel.observeUITask(this);
        userViewModel.observeProgress(this, mUIHelper);

        // Login type 3 opens the password fragment; every other value opens the verify-code
        // fragment.
        if (authViewModel.getLoginType() == 3) {
            startNewFragment(new LoginFragmentPassword(), null, true, false);
        } else {
            startNewFragment(new LoginFragmentVerifyCode(), null, true, false);
        }

        // On first launch, initUniUpdate and push collection are deferred until the user agrees in
        // the dialog.
        if (UserManager.getInstance().isFirstLaunch()) {
            showAgreementDialog();
        } else {
            initUniUpdate();
            JCollectionAuth.setAuth(getContext(), true);//设置启动极光

        }
        XLogHelper.configure(GlobalEnv.isDebug());
        // A result of -1 only shows its message. Any other value starts a doctor-info load, whose
        // outcome arrives through getDoctorInfoActuator below.
        authViewModel.userResult.observe(this, new Observer<BizViewModel.Result<UserBean>>() {
            @Override
            public void onChanged(BizViewModel.Result<UserBean> userBeanResult) {
                if (userBeanResult.result == -1) {
                    ToastUtils.showToast(getContext(), userBeanResult.message);
                    return;
                }
                userViewModel.loadDoctorInfo(false);
            }
        });
        ktLoginViewModel.getDoctorRequest().observe(this, true, actuator -> observeLoginActuator(actuator));


        // Only a success callback is registered here. onDoctorInfo applies the same debug-mode
        // profile check and home entry as handleDoctorInfo.
        userViewModel.getDoctorInfoActuator().observe(this, true, new Function1<ActivityActuator<DoctorInfoBean>, Unit>() {
            private Unit onDoctorInfo(DoctorInfoBean data) {
                if (DebugUtils.isDebugMode()) {
                    if (TextUtils.isEmpty(data.name) ||
                            TextUtils.isEmpty(data.hospital) ||
                            TextUtils.isEmpty(data.department) ||
                            TextUtils.isEmpty(data.doctorTitle)) {
                        WebActivityV2.startActivityForResult(LoginActivity.this, ApiHosts.getMAiCenterUrl("/baseMsg"), 0);
                    } else {
                        //大数据用户登录
                        if (UserManager.getInstance().getUser() != null)
                            SensorsDataAPI.sharedInstance().login(UserManager.getInstance().getUser().getUserId());
                        if (UserManager.isLogin2()) {
                            LoginActivity.this.hideLoading();
                            UserManager.getInstance().enterHome(LoginActivity.this);
                            LoginActivity.this.finish();
                        }
                    }
                } else {
                    LoginActivity.this.hideLoading();
                    UserManager.getInstance().enterHome(LoginActivity.this);
                    LoginActivity.this.finish();
                }
                return Unit.INSTANCE;
            }

            @Override
            public Unit invoke(ActivityActuator<DoctorInfoBean> actuator) {
                actuator.onSuccess(data -> onDoctorInfo(data));
                return Unit.INSTANCE;
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugUtils.instance.release();
    }


    /**
     * Runs on the main thread. For JS_CLOSE_MESSAGE the event data is a JSON string; a missing
     * optionFlag reads as -1. For example, {"optionFlag":0} enters home and finishes, while {}
     * logs out, shows a toast and keeps the login screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        switch (event.getCode()) {
            case EventConstant.JS_CLOSE_MESSAGE:
                JsonObject info = new JsonObject((String) event.getData());
                int optionFlag = info.optInt("optionFlag", -1);
                if (optionFlag >= 0) {
                    UserManager.getInstance().enterHome(this);
                    AppLogger.info("/loginV2/index", "finish");
                    finish();
                } else {
                    UserManager.getInstance().logout2();
                    ToastUtils.showToast(this, "认证未成功");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the page-view analytics event on every resume, not just the first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sendSensorsData("loginPageView_HY_Doc");
    }
}
