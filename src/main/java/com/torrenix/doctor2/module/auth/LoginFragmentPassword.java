/*
 * Password login screen: openPasswordLogin reads the phone and password fields, checks them in
 * order, requires the agreement tick when privacyAgreed is set, and then calls the inherited
 * requestValidateImage. requestLogin sends the stored phone and password, with the token and
 * location it is given, to ktLoginViewModel. initData2 wires the views, puts the saved phone
 * number from authViewModel.messageLive back into the field, and writes it back whenever focus
 * changes. forgetPassword opens the verify-code screen, guarded by the inherited busy flag.
 */
package com.torrenix.doctor2.module.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrenix.doctor.R;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.uc.BtnEtCheck.BtnEtCheckUtil;
import com.torrenix.doctor.module.uc.util.AddSpaceTextWatcher;
import com.torrenix.library.utils.PhoneUtils;
import com.torrenix.library.views.ClearEditText;

import app.common.EditTextUtil;
import app.common.EventPoster;
import app.common.ToastUtils;

public class LoginFragmentPassword extends LoginFragment {
    @BindView(R.id.btn_password_login)
    View submitLogin;
    @BindView(R.id.txt_phone)
    ClearEditText txt_phone;
    @BindView(R.id.txt_password)
    ClearEditText txt_password;

    @BindView(R.id.cbCheckBtn)
    CheckBox cbCheckBtn;
    @BindView(R.id.layout_cbCheckBtn)
    FrameLayout layoutCbCheckBtn;
    @BindView(R.id.tv_agreed)
    TextView tvAgreed;

    String phone;
    String password;

    @Override
    protected void openPasswordLogin() {
        trackEvent("loginButtonClick_HY_Doc");
        // Spaces are stripped because the phone field may show a grouped number. Both values go
        // into fields because requestLogin receives only a token and a location.
        phone = txt_phone.getText().toString().replace(" ", "");
        password = txt_password.getText().toString();
        // The checks run in this order: empty phone, invalid phone, empty password. The first
        // failure shows a toast and returns, so the later checks never run for that tap.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getContext(), "请输入手机号");
            return;
        }
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.showToast(getContext(), "请输入正确手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(getContext(), "请输入密码");
            return;
        }
        // The agreement check runs only after every field check passes. Event SDK_INIT is posted only
        // when agreement is required and ticked.
        if (privacyAgreed) {
            if (!cbCheckBtn.isChecked()) {
                EditTextUtil.hideKeyboard(txt_password);
                ToastUtils.showToast(getContext(), "请勾选协议同意按钮");
                return;
            }
            EventPoster.postCode(EventConstant.SDK_INIT);
        }

        requestValidateImage();
    }

    @Override
    protected void requestLogin(String token, int location) {
        // Uses the phone and password saved by the most recent openPasswordLogin. If that method
        // has not run, both are still null.
        ktLoginViewModel.loginByPwd(phone, password, token, location);
    }

    @OnClick(R.id.btn_forget_password)
    public void forgetPassword(View view) {
        // busy blocks a second push until VerifyCodeFragment's close callback clears it.
        if (busy) return;
        startFragment(new VerifyCodeFragment(new VerifyCodeFragment.OnCloseListener() {
            @Override
            public void onClose() {
                busy = false;
            }
        }), null, false, true);
        // The flag is set right after the push and stays set until onClose above clears it, so
        // taps in between do nothing.
        busy = true;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);

        // Gives the inherited code this screen's checkbox through the agreeCheckBox field.
        agreeCheckBox = cbCheckBtn;

        // The phone field may hold spaces, which is why every read of it below removes them.
        AddSpaceTextWatcher addSpaceTextWatcher = new AddSpaceTextWatcher(txt_phone, 13);
        addSpaceTextWatcher.setSpaceType(AddSpaceTextWatcher.SpaceType.mobilePhoneNumberType);

        new BtnEtCheckUtil.textChangeListener(submitLogin)
                .addAllEditText(txt_phone, txt_password);

        // Restores the last saved number, and setSelection puts the cursor after its last
        // character. The listener below saves the number without spaces on every focus change,
        // whether focus is gained or lost, so the value is there for the next initData2.
        txt_phone.setText(authViewModel.messageLive.getValue());
        txt_phone.setSelection(txt_phone.getText().length());
        txt_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String text = txt_phone.getText().toString().replace(" ", "");
                authViewModel.messageLive.setValue(text);
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.v2_module_login_password, null);
    }
}
