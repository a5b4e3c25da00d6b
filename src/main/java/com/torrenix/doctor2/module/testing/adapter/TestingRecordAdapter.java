/*
 * Binds each prescription record into one item_testing_record row: time, number, status, patient
 * line, detection fields from the first item's detail JSON, and a disease row from the first
 * medical-info template list. Only status "6" rows get working buttons. The chat button posts a
 * workshop request and, on success, opens V2ChatActivity with a group ChatInfo and a patient
 * bundle. The report button appears only when the parsed detail has isAuthorized "1", and a click
 * fetches the report and hands it to ReportDownloader. Each visibility, color and text is set in
 * both branches so that a recycled row never keeps an earlier record's state.
 */
package com.torrenix.doctor2.module.testing.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.json.JsonObject;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.http.BizContainer;
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity;
import com.torrenix.doctor2.module.testing.bean.RecordItemBean;
import com.torrenix.doctor2.module.testing.bean.SubPrescriptionBean;
import com.torrenix.doctor2.module.testing.bean.TemplateBean;
import com.torrenix.doctor2.module.testing.bean.TestingRecordBean;
import com.torrenix.doctor2.module.work.bean.PatientBean;
import com.torrenix.doctor2.utils.ReportDownloader;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.List;

import app.chat.push.ImPushManager;

import json.JsonObjectBuilder;
import json.JsonUtils;

import http.HttpClient;

import app.common.ToastUtils;

/**
 * 检测处方  处方记录  适配器
 */
public class TestingRecordAdapter extends BaseQuickAdapter<TestingRecordBean.DataDTO, BaseViewHolder> {

    /**
     * Used inside the click callbacks for toasts, SharedPreferences and the report download; the
     * chat launch uses ImPushManager.getApplication() instead.
     */
    private Context context;

    /**
     * The data list may be null, as the annotation allows; every row inflates item_testing_record.
     */
    public TestingRecordAdapter(@Nullable List<TestingRecordBean.DataDTO> data, Context context) {
        super(R.layout.item_testing_record, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final TestingRecordBean.DataDTO item) {
        helper.setText(R.id.tv_time, item.getPrescriptionTime());
        // For example, a sub id of "123" shows as "NO:123".
        helper.setText(R.id.tv_code, "NO:" + item.getPrescriptionSubId());
        // Codes other than "3" to "7" give an empty status text.
        helper.setText(R.id.tv_status, getStatusText(item.getPrescriptionStatus()));
        // The color is set in both branches, so a row reused after a status-7 record turns back to
        // #FE6057.
        if ("7".equals(item.getPrescriptionStatus())) {//核销失败  是灰色字体
            helper.setTextColor(R.id.tv_status, Color.parseColor("#999999"));
        } else {
            helper.setTextColor(R.id.tv_status, Color.parseColor("#FE6057"));
        }

        // A gender of "1" gives 男; any other value, null included, gives 女. For example, gender
        // "2" and age 30 give "<name> 女 30岁".
        helper.setText(R.id.tv_info, item.getPatientName() + " " + ("1".equals(item.getGender()) ? "男 " : "女 ") + item.getAge() + "岁");

        // Stays null when the detail text is empty or not JSON. A null value hides the report
        // button.
        SubPrescriptionBean subPrescriptionBean = null;
        // The emptiness check runs before isJson, so null or empty detail text never reaches the
        // parser.
        if (!TextUtils.isEmpty(item.getSubPrescriptionDetailInfo()) && JsonUtils.isJson(item.getSubPrescriptionDetailInfo())) {
            subPrescriptionBean = JsonUtils.fromJson2(item.getSubPrescriptionDetailInfo(), SubPrescriptionBean.class);
        }
        //处方状态  已出报告
        if ("6".equals(item.getPrescriptionStatus())) {
            // Any value other than exactly "1", such as "0" or null, hides the report button, as
            // does a detail that did not parse.
            if (subPrescriptionBean != null && "1".equals(subPrescriptionBean.getIsAuthorized())) {//已授权，可查看报告
                // In this adapter's setGone, true makes the view visible and false sets it to
                // GONE.
                helper.setGone(R.id.tv_see_report, true);
            } else {
                helper.setGone(R.id.tv_see_report, false);
            }

            // The chat button is shown for every status-6 record, whether or not the report is
            // authorized.
            helper.setGone(R.id.tv_to_chat, true);

            // A new listener is set on every bind and replaces the one left by the row's previous
            // record.
            helper.setOnClickListener(R.id.tv_to_chat, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();//json对象构建器
                    jsonObjectBuilder.addString("doctorOperatorId", UserManager.getInstance().getUser().getUserId());
                    jsonObjectBuilder.addString("suffererOperatorId", item.getUserId());
                    jsonObjectBuilder.addString("groupType", "Public");
                    jsonObjectBuilder.addNumber("sourceChannel", 2);

                    // The request is tagged with this listener instance, not with the adapter.
                    HttpClient
                            .post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/aicenter/imService/addDoctorWorkshop"))
                            .upJson(jsonObjectBuilder.toString())
                            .tag(this)
                            .execute(new GCallback<BizContainer<JsonObject>>(null, true) {
                                @Override
                                public void onGSuccess(GResponse<BizContainer<JsonObject>> response) {
                                    // A non-empty checkError result is the failure message; the
                                    // toast shows it and no chat is opened.
                                    String checkError = BizContainer.checkError(response);
                                    if (!TextUtils.isEmpty(checkError)) {
                                        ToastUtils.showToast(context, checkError);
                                        return;
                                    }
                                    // commit() writes auto_login synchronously before the chat
                                    // screen is opened.
                                    SharedPreferences shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    shared.edit().putBoolean("auto_login", true).commit();

                                    ChatInfo chatInfo = new ChatInfo();
                                    chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
                                    // When the response has no groupId, "" is used, and the check
                                    // below then skips the launch.
                                    chatInfo.setId(response.data.data.getString("groupId", ""));
                                    chatInfo.setChatName("");


                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("chatInfo", chatInfo);
                                    // The record's userId fills both userId and suffererId of the
                                    // patient passed to the chat screen.
                                    PatientBean.DataBean patientInfo = new PatientBean.DataBean();
                                    patientInfo.setUserId(item.getUserId());
                                    patientInfo.setName(item.getPatientName());
                                    patientInfo.setDoctorId(item.getDoctorId());
                                    patientInfo.setDoctorName(item.getDoctorName());
                                    patientInfo.setSuffererId(item.getUserId());
                                    patientInfo.setGroupId(response.data.data.getString("groupId", ""));
                                    patientInfo.setPatientId(item.getPatientId());
                                    patientInfo.setAge(item.getAge() + "");
                                    patientInfo.setSex(item.getGender());
                                    bundle.putSerializable("Patient", patientInfo);
                                    // With an empty groupId nothing is launched, but the
                                    // auto_login write above has already been done.
                                    if (!TextUtils.isEmpty(patientInfo.getGroupId())) {
                                        String patientKey = item.getUserId();
                                        // Long.parseLong throws NumberFormatException if the
                                        // userId is not a plain decimal number, and a null userId
                                        // throws as well.
                                        bundle.putLong("patientAccountId", Long.parseLong(patientKey));
                                        // The "" concatenation turns a null patient id into the
                                        // text "null" before the key is built.
                                        String doctorKey = UserManager.getInstance().buildDoctorKey(patientInfo.getPatientId() + "");
                                        bundle.putString("roomId", doctorKey);
                                        // The intent is built on the application context rather
                                        // than the adapter's context.
                                        Intent sssssIntent = new Intent(ImPushManager.getApplication(), V2ChatActivity.class);
                                        sssssIntent.putExtras(bundle);
                                        //当Application调用startActivity（）时，这里加上这句 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) 。
                                        sssssIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        ImPushManager.getApplication().startActivity(sssssIntent);
                                    }
                                }
                            });
                }
            });
            // The report handler is attached only when the detail parsed. Otherwise a click on the
            // report button shows a toast.
            if (subPrescriptionBean != null) {
                // This handler is attached only when the detail parsed, and the button is visible
                // only when it is also authorized.
                helper.setOnClickListener(R.id.tv_see_report, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看检测报告
                        JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();//json对象构建器
                        jsonObjectBuilder.addString("prescriptionSubId", item.getPrescriptionSubId());
                        // The report call uses the MAiCenter host helper, while the chat call uses
                        // the AiAdmin one.
                        HttpClient
                                .post(ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/aicenter/detectionInfo/queryDetectionInfoReport"))
                                .upJson(jsonObjectBuilder.toString())
                                .tag(this)
                                .execute(new GCallback<BizContainer<String>>(null, true) {
                                    @Override
                                    public void onGSuccess(GResponse<BizContainer<String>> response) {
                                        String checkError = BizContainer.checkError(response);
                                        if (!TextUtils.isEmpty(checkError)) {
                                            // As in the chat call, a failed report request shows
                                            // the message and ends here.
                                            ToastUtils.showToast(context, checkError);
                                            return;
                                        }
                                        // The string in response.data.data is passed unchanged to
                                        // ReportDownloader together with the adapter's context.
                                        ReportDownloader.downloadReport(context, response.data.data);
                                    }
                                });

                    }
                });
            } else {
                helper.setOnClickListener(R.id.tv_see_report, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showToast(context, "获取相关数据失败");
                    }
                });
            }

        } else {
            // Both buttons are hidden. Listeners from an earlier status-6 bind stay attached, but
            // a hidden view cannot be clicked.
            helper.setGone(R.id.tv_to_chat, false);
            helper.setGone(R.id.tv_see_report, false);
        }

        // Only the first item's detail is read. An empty list or non-JSON detail clears the three
        // texts.
        if (item.getItemInfo() != null && item.getItemInfo().size() > 0 && JsonUtils.isJson(item.getItemInfo().get(0).getItemDetailInfo())) {
            // The name, institution and cycle are shown; detectionContent from the same bean is
            // not used here.
            RecordItemBean recordItemBean = JsonUtils.fromJson2(item.getItemInfo().get(0).getItemDetailInfo(), RecordItemBean.class);
            helper.setText(R.id.tv_detectionContent, recordItemBean.getDetectionName());
            helper.setText(R.id.tv_detectionInstitution, recordItemBean.getDetectionInstitution());
            helper.setText(R.id.tv_detectionCycle, recordItemBean.getDetectionCycle());
        } else {
            helper.setText(R.id.tv_detectionContent, "");
            helper.setText(R.id.tv_detectionInstitution, "");
            helper.setText(R.id.tv_detectionCycle, "");
        }

        // The disease row starts hidden and empty on every bind, so it only shows when a matching
        // template entry is found.
        helper.setVisible(R.id.ll_disease, false);
        helper.setText(R.id.tv_disease, "");
        // Only the first medical-info entry is read, and its detail must be a JSON list of
        // TemplateBean.
        if (item.getMedicalInfo() != null && item.getMedicalInfo().size() > 0 && JsonUtils.isJson(item.getMedicalInfo().get(0).getMedicalDetailInfo())) {
            List<TemplateBean> template = JsonUtils.fromJsonList(item.getMedicalInfo().get(0).getMedicalDetailInfo(), TemplateBean.class);
            if (template != null && template.size() > 0) {
                for (int i = 0; i < template.size(); i++) {
                    // The loop does not break, so when several entries are named 疾病 the last one
                    // with a value wins. For example, "高血压" followed by "糖尿病" shows "糖尿病".
                    if ("疾病".equals(template.get(i).getTargetName()) && template.get(i).getValue() != null && !TextUtils.isEmpty(template.get(i).getValue() + "")) {//疾病
                        helper.setVisible(R.id.ll_disease, true);
                        helper.setText(R.id.tv_disease, template.get(i).getValue() + "");
                    }
                }
            }
        }
    }

    /**
     * The String switch compares with equals, so "6" matches case "6". A null status throws
     * NullPointerException, and an unlisted code such as "1" returns "".
     */
    private String getStatusText(String prescriptionStatus) {
        String statusText = "";
        switch (prescriptionStatus) {
            case "3"://待领取
                statusText = "待领取";
                break;
            case "4"://已领取
                statusText = "已领取";
                break;
            case "5"://待送检
                statusText = "待送检";
                break;
            case "6"://已出报告
                statusText = "已出报告";
                break;
            case "7"://核销失败
                statusText = "核销失败";
                break;
        }
        return statusText;
    }
}
