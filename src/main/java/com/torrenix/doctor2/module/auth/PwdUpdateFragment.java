/*
 * Lets the current user choose a new password. initData2 binds the views, fetches AuthViewModel2
 * and ties the submit button to both password fields. submit() validates the pair with
 * PasswordValidator and sends the reset for the current user's phone; on success it logs the user
 * out and leaves the page. Back presses first notify the optional close listener.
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

public class PwdUpdateFragment extends MultiFragment {
    protected AuthViewModel2 authViewModel;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(com.torrenix.doctor.R.id.btn_submit)
    Button btn_submit;
    @BindView(com.torrenix.doctor.R.id.txt_password)
    ClearEditText txt_password;
    @BindView(com.torrenix.doctor.R.id.txt_re_password)
    ClearEditText txt_re_password;
    OnCloseListener closeListener;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // Must run before the field accesses below, because every view field is null until
        // binding.
        ButterKnife.bind(this, rootView);
        // Looked up against the host activity rather than against this fragment.
        authViewModel = BizViewModel.of(getActivity(), AuthViewModel2.class);

        titleBar.setOnTitleBarListener(this);
        // Starts disabled; the listener below is given both password fields and controls the
        // button as they change.
        btn_submit.setEnabled(false);
        new BtnEtCheckUtil.textChangeListener(btn_submit).addAllEditText(txt_password, txt_re_password);

        txt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        txt_re_password.setTransformationMethod(PasswordTransformationMethod.getInstance());

    }

    @Override
    public boolean consumeBackPress() {
        if (closeListener != null) {
            closeListener.onClose();
        }
        return super.consumeBackPress();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(com.torrenix.doctor.R.layout.v2_module_pwd_update, null);
    }

    @OnClick(com.torrenix.doctor.R.id.btn_submit)
    protected void submit() {
        UserBean userBean = UserManager.getInstance().getUser();
        String password = txt_password.getText().toString();
        String confirmPassword = txt_re_password.getText().toString();


        // Null means every rule passed. Otherwise the first failing rule's message is shown and
        // nothing is sent.
        String errorText = PasswordValidator.validate(password, confirmPassword);
        if (!TextUtils.isEmpty(errorText)) {
            ToastUtils.showToast(getContext(), errorText);
            return;
        }
        // On failure the callback's message is shown. On success a toast is shown, the user is
        // logged out and cleaned up, and then the page navigates back.
        authViewModel.resetPassword(userBean.phone, password, false, null, (ResultCallback2) (ok, msg, data) -> {
            if (!ok) {
                ToastUtils.showToast(getContext(), msg);
                return;
            }
            ToastUtils.showToast(getContext(), "密码重置成功！");
            UserManager.getInstance().logoutAndCleanup(getActivity());
            navigateBack();
        });

    }

    public interface OnCloseListener {
        void onClose();
    }
}
