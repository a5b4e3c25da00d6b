/*
 * Shows three prompts. The first is a confirm step before opening a live meeting page in the
 * in-app web activity. The second is an authentication prompt that opens the profile pages for a
 * result. The third is an under-review notice. The last two build a MessageDialog, register a
 * listener keyed by button codes, and then show it.
 */
package com.torrenix.doctor2.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.module.web.WebActivityV2;
import com.torrenix.doctor2.widget.MessageDialog;
import com.torrenix.library.utils.KvStore;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class DialogUtils2 {


    /**
     * A liveId of 0 is treated as "no meeting": it shows a toast, and no dialog is built.
     */
    public static void showLiveDialog(Context context,int liveId){
        if (liveId == 0) {
            ToastUtil.toastShortMessage("无有效会议");
        } else {
            // The dialog is not cancelable and ignores outside touches, so the user must choose
            // one of the two buttons.
            new SweetAlertDialog.Builder(context)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setTitle("温馨提示")
                    .setMessage("您即将跳转至三方平台页面，其由第三方服务者运营")
                    .setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which, String text) {
                        }
                    })
                    .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which, String text) {
                            // The watch URL is built only on confirm, so it uses the liveId and
                            // the current user's doctorId as they are at that moment.
                            String url = "https://live.vhall.com/v3/lives/embedclientfull/watch/" + liveId
                                    + "?third_user_id=" + UserManager.getInstance().getUser().doctorId;
                            WebActivityV2.start(context, url, false);
                        }
                    }).show();
        }
    }

    /**
     * isAuthBtn chooses the page: true opens the doctor-info path carrying the isFirst flag, and
     * false opens the basic-info path.
     */
    public static void showAuthDialog(Activity activity,boolean isAuthBtn) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setMessageText(Gravity.CENTER, "\n您还没有通过认证，认证后即可使用该功能。\n");
        // Codes 1 and 2 are the values onEvent receives. Back-press cancellation arrives as
        // MessageDialog.cancelCode, and like code 1 it only dismisses.
        messageDialog.addButton(1, "取消", 0xFF333333);
        messageDialog.addButton(2, "去认证", 0xFFFE6058);
        messageDialog.setListener(new MessageDialog.OnDialogEventListener() {
            @Override
            public void onEvent(Dialog dialog, int code) {
                dialog.dismiss();
                switch (code) {
                    case 2:
                        // The flag is read before it is cleared below, so the first tap passes
                        // isFirst=true and every later tap passes false.
                        boolean isFirst = KvStore.getInstance(activity).getBooleanWithDefault("isFirst", true);
                        // Request code 0 is what the calling activity sees in onActivityResult.
                        WebActivityV2.startActivityForResult(activity
                                , ApiHosts.getMAiCenterUrl(isAuthBtn ? "/doctorMsg?isFirst=" + isFirst : "/baseMsg")
                                , 0);
                        KvStore.getInstance(activity).putBoolean("isFirst", false);
                        break;
                }
            }
        });
        messageDialog.show();
    }

    /**
     * Shows one acknowledge button, and any event, including cancel, just dismisses the dialog.
     */
    public static void showAuditingDialog(Context activity) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setMessageText(Gravity.CENTER, "\n您目前处于待审核中，审核通过后即可使用该功能。\n");
        messageDialog.addButton(1, "知道了", 0xFFFE6058);
        messageDialog.setListener(new MessageDialog.OnDialogEventListener() {
            @Override
            public void onEvent(Dialog dialog, int code) {
                dialog.dismiss();
            }
        });
        messageDialog.show();
    }
}
