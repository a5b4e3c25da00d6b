/*
 * Holds the fields of a prescription chat message and renders it as an inflated card whose tap
 * opens the prescription page in a web screen. The public fields are read by the click handler
 * when it fires, and they are what toJson serializes with Gson, so a message decoded into this
 * class can be redrawn and re-encoded with the same fields.
 */
package com.torrenix.doctor2.module.work.im;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrenix.doctor.R;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.module.web.WebActivityV2;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import app.chat.push.ImPushManager;

import java.io.Serializable;

public class IMPrescriptionMessage implements Serializable {

    public static final String TYPE_PRESCRIPTION = "prescription";
    public String businessDes;

    public String businessType;
    public String patientId;
    public String prescriptionId;
    public String adviceReceiveStatus;

    public void onDraw(ICustomMessageViewGroup customMessageViewGroup, MessageInfo messageInfo) {
        MessageBaseHolder viewHolder =  (MessageBaseHolder) customMessageViewGroup;

        // Inflating with a null parent drops the layout root's own params, so width and height are
        // set explicitly on the next line.
        View contentView = LayoutInflater.from(viewHolder.itemView.getContext()).inflate(R.layout.item_custom_make_prescription, null, false);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        customMessageViewGroup.addMessageContentView(contentView);

        LinearLayout layout = contentView.findViewById(R.id.msg_content_ll);
        layout.setGravity(Gravity.RIGHT);


        ((LinearLayout) layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Both exits report the click to the analytics helper, so the early return repeats
                // that call.
                if (TextUtils.isEmpty(prescriptionId)) {
                    ToastUtil.toastLongMessage("无效处方");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // For patientId p1 and prescriptionId 9 the path is
                // /medicalSugApp?flag=1&patientId=p1&id=9, which ApiHosts.getMAiCenterUrl resolves
                // against its host.
                String url = ApiHosts.getMAiCenterUrl("/medicalSugApp?flag=1&patientId=" + patientId + "&id=" + prescriptionId);
                WebActivityV2.start(ImPushManager.getApplication(), url, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    public String toJson() {
        try {
            return new Gson().toJson(this);
        } catch (Exception e) {
            // Any Gson failure yields a fixed placeholder text instead of throwing.
            return "未知消息";
        }
    }
}
