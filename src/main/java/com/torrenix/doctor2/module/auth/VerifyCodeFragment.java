/*
 * Collects a phone number and a verification code before opening the password reset page. Tapping
 * the SMS or voice button validates the phone and asks AuthViewModel2 for a code. The result
 * arrives through the smsResult or voiceResult live data, and a success starts a 60-second
 * countdown that locks both buttons. submit() accepts the code only after one has been requested,
 * then closes this page and opens PwdResetFragment with the phone and the code. The countdown
 * helper's value is the state shared between the send flow and submit().
 */
package com.torrenix.doctor2.module.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrenix.basics.base.BizViewModel;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.uc.BtnEtCheck.BtnEtCheckUtil;
import com.torrenix.doctor.module.uc.util.AddSpaceTextWatcher;
import com.torrenix.doctor2.core.MultiFragment;
import com.torrenix.doctor2.module.auth.vm.AuthViewModel2;
import com.torrenix.library.utils.PhoneUtils;
import com.torrenix.library.views.ClearEditText;
import com.hjq.bar.TitleBar;

import app.common.ToastUtils;
import timer.CountDownTimerHelper;

public class VerifyCodeFragment extends MultiFragment {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.btn_submit)
    Button btn_submit;
    @BindView(R.id.btn_send_sms_code)
    TextView btn_send_sms_code;
    @BindView(R.id.btn_send_voice_code)
    TextView btn_send_voice_code;
    @BindView(R.id.txt_phone)
    ClearEditText txt_phone;
    @BindView(R.id.txt_code)
    ClearEditText txt_code;
    /**
     * Notified from consumeBackPress and set only through the constructor.
     */
    OnCloseListener closeListener;
    protected AuthViewModel2 authViewModel;

    public VerifyCodeFragment(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        authViewModel = BizViewModel.of(getActivity(), AuthViewModel2.class);
        ButterKnife.bind(this, rootView);
        titleBar.setOnTitleBarListener(this);

        // Spaces are inserted into the phone number as it is typed, so every reader strips them
        // before using it.
        new AddSpaceTextWatcher(this.txt_phone, 13).setSpaceType(AddSpaceTextWatcher.SpaceType.mobilePhoneNumberType);
        new BtnEtCheckUtil.textChangeListener(btn_submit).addAllEditText(txt_phone, txt_code);
        // The SMS button depends only on the phone field, while submit needs both fields.
        new BtnEtCheckUtil.textChangeListener(btn_send_sms_code).addAllEditText(txt_phone);
        txt_phone.setText(authViewModel.messageLive.getValue());
        // A logged-in user's stored phone overrides the number held in messageLive.
        if (UserManager.isLogin2()) {
            txt_phone.setText(UserManager.getInstance().getUser().phone);
        } else {
            txt_phone.setText(authViewModel.messageLive.getValue());
        }
        // Puts the cursor after the prefilled number.
        txt_phone.setSelection(txt_phone.getText().length());


        authViewModel.smsResult.observe(this, resultInteger -> {
            // Null is what the handler writes after it consumes a result, so null is skipped and
            // the countdown is not restarted.
            if (resultInteger == null) {
                return;
            }
            // Any non-zero result is a failure: its message is shown and the countdown is not
            // started.
            if (resultInteger.result != 0) {
                ToastUtils.showToast(getContext(), resultInteger.message);
                return;
            }
            countDownTimer.start(resultInteger.data);
            authViewModel.smsResult.setValue(null);
        });
        // A voice code answers in voiceResult and is handled the same way.
        authViewModel.voiceResult.observe(this, resultInteger -> {
            if (resultInteger == null) {
                return;
            }
            if (resultInteger.result != 0) {
                ToastUtils.showToast(getContext(), resultInteger.message);
                return;
            }
            countDownTimer.start(resultInteger.data);
            authViewModel.voiceResult.setValue(null);
        });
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
        return inflater.inflate(R.layout.v2_module_verify_phone, null);
    }

    @OnClick({R.id.btn_send_sms_code, R.id.btn_send_voice_code})
    public void sendVerifyCode(View v) {
        String phone = txt_phone.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getContext(), "请输入手机号");
            return;
        }
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.showToast(getContext(), "请输入正确手机号");
            return;
        }
        // Both send buttons route here. The clicked view's id selects SMS, and anything else is
        // treated as a voice request.
        if (v.getId() == R.id.btn_send_sms_code) {
            authViewModel.sendSmsCodeOfType(phone, 2);
        } else {
            authViewModel.sendVoiceCode(phone, 2);
        }

    }

    @OnClick(R.id.btn_submit)
    protected void submit() {
        String phone = txt_phone.getText().toString().replace(" ", "");
        String verifyCode = txt_code.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getContext(), "请输入手机号");
            return;
        }
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.showToast(getContext(), "请输入正确手机号");
            return;
        }
        // A null value means no code has been requested yet.
        if (countDownTimer.value == null) {
            ToastUtils.showToast(getContext(), "请先获取验证码");
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToast(getContext(), "请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToast(getContext(), "请输入验证码");
            return;
        }

        // The code is not checked here. It is passed on with the phone, under the keys PHONE and
        // verifyCode, for the reset page to use.
        navigateBack();

        Bundle bundle = new Bundle();
        bundle.putString("PHONE", phone);
        bundle.putString("verifyCode", verifyCode);
        startFragment(new PwdResetFragment(), bundle, false, true);

        super.onDestroy();
    }

    public interface OnCloseListener {
        void onClose();
    }

    // 60 秒重发倒计时
    private CountDownTimerHelper<Integer> countDownTimer = new CountDownTimerHelper<Integer>(60 * 1000, 1 * 1000) {
        @Override
        public void onStart() {
            // Both buttons are locked during the countdown. These callbacks use the bound views,
            // which exist once initData2 has run and before any result can start the timer.
            btn_send_sms_code.setEnabled(false);
            btn_send_voice_code.setEnabled(false);

            btn_send_sms_code.setTextColor(0xFFFE6057);
            btn_send_voice_code.setTextColor(0xFF333333);
            btn_send_sms_code.setText("");
        }

        @Override
        public void onFinish() {
            // Set to zero rather than null, so after the countdown ends submit() still treats a
            // code as requested.
            value = 0;
            btn_send_sms_code.setEnabled(true);
            btn_send_voice_code.setEnabled(true);

            // The two text colours swap back from the values set in onStart.
            btn_send_voice_code.setTextColor(0xFFFE6057);
            btn_send_sms_code.setTextColor(0xFF333333);
            btn_send_sms_code.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, truncated, so 45999 ms shows "45s".
            btn_send_sms_code.setText(millisUntilFinished / 1000 + "s");
        }
    };

}
