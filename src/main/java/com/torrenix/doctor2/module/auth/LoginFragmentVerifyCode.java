/*
 * Verify-code login screen. sendVerifyCode asks authViewModel for an SMS code, and a successful
 * smsResult starts a one-minute countdown on the send button and saves the number. When the common
 * request succeeds with code "003", a voice-code hint appears. Tapping the hint requests a voice
 * code, and success starts a second 60-second countdown shown in that hint. openVerifyCodeLogin
 * checks the phone, a prior code request, the code and the agreement before the inherited
 * image-validation step, and requestVerifyCode sends the stored values to ktLoginViewModel.
 * Editing the phone hides the voice hint.
 */
package com.torrenix.doctor2.module.auth;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrenix.basics.base.BizViewModel;
import com.torrenix.doctor.R;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.uc.BtnEtCheck.BtnEtCheckUtil;
import com.torrenix.doctor.module.uc.util.AddSpaceTextWatcher;
import com.torrenix.doctor.net.api.result.ActivityActuator;
import com.torrenix.library.utils.KvStore;
import com.torrenix.library.utils.PhoneUtils;
import com.torrenix.library.views.ClearEditText;

import kotlin.Unit;

import app.common.EventPoster;
import app.common.ToastUtils;
import timer.CountDownTimerHelper;

public class LoginFragmentVerifyCode extends LoginFragment {
    @BindView(R.id.btn_verifycode_login)
    Button submitLogin;
    @BindView(R.id.btn_send_sms_code)
    TextView btn_send_sms_code;

    @BindView(R.id.txt_phone)
    ClearEditText txt_phone;
    @BindView(R.id.txt_code)
    ClearEditText txt_code;
    @BindView(R.id.cbCheckBtn)
    CheckBox cbCheckBtn;
    @BindView(R.id.layout_cbCheckBtn)
    FrameLayout layoutCbCheckBtn;
    @BindView(R.id.tv_agreed)
    TextView tvAgreed;
    // 语音验证码
    @BindView(R.id.tvSendVoiceCode)
    TextView tvSendVoiceCode;
    /**
     * Set to true by a successful voiceResult, and cleared by the timer's onFinish or by
     * setCountDownActive(true). While it is true, the voice span ignores taps and
     * setCountDownActive(true) builds no new timer.
     */
    boolean isCountingDown; // 语音验证码正在倒计时
    /**
     * Built only by setCountDownActive(true) when no voice countdown is running, and started only
     * by a successful voiceResult. While it is null, taps on the voice span do nothing.
     */
    CountDownTimer countDownTimer;

    String phone;
    String verifyCode;

    /**
     * Counts down one minute in one-second ticks for the send button. openVerifyCodeLogin reads
     * its serialID to tell whether a code has been requested.
     */
    private CountDownTimerHelper<Integer> smsCountDown = new CountDownTimerHelper<Integer>(DateUtils.MINUTE_IN_MILLIS, DateUtils.SECOND_IN_MILLIS) {
        @Override
        public void onStart(){
            // Disables the button and clears its label; onTick then fills the label with the
            // remaining seconds.
            btn_send_sms_code.setEnabled(false);
            btn_send_sms_code.setTextColor(0xFFFE6057);
            btn_send_sms_code.setText("");
        }

        @Override
        public void onFinish() {
            // Sets serialID to 0, not null, so after the minute ends openVerifyCodeLogin still
            // counts a code as requested.
            serialID = 0;
            btn_send_sms_code.setEnabled(true);
            btn_send_sms_code.setTextColor(0xFF333333);
            btn_send_sms_code.setText("获取验证码");
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down: with 59999 ms left the label shows "59s".
            btn_send_sms_code.setText((millisUntilFinished / 1000) + "s");
        }
    };

    TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Runs on every change, including the setText in initData2. So the hint starts hidden and
        // hides again whenever the number changes.
        @Override
        public void afterTextChanged(Editable s) {
            // 输入框手机号变动后，隐藏语音验证码提示
            setCountDownActive(false);
        }
    };

    @OnClick(R.id.btn_send_sms_code)
    public void sendVerifyCode(View view) {
        String phone = txt_phone.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getContext(), "请输入手机号");
            return;
        }
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.showToast(getContext(), "请输入正确手机号");
            return;
        }
        // The phone is checked the same way as at login. Only the send-code id, the one id this
        // handler is bound to, triggers a request.
        switch (view.getId()) {
            case R.id.btn_send_sms_code:
                trackEvent("getCode_HY_Doc");
                authViewModel.sendSmsCode(phone);
                break;
        }
    }

    /**
     * Attaches handleCodeResult to the success case of each actuator. Both methods return Unit
     * because they are called from Kotlin-style lambdas.
     */
    private Unit observeActuator(ActivityActuator actuator) {
        actuator.onSuccess((code) -> {
            return handleCodeResult(code);
        });
        return Unit.INSTANCE;
    }

    private Unit handleCodeResult(Object code) {
        // Only the result code "003" shows the voice-code hint; any other successful value leaves
        // the screen unchanged.
        if ("003".equals(code)) {
            setCountDownActive(true);
        }
        return Unit.INSTANCE;
    }

    private void showVoiceCodeHint() {
        tvSendVoiceCode.setText("收不到验证码？点击获取 语音验证码");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tvSendVoiceCode.getText().toString());
        // The 17-character prompt's last five characters start at offset 12, so only that trailing
        // phrase can be tapped. LinkMovementMethod lets the span receive taps, and the transparent
        // highlight color hides the tap highlight.
        spannableStringBuilder.setSpan(voiceCodeSpan, 12, tvSendVoiceCode.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSendVoiceCode.setMovementMethod(LinkMovementMethod.getInstance());
        tvSendVoiceCode.setHighlightColor(0x00000000);
        tvSendVoiceCode.setText(spannableStringBuilder);
    }

    ClickableSpan voiceCodeSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            // Ignores taps while a voice countdown runs, and also before setCountDownActive(true)
            // has built the timer.
            if (isCountingDown || countDownTimer == null) return;
            String phone = txt_phone.getText().toString().replace(" ", "");
            authViewModel.sendVoiceCode(phone, 1);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.color_FE6057));
            ds.setUnderlineText(false);
        }
    };

    /**
     * Rebuilds the hint as the fixed prompt followed by the remaining seconds in color; for
     * example, 42 gives the prompt plus "42s". No clickable span is attached, so the hint cannot
     * be tapped while counting.
     */
    private void updateCountDownText(int seconds) {
        SpannableString spannableString = new SpannableString("收不到验证码？点击获取 ");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(spannableString);
        spannableString = new SpannableString(seconds + "s");
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FE6057)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        tvSendVoiceCode.setText(spannableStringBuilder);
    }

    private void setCountDownActive(boolean active) {
        // With true, it cancels any running timer and shows the hint at size 12. If no countdown
        // was running, it builds a new 60-second timer but does not start it. If one was running,
        // it only clears the flag and shows the tappable hint again, keeping the cancelled timer
        // for later reuse. With false, text size 0 hides the hint without stopping the timer,
        // whose ticks keep updating text that cannot be seen.
        if (active) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            tvSendVoiceCode.setTextSize(12);
            if (!isCountingDown) {
                // 显示语音验证码提示
                showVoiceCodeHint();
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // For example, 30500 ms left shows "30s".
                        updateCountDownText((int) (millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        isCountingDown = false;
                        showVoiceCodeHint();
                    }
                };
            } else {
                isCountingDown = false;
                showVoiceCodeHint();
            }
        } else {
            tvSendVoiceCode.setTextSize(0);
        }
    }

    @Override
    protected void openVerifyCodeLogin() {
        trackEvent("loginButtonClick_HY_Doc");
        phone = txt_phone.getText().toString().replace(" ", "");
        verifyCode = txt_code.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getContext(), "请输入手机号");
            return;
        }
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.showToast(getContext(), "请输入正确手机号");
            return;
        }
        // A null serialID means no SMS code has been requested yet. This check comes before the
        // code checks, so the user is first asked to request a code.
        if (smsCountDown.serialID == null) {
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
        // Same agreement rule as the password screen, except that the keyboard is not hidden
        // before the toast.
        if (privacyAgreed) {
            if (!cbCheckBtn.isChecked()) {
                ToastUtils.showToast(getContext(), "请勾选协议同意按钮");
                return;
            }

            EventPoster.postCode(EventConstant.SDK_INIT);
        }

        requestValidateImage();
    }

    @Override
    protected void requestVerifyCode(String token, int location) {
        // Sends nothing unless openVerifyCodeLogin has already stored both a phone and a code.
        if (phone == null || phone.isEmpty() || verifyCode == null || verifyCode.isEmpty()) {
            return;
        }

        ktLoginViewModel.loginByVerifyCode(phone, verifyCode, token, location);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);

        agreeCheckBox = cbCheckBtn;

        AddSpaceTextWatcher addSpaceTextWatcher = new AddSpaceTextWatcher(txt_phone, 13);
        addSpaceTextWatcher.setSpaceType(AddSpaceTextWatcher.SpaceType.mobilePhoneNumberType);

        // Added before the setText below, so restoring the saved number already fires the watcher
        // and hides the voice hint.
        txt_phone.addTextChangedListener(phoneTextWatcher);

        // The login button is tied to both fields, while the send button depends on the phone
        // field alone.
        new BtnEtCheckUtil.textChangeListener(submitLogin).addAllEditText(txt_phone, txt_code);
        new BtnEtCheckUtil.textChangeListener(btn_send_sms_code).addAllEditText(txt_phone);

        txt_phone.setText(authViewModel.messageLive.getValue());
        txt_phone.setSelection(txt_phone.getText().length());
        txt_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String text = txt_phone.getText().toString().replace(" ", "");
                authViewModel.messageLive.setValue(text);
            }
        });

        /* 获取验证码结果 */
        authViewModel.smsResult.observe(this, new Observer<BizViewModel.Result<Integer>>() {
            @Override
            public void onChanged(BizViewModel.Result<Integer> result) {
                // null is the reset value that this observer writes after handling a result, so a
                // null delivery is skipped.
                if (result == null) return;

                if (result.result != 0) {
                    ToastUtils.showToast(getContext(), result.message);
                    return;
                }
                smsCountDown.start(result.data);

                // 记录登录号码
                String text = txt_phone.getText().toString().replace(" ", "");
                // The number without spaces is saved under "loginPhone" in KvStore only after a
                // successful send.
                KvStore.getInstance(getContext()).putString("loginPhone", text);

                // Clearing the value stops a later re-observation from restarting the countdown
                // for a result already handled.
                authViewModel.smsResult.setValue(null);
            }
        });
        // The false argument is passed to observe unchanged. Each actuator emitted here gets
        // handleCodeResult attached to its success case.
        ktLoginViewModel.getCommonRequest().observe(this, false, (actuator)->{
            return observeActuator(actuator);
        });
        // 语音验证码请求结果
        authViewModel.voiceResult.observe(this, new Observer<BizViewModel.Result<Integer>>() {
            @Override
            public void onChanged(BizViewModel.Result<Integer> result) {
                if (result == null) return;
                if (result.result != 0) {
                    ToastUtils.showToast(getContext(), result.message);
                    return;
                }
                // Starts the countdown only if setCountDownActive(true) has built a timer. The
                // flag set here blocks further voice requests until onFinish clears it.
                if (countDownTimer != null) {
                    isCountingDown = true;
                    countDownTimer.start();
                }
                authViewModel.voiceResult.setValue(null);
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.v2_module_login_verifycode, null);
    }

    @Override
    public void onDestroyView() {
        // Stops the voice timer so its callbacks no longer write to tvSendVoiceCode once the view
        // is torn down.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }
}
