/*
 * Opens the group chat between the logged-in doctor and one patient in V2ChatActivity, creating
 * the group on the server first when the patient has no group id yet. openChat either goes
 * straight to loginAndOpen or posts an addDoctorWorkshop request and, on success, stores the
 * returned group id before doing so. loginAndOpen logs in to IM when no user is logged in.
 * startChat then builds the chat bundle from the patient and the optional share data, and
 * loginAndOpen finishes the calling Activity.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.chat.push.ImPushManager;
import app.common.ToastUtils;
import http.HttpClient;

import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.module.auth.OnSuccessListener;
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity;
import com.torrenix.doctor2.module.work.bean.CreateGroupChatResponse;
import com.torrenix.doctor2.module.work.bean.GroupChatBean;
import com.torrenix.doctor2.module.work.bean.PatientBean;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.log.Logger;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import json.JsonObjectBuilder;

import java.util.HashMap;
import java.util.Map;

public class PatientChatLauncher {

    private static PatientChatLauncher instance = new PatientChatLauncher();
    private Map<String, GroupChatBean> groupChats = new HashMap<>();
    /**
     * The patient whose group chat is opened. openChat and startChat read it without a null check,
     * so it must be supplied through the public constructor.
     */
    private PatientBean.DataBean patient;
    /**
     * Optional payload. When it is non-empty, it is forwarded to the chat screen as ShareData,
     * with key_public_send_prescription set to true.
     */
    private String shareData;

    private PatientChatLauncher() {

    }

    /**
     * Precondition: context must be an Activity, because it is cast and finished once the chat has
     * been started.
     */
    private void loginAndOpen(Context context) {
        // A non-empty login user means the IM session is already up, so the chat opens at once.
        // Otherwise it opens only from the login success callback.
        if (!TextUtils.isEmpty(V2TIMManager.getInstance().getLoginUser())) {
            startChat(context);
            ((Activity) context).finish();
        } else {
            UserManager.getInstance().imLogin(new OnSuccessListener() {
                @Override
                public void onSuccess() {
                    Logger.info("IM 自动登录成功");
                    startChat(context);
                    ((Activity) context).finish();
                }
            });
        }

    }

    private void startChat(Context context) {
        // Sets auto_login to true in the userInfo preferences. commit writes synchronously before
        // the chat activity starts.
        context.getSharedPreferences("userInfo", 0).edit().putBoolean("auto_login", true).commit();
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(2);
        chatInfo.setId(patient.getGroupId());
        chatInfo.setChatName("");
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatInfo", chatInfo);
        bundle.putSerializable("Patient", patient);
        // The userId must be numeric, since parseLong throws NumberFormatException otherwise. An
        // empty userId is not passed.
        if (!TextUtils.isEmpty(patient.getUserId())) {
            bundle.putLong("patientAccountId", Long.parseLong(patient.getUserId()));
        }
        bundle.putString("roomId", UserManager.getInstance().buildDoctorKey(patient.getPatientId() + ""));
        Intent intent = new Intent(ImPushManager.getApplication(), V2ChatActivity.class);
        intent.putExtras(bundle);
        if (!TextUtils.isEmpty(shareData)) {
            intent.putExtra("ShareData", shareData);
            intent.putExtra("key_public_send_prescription", true);
        }
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ImPushManager.getApplication().startActivity(intent);
    }

    /**
     * 打开群聊会话
     */
    public void openChat(Context context) {
        // A known group id skips group creation. Otherwise the group is created on the server
        // first, which needs the patient's userId.
        if (!TextUtils.isEmpty(patient.getGroupId())) {
            loginAndOpen(context);
        } else {
            String id = patient.getUserId();
            if (TextUtils.isEmpty(id)) {
                ToastUtils.showToast(context, "该患者未激活");
                return;
            }

            JsonObjectBuilder builder = new JsonObjectBuilder();
            builder.addString("doctorOperatorId", UserManager.getInstance().getUser().getUserId());
            builder.addString("suffererOperatorId", id);
            builder.addString("groupType", "Public");
            builder.addString("groupName", "");
            builder.addString("sourceChannel", "2");
            PostRequest postRequest = HttpClient
                    .post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/aicenter/imService/addDoctorWorkshop"))
                    .upJson(builder.toString()).tag(context);
            postRequest.execute(new GCallback<CreateGroupChatResponse>(null, true) {
                @Override
                protected void onGError(int code, String msg) {
                    super.onGError(code, msg);
                    ToastUtil.toastLongMessage(msg);
                }

                @Override
                public void onGSuccess(GResponse<CreateGroupChatResponse> response) {
                    // Only a response with nested data goes on. The returned group id is stored on
                    // the patient, so a later openChat takes the direct path. Any other response
                    // opens nothing.
                    if (response != null && response.data != null && response.data.getData() != null) {
                        patient.setGroupId(response.data.getData().getGroupId());
                        loginAndOpen(context);
                    }
                }
            });
        }

    }

    public PatientChatLauncher(PatientBean.DataBean patient, String data) {
        this.patient = patient;
        this.shareData = data;
    }
}
