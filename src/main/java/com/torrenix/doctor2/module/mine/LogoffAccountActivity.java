/*
 * Runs account cancellation verified by an SMS code. The user requests a code, types it into a
 * hidden input that is mirrored onto six boxes, and then confirms. IntialComponent binds the
 * views, gets the two view models and registers their observers. The send button calls
 * AuthViewModel2.sendSmsCode, and a successful send starts smsTimer. The confirm button calls
 * CancelAccountViewModel.cancelAccount, and its result code picks a success dialog, an inline code
 * error or a failure dialog. smsTimer.value is shared state: confirm is refused while it is null.
 */
package com.torrenix.doctor2.module.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.torrenix.doctor2.module.mine.vm.CancelAccountViewModel;
import com.torrenix.doctor2.widget.MessageDialog;

import timer.CountDownTimerHelper;

import app.common.ToastUtils;
import com.torrenix.doctor.constant.EventConstant;

public class LogoffAccountActivity extends MultiActivity implements TextWatcher {


    /**
     * Rich text built once for the failure dialog; it holds an anchor with a tel: link for the
     * support number.
     */
    private static final Spanned supportHint = Html.fromHtml("非常抱歉，系统出现未知错误，具体请联系客服 <a href='tel:4001234567'>400-123-4567</a>");
    @BindView(R.id.logoff_account_phone)
    TextView mLoginPhoneNum;
    @BindView(R.id.logoff_account_confirm_btn)
    Button mConfirmBtn;
    @BindView(R.id.logoff_account_send_btn)
    Button mSendCodeBtn;
    @BindView(R.id.logoff_account_verfiy_error_txt)
    TextView mVerfiyCodeErr;
    @BindView(R.id.et_logoff_sms)
    EditText mSmsET;
    /**
     * Six digit boxes filled by initView in the order of its ids; onTextChanged writes one
     * character of mSmsET into each.
     */
    TextView[] smsCodeViews;

    protected AuthViewModel2 authViewModel;
    private CancelAccountViewModel logoffViewModel;

    /**
     * 60000 ms countdown ticking every 1000 ms, used as the send button's cooldown. With 59000 ms
     * left, onTick shows 59000/1000 = 59 followed by the retry label.
     */
    private CountDownTimerHelper<Integer> smsTimer = new CountDownTimerHelper<Integer>(60000, 1000) {
        @Override
        public void onStart() {
            // Disabling the button blocks a second request until onFinish re-enables it; the text
            // stays blank until the first onTick writes the seconds.
            mSendCodeBtn.setEnabled(false);
            mSendCodeBtn.setTextColor(0xff999999);
            mSendCodeBtn.setText("");
        }


        @Override
        public void onFinish() {
            // Setting 0 rather than null keeps the null check in onViewClicked passing after the
            // cooldown ends.
            value = 0;
            mSendCodeBtn.setEnabled(true);
            mSendCodeBtn.setTextColor(0xffFE6058);
            mSendCodeBtn.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mSendCodeBtn.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    };

    @Override
    protected void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        super.setContentView(R.layout.v2_activity_logoff_account);
        ButterKnife.bind(this);
        initView();
        // Each view model has its UI tasks and progress bound to this activity and mUIHelper
        // before any request can start.
        logoffViewModel = BizViewModel.of(this, CancelAccountViewModel.class);
        logoffViewModel.observeUITask(this);
        logoffViewModel.observeProgress(this, mUIHelper);

        authViewModel = BizViewModel.of(this, AuthViewModel2.class);
        authViewModel.observeUITask(this);
        authViewModel.observeProgress(this, mUIHelper);

        authViewModel.smsResult.observe(this, new Observer<BizViewModel.Result<Integer>>() {
            @Override
            public void onChanged(BizViewModel.Result<Integer> result) {
                // A success resets the LiveData to null below, so a null arriving here is that
                // reset and is skipped.
                if (result == null) {
                    return;
                }
                // A non-zero result is a failed send and its message is toasted. Zero starts the
                // countdown with result.data and clears the value, so a redelivery cannot restart
                // the timer.
                if (result.result != 0) {
                    ToastUtils.showToast(getContext(), result.message);
                } else {
                    smsTimer.start(result.data);
                    authViewModel.smsResult.setValue(null);
                }
            }
        });

        logoffViewModel.cancelAccountResult.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String result) {
                Log.e("SystemSwitchActivity", "=====> result = " + result);
                hideLoading();
                // "0000000" shows the success dialog, whose button dispatches AUTH_INVALID.
                // "SCM60009" reveals the inline code error. Any other value, including null, shows
                // the support dialog, which then opens SettingV2Activity. hideLoading runs first
                // for every outcome, undoing the showLoading from the confirm click.
                if ("0000000".equals(result)) {
                    showTextDialog("注销成功", "您已成功注销云诊账号，即将跳转至登录页面", new MessageDialog.OnDialogEventListener() {
                        @Override
                        public void onEvent(Dialog dialog, int id) {
                            dialog.dismiss();
                            AuthActivity.dispatchAuthEvent(EventConstant.AUTH_INVALID);
                        }
                    });
                } else if ("SCM60009".equals(result)) {
                    mVerfiyCodeErr.setVisibility(View.VISIBLE);
                } else {
                    showHtmlDialog("注销失败", supportHint, new MessageDialog.OnDialogEventListener() {
                        @Override
                        public void onEvent(Dialog dialog, int id) {
                            dialog.dismiss();
                            gStartActivity(SettingV2Activity.class);
                        }
                    });
                }
            }
        });
    }

    /**
     * showHtmlDialog and showTextDialog build the same single-button dialog at 0.7 width; they
     * differ only in taking a Spanned or a plain message.
     */
    private void showHtmlDialog(String title, Spanned message, MessageDialog.OnDialogEventListener listener) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle(title);
        dialog.setSpannedMessage(3, message);
        dialog.setWidthRatio(0.7f);
        dialog.addButton(1, "确认", 0xffFE6058);
        dialog.setListener(listener);
        dialog.show();
    }

    private void showTextDialog(String title, String messsage, MessageDialog.OnDialogEventListener listener) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle(title);
        dialog.setMessageText(3, messsage);
        dialog.setWidthRatio(0.7f);
        dialog.addButton(1, "确认", 0xffFE6058);
        dialog.setListener(listener);
        dialog.show();
    }

    private void initView() {
        int[] ids = new int[]{R.id.tv_logoff_sms_code1, R.id.tv_logoff_sms_code2, R.id.tv_logoff_sms_code3,
                R.id.tv_logoff_sms_code4, R.id.tv_logoff_sms_code5, R.id.tv_logoff_sms_code6
        };
        // The array size must match the six ids; onTextChanged and the length check of 6 both rely
        // on it.
        smsCodeViews = new TextView[6];
        for (int i = 0; i < smsCodeViews.length; i++) {
            smsCodeViews[i] = findViewById(ids[i]);
        }
        mSmsET.addTextChangedListener(this);
        // Masks the middle four of eleven digits, so "13812345678" becomes "138****5678";
        // getUser() must not be null here.
        mLoginPhoneNum.setText("+86 " + UserManager.getInstance().getUser().phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
    }

    @OnClick({R.id.logoff_account_confirm_btn, R.id.logoff_account_cancel_btn,
            R.id.logoff_account_send_btn, R.id.v_btn_close
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.v_btn_close:
            case R.id.logoff_account_cancel_btn:
                finish();
                break;
            case R.id.logoff_account_confirm_btn:
                String smsCode = mSmsET.getText().toString();
                // In this class, value is changed only by smsTimer.start and onFinish, so null
                // means the timer has not run on this screen yet.
                if (smsTimer.value == null) {
                    ToastUtils.showToast(getContext(), "请先获取验证码");
                    return;
                }
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtils.showToast(getContext(), "请输入验证码");
                    return;
                }
                // The loading overlay stays until cancelAccountResult delivers and its observer
                // calls hideLoading; the second cancelAccount argument is passed empty.
                this.showLoading("跳转中，请稍等…");
                logoffViewModel.cancelAccount(smsCode, "");
                break;
            case R.id.logoff_account_send_btn:
                sendSensorsData("getCode_HY_Doc");
                // Sends to the unmasked stored phone number, not the masked text shown in
                // mLoginPhoneNum.
                authViewModel.sendSmsCode(UserManager.getInstance().getUser().phone);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each box gets its character or a blank, so deleting a digit empties the last filled box;
        // any character past the sixth is not shown.
        for (int i = 0; i < smsCodeViews.length; i++) {
            if (i < s.length()) {
                smsCodeViews[i].setText(s.charAt(i) + "");
            } else {
                smsCodeViews[i].setText("");
            }
        }
        // Confirm is enabled only at exactly six characters; five or seven both disable it.
        if (6 == s.length()) {
            mConfirmBtn.setEnabled(true);
        } else {
            mConfirmBtn.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops pending ticks from writing to mSendCodeBtn.
        smsTimer.cancel();
        super.onDestroy();
    }
}
