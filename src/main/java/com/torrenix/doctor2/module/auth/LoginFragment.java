/*
 * Provides the shared behaviour of the login fragments: the one-key login page, switching between
 * login modes, and a slider image captcha. A captcha round runs as follows: requestValidateImage
 * stamps the time and loads an image, the validateImage observer shows the dialog, finishing the
 * slide submits the position, and validateImgResult either reloads or calls requestVerifyCode or
 * requestLogin with the tag "gj" plus the stamp. Those two hooks are empty here. initData2 creates
 * loadingView and the view models, so every other method depends on it having run. Clicks are
 * dispatched by view id and ignored while busy is true.
 */
package com.torrenix.doctor2.module.auth;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor2.core.MultiFragment;
import com.torrenix.doctor2.module.auth.bean.ValidateImageBean;
import com.torrenix.doctor2.module.auth.bean.ValidateImgResult;
import com.torrenix.doctor2.module.auth.view.ValidateWidget;
import com.torrenix.doctor2.module.auth.vm.AuthViewModel2;
import com.torrenix.doctor2.module.auth.vm.KtLoginViewModel;
import com.torrenix.library.utils.DeviceUtils;
import com.torrenix.library.views.kprogresshud.KProgressSpinView;

import java.util.ArrayList;
import java.util.List;

import app.common.EventPoster;
import app.common.ToastUtils;

import config.AppConfig;

public abstract class LoginFragment extends MultiFragment {
    /**
     * While true, onViewClicked ignores every click.
     */
    protected boolean busy = false;
    /**
     * Channel read from the manifest meta-data when the fragment is constructed.
     */
    protected String channel = DeviceUtils.getMetaDataValue(BaseApp.getContext(), "GJ_CHANNEL");
    protected AuthViewModel2 authViewModel;
    protected KtLoginViewModel ktLoginViewModel;
    /**
     * May be null; onViewClicked checks it, and one-key login requires it to be checked.
     */
    protected CheckBox agreeCheckBox;
    /**
     * Spinner created in initData2; it shows view-model progress and serves as the one-key page's
     * loading view.
     */
    private KProgressSpinView loadingView;
    /**
     * Set to true in initData2; it drives the privacy state and checkbox visibility of the one-key
     * page.
     */
    boolean privacyAgreed;
    private Dialog validateDialog;
    /**
     * Picks the hook after a passed captcha: 1 calls requestVerifyCode, any other value calls
     * requestLogin. It starts at 1, and the mode buttons set it to 1 or 2.
     */
    private int loginType = 1;
    /**
     * Time stamp of the latest requestValidateImage. It is sent with the slide result and forms
     * the "gj" tag, and stays 0 until the first request.
     */
    private Long validateRequestTime = 0L;
    /**
     * Last slider position. It is stored on slide finish and handed to requestVerifyCode or
     * requestLogin.
     */
    private int slidePosition = 0;
    /**
     * The NetListener does nothing and never cancels; the verdict arrives through
     * validateImgResult instead. A reload request starts a fresh captcha with a new time stamp.
     */
    ValidateWidget.OnMoveFinishListener validateMoveListener = new ValidateWidget.OnMoveFinishListener() {
        @Override
        public void onSlideFinished(int position) {
            slidePosition = position;
            authViewModel.fetchValidateImage(validateRequestTime, position, new NetListener() {
                @Override
                public boolean isCancel() {
                    return false;
                }

                @Override
                public void onNetStart(NetworkParam np) {

                }

                @Override
                public void onNetEnd(NetworkParam np) {

                }

                @Override
                public void onNetError(NetworkParam np) {
                }
            });
        }

        @Override
        public void onReloadRequested() {
            requestValidateImage();
        }
    };

    /**
     * Sizes are in dp and converted to px by density. For example, at density 3 the 15 dp padding
     * becomes 45 px, the 40 dp side margins become 120 px and offsetY 332 becomes a 996 px top
     * margin. Both views share that top margin; the first is pinned left and the second right.
     * Their clicks start the password and verify-code fragments respectively.
     */
    private void addSwitchButtons(JVerifyUIConfig.Builder builder, DisplayMetrics dm, int offsetY) {
        int widthDefault = ViewGroup.LayoutParams.WRAP_CONTENT;
        int heightDefault = ViewGroup.LayoutParams.WRAP_CONTENT;

        int marginLeft = (int) (dm.density * 15);
        RelativeLayout.LayoutParams lp;

        lp = new RelativeLayout.LayoutParams(widthDefault, heightDefault);
        lp.setMargins(0, (int) (offsetY * dm.density), 0, 0);
        TextView tvSwitchVerifycode = new TextView(getContext());
        tvSwitchVerifycode.setId(R.id.btn_verifycode_login);
        tvSwitchVerifycode.setGravity(Gravity.CENTER);

        tvSwitchVerifycode.setPadding(marginLeft, marginLeft, marginLeft, marginLeft);
        tvSwitchVerifycode.setCompoundDrawablePadding((int) (dm.density * 4));
        tvSwitchVerifycode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_login_ic_pwd, 0, 0, 0);
        tvSwitchVerifycode.setTextColor(Color.parseColor("#333333"));
        tvSwitchVerifycode.setText("密码登录");
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(lp);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp2.leftMargin = (int) (dm.density * 40);
        tvSwitchVerifycode.setLayoutParams(lp2);
        builder.addCustomView(tvSwitchVerifycode, true, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                startFragment(new LoginFragmentPassword(), null, true, false);
            }
        });

        TextView tvSwitchPassword = new TextView(getContext());
        tvSwitchPassword.setId(R.id.btn_verifycode_login);
        tvSwitchPassword.setGravity(Gravity.CENTER);

        tvSwitchPassword.setPadding(marginLeft, marginLeft, marginLeft, marginLeft);
        tvSwitchPassword.setCompoundDrawablePadding((int) (dm.density * 4));
        tvSwitchPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_login_ic_verifycode, 0, 0, 0);
        tvSwitchPassword.setTextColor(Color.parseColor("#333333"));
        tvSwitchPassword.setText("验证码登录");

        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(lp);
        lp3.rightMargin = (int) (dm.density * 40);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvSwitchPassword.setLayoutParams(lp3);
        builder.addCustomView(tvSwitchPassword, true, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                startFragment(new LoginFragmentVerifyCode(), null, true, false);
            }
        });
        // A view can have only one parent, so the spinner is detached from any earlier page before
        // it is given to the SDK again.
        if (loadingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        builder.setLoadingView(loadingView, null);
    }

    /**
     * Returns false with a toast when the SDK reports one-key login unavailable. Otherwise it
     * builds the custom page and returns true once loginAuth has been called; true does not mean
     * the login succeeded.
     */
    protected boolean startOneKeyLogin() {
        if (!JVerificationInterface.checkVerifyEnable(getContext())) {
            ToastUtils.showToast(getContext(), "当前网络环境不支持一键登录");
            return false;
        }
        EventPoster.postCode(EventConstant.SDK_INIT);
        onAuthEvent(-1, "准备加载一键登录页面");

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
        //自定义底部条款文字
        builder.setAppPrivacyColor(0xFF666666, 0xFF0085D0);
        builder.setPrivacyOffsetY(30);
        builder.setCheckedImgPath("ic_login_agree_select");
        builder.setUncheckedImgPath("ic_login_agree_un");
        builder.setPrivacyCheckboxSize(11);
        // With privacyAgreed true, as set in initData2, this and setPrivacyCheckboxHidden both
        // receive false.
        builder.setPrivacyState(!privacyAgreed);
        builder.setNeedStartAnim(false);
        builder.setNeedCloseAnim(false);
        builder.setStatusBarDarkMode(true);
        builder.setStatusBarTransparent(true);
        builder.setNavHidden(true);
        //自定义手机号码的样式
        builder.setNumberColor(0xFF333333);
        builder.setNumberSize(24);
        //自定义一键登录按钮的样式
        builder.setLogBtnImgPath("v2_btn_fill_red25");
        builder.setLogBtnOffsetY(268);
        builder.setLogBtnTextSize(16);
        builder.setLogBtnHeight(44);
        List<PrivacyBean> privacyBeans = new ArrayList<>();
        PrivacyBean b1 = new PrivacyBean("《医生入驻协议》", AppConfig.USER_AGREEMENT, "", "");
        PrivacyBean b2 = new PrivacyBean("《隐私政策》", AppConfig.PRIVACY_POLICY, "", "");
        privacyBeans.add(b1);
        privacyBeans.add(b2);
        builder.setPrivacyText("您已同意", "");
        builder.setPrivacyNameAndUrlBeanList(privacyBeans);
        builder.setPrivacyWithBookTitleMark(true);
        builder.setPrivacyCheckboxHidden(!privacyAgreed);
        builder.setPrivacyTextSize(12);
        builder.setPrivacyOffsetX(57);

        // The SDK shows this toast when the login button is tapped without the terms box checked.
        builder.enableHintToast(true, Toast.makeText(getContext(), "请勾选协议同意按钮", Toast.LENGTH_SHORT));


        //自定义按钮或者文案
        addSwitchButtons(builder, dm, 332);

        JVerificationInterface.setCustomUIWithConfig(builder.build());

        // The click event is tracked before the lifecycle check, so it is recorded even if the
        // activity has gone. After that the callback stops when the activity is finishing or
        // destroyed. Code 6000 passes the returned token content to loginByOneKey. Any other code
        // hides the spinner, and 6001 also shows a failure toast.
        JVerificationInterface.loginAuth(getContext(), false, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                trackEvent("loginButtonClick_HY_Doc");
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }

                Log.d("JIGUANG-APP", "[" + code + "]operator=" + operator);
                if (code == 6000) {
                    //登录成功
                    ktLoginViewModel.loginByOneKey(content);
                } else {
                    loadingView.setLoading(false, "正在登录，请稍候…");
                    if (code == 6001) {
                        ToastUtils.showToast(getContext(), "一键认证失败");
                    }
                }
            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int i, String s) {
                onAuthEvent(i, s);
            }

        });
        return true;
    }

    protected void openPasswordLogin() {
        startFragment(new LoginFragmentPassword(), null, true, false);
    }

    protected void openVerifyCodeLogin() {
        startFragment(new LoginFragmentVerifyCode(), null, true, false);
    }

    /**
     * Also called locally with -1 to log preparation. Event 8 shows the spinner, which the
     * loginAuth callback hides again on a non-6000 result.
     */
    protected void onAuthEvent(int i, String s) {
        Log.d("JIGUANG-APP", "[" + i + "]msg=" + s);
        if (i == 8) {
            loadingView.setLoading(true, "正在登录，请稍候…");
        }
    }

    /**
     * Called after a passed captcha when loginType is 1; it does nothing unless a subclass
     * overrides it.
     */
    protected void requestVerifyCode(String tag, int slidePosition) {

    }

    /**
     * Called after a passed captcha when loginType is not 1; it does nothing unless a subclass
     * overrides it.
     */
    protected void requestLogin(String tag, int slidePosition) {

    }

    /**
     * A one-shot observer: on the first ON_START, an empty xsfrToken triggers a captcha load with
     * time 0, and the observer then removes itself. If the fragment is already started, the
     * lifecycle replays ON_START to the new observer, so the check runs at once. This path does
     * not update validateRequestTime.
     */
    public void checkTokenOnStart() {
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {//切换前台时校验Token
                    String token = UserManager.getInstance().getCookie().xsfrToken;
                    if (TextUtils.isEmpty(token)) {
                        authViewModel.loadValidateImage(0L, LoginFragment.this, false);
                    }
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    /**
     * The stamp is stored before loading, so the later slide submission and tag refer to this
     * request.
     */
    public void requestValidateImage() {
        Long time = System.currentTimeMillis();
        validateRequestTime = time;
        authViewModel.loadValidateImage(time, this, true);
    }

    /**
     * The dialog is built on the first call and reused afterwards, so later calls only show it and
     * rebind the image. requestFeature must come before setContentView, which Android requires.
     * The width is 80% of the screen, for example 864 px on a 1080 px screen, with the background
     * dimmed to 0.6.
     */
    public void showValidateDialog(Context context, ValidateImageBean data) {
        if (validateDialog == null) {
            validateDialog = new Dialog(context);
            Window validateWindow = validateDialog.getWindow();
            validateDialog.setCanceledOnTouchOutside(false);
            validateWindow.requestFeature(Window.FEATURE_NO_TITLE);
            validateWindow.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
            validateWindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            validateWindow.setWindowAnimations(android.R.style.Animation_Dialog);
            validateDialog.setContentView(R.layout.dialog_validate_videget);
            WindowManager.LayoutParams wl = validateWindow.getAttributes();
            wl.dimAmount = 0.6f;
            wl.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            validateWindow.setAttributes(wl);
        }
        ValidateWidget widget = validateDialog.findViewById(R.id.validateWidget);
        validateDialog.show();
        widget.showValidateImage(data, validateMoveListener);
    }

    /**
     * Dismisses a visible captcha dialog before the fragment is destroyed, so its window does not
     * outlive the fragment.
     */
    @Override
    public void onDestroy() {
        if (validateDialog != null && validateDialog.isShowing()) {
            validateDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The view models come from the host activity, not from this fragment. The spinner fills its
     * parent and is clickable, so while shown it takes the touches meant for views beneath it.
     */
    @Override
    protected void initData2(Bundle b) {
        ButterKnife.bind(this, rootView);
        privacyAgreed = true;
        authViewModel = BizViewModel.of(getActivity(), AuthViewModel2.class);
        ktLoginViewModel = BizViewModel.of(getActivity(), KtLoginViewModel.class);

        loadingView = new KProgressSpinView(getActivity());
        loadingView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView.setClickable(true);

        authViewModel.observeProgress(this, new BizViewModel.ProgressListener() {
            @Override
            public void onLoading(boolean loading, double pos, String tag) {
                loadingView.setLoading(loading, "正在登录，请稍候…");
            }
        });

        // Every new image opens or refreshes the captcha dialog.
        authViewModel.validateImage.observe(this, new Observer<ValidateImageBean>() {
            @Override
            public void onChanged(ValidateImageBean validateImageBean) {
                showValidateDialog(getContext(), validateImageBean);
            }
        });
        // A null result shows a toast and stops. A pass is ignored if no dialog was ever built;
        // otherwise it dismisses the dialog and calls the hook chosen by loginType, for example
        // time 12345 gives the tag "gj12345". A fail shows a toast and starts a new captcha with a
        // new stamp.
        authViewModel.validateImgResult.observe(this, new Observer<ValidateImgResult>() {
            @Override
            public void onChanged(ValidateImgResult result) {
                if (result == null) {
                    showToast("验证码失败");
                    return;
                }
                if (result.getSuccess()) {
                    if (validateDialog == null) {
                        return;
                    }
                    validateDialog.dismiss();

                    String tag = "gj" + String.valueOf(validateRequestTime);
                    if (1 == loginType) {
                        requestVerifyCode(tag, slidePosition);
                    } else {
                        requestLogin(tag, slidePosition);
                    }
                } else {
                    showToast("验证失败，请重新验证");
                    requestValidateImage();
                }
            }
        });

    }

    /**
     * The mode buttons set loginType before switching fragments. One-key login starts only with a
     * non-null, checked agreement box. The checkbox layout and its label both toggle that box.
     */
    @OnClick({R.id.btn_verifycode_login,
            R.id.btn_password_login,
            R.id.btn_onekey_login,
            R.id.btn_agreement,
            R.id.btn_privacy_policy,
            R.id.layout_cbCheckBtn, R.id.tv_agreed})
    public void onViewClicked(View view) {
        if (busy)
            return;

        switch (view.getId()) {
            case R.id.btn_verifycode_login:
                loginType = 1;
                openVerifyCodeLogin();
                break;
            case R.id.btn_password_login:
                loginType = 2;
                openPasswordLogin();
                break;
            case R.id.btn_onekey_login:
                if (agreeCheckBox != null && agreeCheckBox.isChecked()) {
                    startOneKeyLogin();
                } else {
                    ToastUtils.showToast(getContext(), "请勾选协议同意按钮");
                }
                break;
            case R.id.btn_agreement:
                Router.getInstance().openUrl(AppConfig.USER_AGREEMENT);
                break;
            case R.id.btn_privacy_policy:
                Router.getInstance().openUrl(AppConfig.PRIVACY_POLICY);
                break;
            case R.id.layout_cbCheckBtn:
            case R.id.tv_agreed:
                if (agreeCheckBox != null) agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                break;
        }
    }
}
