/*
 * Password reset screen. initData2 binds the views to rootView with ButterKnife, ties the submit
 * button to both password fields, and reads PHONE and verifyCode from the arguments, leaving the
 * screen if no phone was passed. submit prefers the logged-in user's phone, checks the password
 * pair through PasswordValidator, and sends phone, new password and code to
 * AuthViewModel2.resetPassword. On failure the callback shows the returned message; on success it
 * confirms and navigates back.
 */
package com.torrenix.doctor2.module.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrenix.basics.base.BizViewModel;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.uc.BtnEtCheck.BtnEtCheckUtil;
import com.torrenix.doctor.module.uc.bean.UserBean;
import com.torrenix.doctor2.core.MultiFragment;
import com.torrenix.doctor2.module.auth.vm.AuthViewModel2;
import com.torrenix.library.views.ClearEditText;
import com.hjq.bar.TitleBar;
import com.torrenix.doctor.R;

import callback.ResultCallback2;
import app.common.ToastUtils;

public class PwdResetFragment extends MultiFragment {
    @BindView(com.torrenix.doctor.R.id.btn_submit)
    Button btn_submit;
    /**
     * This id resolves against the imported R. The other ids are fully qualified to
     * com.torrenix.doctor.R.
     */
    @BindView(R.id.titleBar)
    TitleBar titleBar;

    @BindView(com.torrenix.doctor.R.id.txt_password)
    ClearEditText txt_password;
    @BindView(com.torrenix.doctor.R.id.txt_re_password)
    ClearEditText txt_re_password;

    protected AuthViewModel2 viewModel;
    private String phone;
    private String verifyCode;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // The view model is obtained with the activity, not this fragment, as the owner passed in.
        viewModel = BizViewModel.of(getActivity(), AuthViewModel2.class);

        // Binding is done here, against rootView, before any view field is used below.
        ButterKnife.bind(this, rootView);

        titleBar.setOnTitleBarListener(this);

        // The button starts disabled, and BtnEtCheckUtil then drives its state from the two
        // password fields.
        btn_submit.setEnabled(false);
        new BtnEtCheckUtil.textChangeListener(btn_submit).addAllEditText(txt_password, txt_re_password);

        // getArguments() must be non-null here. A missing key gives null; verifyCode may stay
        // null, but an empty phone sends the user back.
        phone = getArguments().getString("PHONE", null);
        verifyCode = getArguments().getString("verifyCode", null);

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getContext(), "参数错误");
            navigateBack();
        }

        txt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        txt_re_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(com.torrenix.doctor.R.layout.v2_module_pwd_reset, null);
    }

    @OnClick(com.torrenix.doctor.R.id.btn_submit)
    protected void submit() {
        UserBean userBean = UserManager.getInstance().getUser();
        // A logged-in user's own phone overrides the one from the arguments, so the argument
        // counts only when no user is logged in.
        if (userBean.isLogin()) {
            phone = userBean.phone;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getContext(), "手机号码为空，请登录后再设置密码");
            return;
        }

        String newPassword = txt_password.getText().toString();
        String confirmPassword = txt_re_password.getText().toString();
        // validate returns an error message to show, or an empty or null string when the pair is
        // accepted.
        String validationError = PasswordValidator.validate(newPassword, confirmPassword);
        if (!TextUtils.isEmpty(validationError)) {
            ToastUtils.showToast(getContext(), validationError);
            return;
        }

        // The true flag is passed through unchanged. verifyCode is the value from the arguments
        // and may be null.
        viewModel.resetPassword(phone, newPassword, true, verifyCode, new ResultCallback2() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (!success) {
                    // On failure the message from the callback is shown and the screen stays open,
                    // so the user can edit the fields and submit again.
                    ToastUtils.showToast(PwdResetFragment.this.getContext(), message);
                } else {
                    ToastUtils.showToast(PwdResetFragment.this.getContext(), "密码重置成功！");
                    navigateBack();
                }
            }
        });
    }
}
