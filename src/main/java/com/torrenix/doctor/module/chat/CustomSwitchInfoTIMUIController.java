/*
 * Draws a card telling the doctor which department and operator referred the patient, plus the
 * referral reason. onDraw inflates the layout, gives it a fixed width, fills it through setData
 * and adds it to the message view group. Tapping the card gathers the original inquiry and patient
 * data into a Bundle, then asks the hosting V2ChatFragment to send a switch-inquiry card message.
 * Any exception on that path shows a toast instead.
 */
package com.torrenix.doctor.module.chat;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.display.DimensionUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.doctor.R;
import com.torrenix.doctor2.module.chat.ui.V2ChatFragment;
import com.torrenix.doctor2.module.work.ui.conversation.model.IMCardType;
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryReferralBO;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;

import app.chat.push.ImPushManager;

import app.common.ToastUtils;

public class CustomSwitchInfoTIMUIController {
    public static void onDraw(ICustomMessageViewGroup viewGroup, InquiryReferralBO bo, String extra,String roomId) {
        if (bo == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(ImPushManager.getApplication());
        View view = inflater.inflate(R.layout.item_custom_switch_info_view, null, false);
        // The width of 248 dp is converted to pixels for the current screen density; the height
        // wraps the content.
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(DimensionUtils.dpToPixels(248), ViewGroup.LayoutParams.WRAP_CONTENT));
        setData(bo, view,extra,roomId);
        viewGroup.addMessageContentView(view);
    }
    @SuppressLint("SetTextI18n")
    private static void setData(InquiryReferralBO bo, View view, String extra,String roomId) {
        if (bo==null) return;
        CustomSwitchInfoTIMUIController.ViewHolder holder = new CustomSwitchInfoTIMUIController.ViewHolder(view);
        // The department and operator names are concatenated straight into the fixed sentence,
        // with no separator between them.
        holder.tvDetailInfo.setText("该患者由"+bo.getDepartmentName()+bo.getOriginalOperatorName()+"转诊而来");
        holder.reason.setText(bo.getReferralReason());
        view.setOnClickListener(v -> {
            try {
                // findFragment walks up from the view to its hosting fragment and throws when
                // there is none. The cast throws when the host is another fragment type. Both
                // cases land in the catch.
                V2ChatFragment chatFragment=(V2ChatFragment)FragmentManager.findFragment(view);
                Bundle bundle=new Bundle();
                // parseLong throws for a null or non-numeric original inquiry id, which also ends
                // in the toast, and no card is sent.
                bundle.putLong("inquiryId", Long.parseLong(bo.getOriginalInquiryId()));
                bundle.putString("roomId",roomId);
                bundle.putString("doctorId", bo.getOriginalOperatorId());
                bundle.putString("patientUserId", bo.getPatientUserId());
                bundle.putString("patientId", bo.getPatientId());
                bundle.putString("patientName", bo.getPatientName());
                bundle.putString("originalOperatorName",bo.getOriginalOperatorName());
                chatFragment.sendCardMessage(IMCardType.SWITCH_INQUIRY_CARD,bundle);
            }catch (Exception e){
                ToastUtils.showToast(view.getContext(),"卡片信息读取失败！");
               }
            // Runs after the try block, so the click is reported whether or not the card was sent.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    static class ViewHolder {
        @BindView(R.id.tvDetailInfo)
        TextView tvDetailInfo;
        @BindView(R.id.reason)
        TextView reason;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
