/*
 * Lets the signed-in user replace their account phone number. The send-code click validates the
 * typed number and asks AuthViewModel2 for an SMS code, and a zero result in smsResult starts a
 * 60-second countdown on the send button. The confirm click then submits the number and code
 * through ChangePhoneViewModel. The countdown helper's data field is shared between these steps:
 * confirm refuses to submit while it is still null. changePhoneResult either logs out after the
 * success toast or offers a dialog that can open the dialer.
 */
package com.torrenix.doctor2.module.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrenix.basics.base.AuthActivity;
import com.torrenix.basics.base.BizViewModel;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor2.core.MultiActivity;
import com.torrenix.doctor2.module.auth.vm.AuthViewModel2;
import com.torrenix.doctor2.module.mine.vm.ChangePhoneViewModel;
import com.torrenix.doctor2.widget.BottomActionDialog;
import com.torrenix.library.utils.PhoneUtils;

import timer.CountDownTimerHelper;

import app.common.ToastUtils;
import com.torrenix.doctor.constant.EventConstant;

public class ChangeMobileNoActivity extends MultiActivity implements TextWatcher {

    protected AuthViewModel2 authViewModel;
    protected ChangePhoneViewModel changePhoneViewModel;

    @BindView(R.id.tv_send_sms_code)
    TextView mSendCodeBtn;
    @BindView(R.id.tv_current_phone_no)
    TextView mCurrPhoneNo;
    @BindView(R.id.et_input_phone_no)
    EditText mInputPhoneNo;
    @BindView(R.id.et_input_sms_code)
    EditText mInputSmsCode;
    @BindView(R.id.change_mobile_no_confirm_btn)
    Button mConfirmBtn;

    /**
     * The layout must be set before ButterKnife.bind, and binding must come before initView and
     * the observers, because initView and the countdown callbacks touch the bound views.
     */
    @Override
    protected void IntialComponent(Bundle bundle) {
        super.IntialComponent(bundle);
        super.setContentView(R.layout.v2_activity_change_mobile_no_layout);
        ButterKnife.bind(this);
        initView();

        changePhoneViewModel = BizViewModel.of(this, ChangePhoneViewModel.class);
        changePhoneViewModel.observeUITask(this);
        changePhoneViewModel.observeProgress(this, this.mUIHelper);

        authViewModel = BizViewModel.of(this, AuthViewModel2.class);
        authViewModel.observeUITask(this);
        authViewModel.observeProgress(this, this.mUIHelper);

        // Null values are skipped, so clearing smsResult after a success keeps a later re-delivery
        // of the stale value from restarting the countdown; a nonzero result only shows its
        // message.
        authViewModel.smsResult.observe(this, new Observer<BizViewModel.Result<Integer>>() {
            @Override
            public void onChanged(BizViewModel.Result<Integer> result) {
                if (result == null) {
                    return;
                }
                if (result.result != 0) {
                    ToastUtils.showToast(getContext(), result.message);
                }
                else {
                    smsCountDownTimer.startWith(result.data);
                    authViewModel.smsResult.setValue(null);
                }
            }
        });


        // hideLoading pairs with the showLoading in the confirm click. A null value fails both
        // equals checks and so shows the dialog, while "SCM60001" only hides the loading
        // indicator.
        changePhoneViewModel.changePhoneResult.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                hideLoading();
                if ("0000000".equals(s)) {
                    ToastUtils.showToastOnUiThread(getApplicationContext(), "手机号变更成功");
                    UserManager.getInstance().logout2();
                    AuthActivity.dispatchAuthEvent(EventConstant.AUTH_PHONE_NUM_JUMP_1);
                }
                else if (!"SCM60001".equals(s)) {
                    showHintDialog("提醒", new BottomActionDialog.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(BottomActionDialog dialog, int which) {
                            // 3 is the id showHintDialog gives the action button and 2 the dial
                            // button, so both dial; button 1 just dismisses. Dashes are stripped
                            // before building the tel: URI, and ACTION_DIAL only opens the dialer
                            // prefilled.
                            if (which == 3 || which == 2) {
                                String action = dialog.getActionText();

                                if (!TextUtils.isEmpty(action)) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" +  action.replace("-", "")));
                                    startActivity(intent);
                                }
                            }

                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * The watcher goes on the SMS code field only, so onTextChanged tracks that field's length.
     */
    private void initView() {
        mCurrPhoneNo.setText(UserManager.getInstance().getUserInfo().phone);
        mInputSmsCode.addTextChangedListener(this);
    }

    /**
     * Both cases read the phone field at click time, so confirm submits whatever number the field
     * holds now. The send-code checks run in order (empty, bad format, same as current) and the
     * first failure stops with a toast.
     */
    @OnClick({R.id.change_mobile_no_confirm_btn, R.id.tv_send_sms_code})
    public void onViewClicked(View view) {
        String input_phone = mInputPhoneNo.getText().toString();
        switch (view.getId()) {
            case R.id.tv_send_sms_code:
                if (TextUtils.isEmpty(input_phone)) {
                    ToastUtils.showToast(getContext(), "请输入手机号");
                    return;
                }
                if (!PhoneUtils.isValidPhone(input_phone)) {
                    ToastUtils.showToast(getContext(), "请输入正确手机号");
                    return;
                }
                if (input_phone.equals(UserManager.getInstance().getUserInfo().phone)) {
                    ToastUtils.showToast(getContext(), "当前手机号相同无需更换");
                    return;
                }

                authViewModel.sendVerificationCode(input_phone);
                break;

            case R.id.change_mobile_no_confirm_btn:
                String input_sms_code = mInputSmsCode.getText().toString();
                // Only a still-null data blocks submission; onFinish sets it to 0, so after a
                // countdown has ended this check passes.
                if (smsCountDownTimer.data == null) {
                    ToastUtils.showToast(getContext(), "请先获取验证码");
                    return;
                }
                if (TextUtils.isEmpty(input_sms_code)) {
                    ToastUtils.showToast(getContext(), "请输入验证码");
                    return;
                }

                showLoading("提交中，请稍等…");
                changePhoneViewModel.changePhone(input_phone, input_sms_code);
                break;
        }
    }

    /**
     * 短信验证码倒计时
     */
    private CountDownTimerHelper<Integer> smsCountDownTimer = new CountDownTimerHelper<Integer>(60000L, 1000L) {
        // Runs 60 seconds in 1-second steps; the send button stays disabled and grey, with its
        // label empty until onTick writes the remaining time.
        @Override
        public void onStart() {
            mSendCodeBtn.setEnabled(false);
            mSendCodeBtn.setTextColor(0xFF999999);
            mSendCodeBtn.setText("");
        }

        @Override
        public void onFinish() {
            data = 0;
            mSendCodeBtn.setEnabled(true);
            mSendCodeBtn.setTextColor(0xFFFE6058);
            mSendCodeBtn.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 59500 ms left shows "59秒后重新获取".
            mSendCodeBtn.setText(((millisUntilFinished / 1000L)) + "秒后重新获取");
        }
    };

    // 监听验证码长度
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Exactly six characters enable confirm; five or seven disable it.
        if (6 == s.length()) {
            mConfirmBtn.setEnabled(true);
        } else {
            mConfirmBtn.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDestroy() {
        // Cancelling before super stops pending ticks from writing to the send button after
        // destruction.
        smsCountDownTimer.cancel();
        super.onDestroy();
    }


    /**
     * The ids 3 and 2 registered here are the ones the changePhoneResult listener dials on; the
     * dialog takes 70% of the width.
     */
    private void showHintDialog(String title, BottomActionDialog.OnButtonClickListener listener) {
        BottomActionDialog mDialog = new BottomActionDialog(this);

        mDialog.setTitle(title);
        mDialog.setMessage(Gravity.CENTER, "变更手机号失败，请联系客服");
        mDialog.setActionButton(Gravity.CENTER, "400-000-0000", 3);
        mDialog.setWidthRatio(0.7f);
        mDialog.addButton(1, "取消", 0xFF333333);
        mDialog.addButton(2, "一键拨号", 0xFFFE6058);
        mDialog.setListener(listener);

        mDialog.show();
    }
}
