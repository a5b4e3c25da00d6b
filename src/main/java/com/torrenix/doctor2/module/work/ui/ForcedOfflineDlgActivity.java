/*
 * Activity that exists only to show a sign-out notice, with the message chosen from the integer
 * eventType intent extra. A changed phone number and a cancelled account each get their own text;
 * any other value shows no dialog and leaves only the layout. The dialog's button is the only path
 * that dispatches the auth event, while Back on the activity just finishes it.
 */
package com.torrenix.doctor2.module.work.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;

import com.torrenix.basics.base.AuthActivity;
import com.torrenix.doctor.R;
import com.torrenix.doctor2.core.MultiActivity;
import com.torrenix.doctor2.widget.MessageDialog;
import com.torrenix.doctor.constant.EventConstant;

/**
 * 强制下线提示对话框
 *
 */
public class ForcedOfflineDlgActivity extends MultiActivity{

    /**
     * The dialog cannot be cancelled by touching outside or by Back, so the button is the only way
     * out. Pressing it dispatches auth event AUTH_PHONE_NUM_JUMP and then closes the dialog.
     */
    private void showOfflineDialog(String message) {
        MessageDialog dlg = new MessageDialog(this);
        dlg.setWidthRatio(0.8f);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.setTitle("下线通知");
        dlg.setMessageText(Gravity.CENTER,message);
        dlg.addButton(2,"确定", 0xFFFE6058);
        dlg.setListener(new MessageDialog.OnDialogEventListener() {
            @Override
            public void onEvent(Dialog dialog, int code) {
                AuthActivity.dispatchAuthEvent(EventConstant.AUTH_PHONE_NUM_JUMP);
                dialog.dismiss();
            }
        });
        dlg.show();
    }

    @Override
    protected void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);

        setContentView(R.layout.activity_forced_offline_dlg);
        // A missing extra reads as 0 and is compared like any other value.
        int eventType = getIntent().getIntExtra("eventType",0);
        if (EventConstant.AUTH_PHONE_NUM_CHANGED == eventType) {
            showOfflineDialog("由于您的手机号已经被修改请重新用最新的手机号登录");
        } else if (EventConstant.AUTH_PHONE_NUM_CANCEL == eventType) {
            showOfflineDialog("您的账号已注销，如您需要可以重新注册登录");
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without dispatching the auth event that the dialog button sends.
        finish();
    }
}
