/*
 * Renders each waiting-chat entry of the inquiry queue as a row with patient name, gender, age, a
 * source icon and an optional video marker, then picks one of two unread-badge layouts. Entries
 * whose bizType is 2, 6 or 9 use the smart block, which has an assessment-status label and icon
 * plus an alarm or auto-prescription icon. Every other entry uses the plain unread badge and hides
 * that block. All displayed state comes from the bound item, and the adapter keeps none of its
 * own.
 */
package com.torrenix.doctor.module.main.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.main.bean.DoctorServiceId;
import com.torrenix.doctor.module.main.bean.InquiryQueueResult;
import com.torrenix.doctor2.utils.ChatIconUtils;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

public class InquiryListAdapter extends BaseQuickAdapter<InquiryQueueResult.ChatWaitingListBean, BaseViewHolder> {

    public InquiryListAdapter (){

        super(R.layout.item_inquiry_chat_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, InquiryQueueResult.ChatWaitingListBean item) {

        helper.setText(R.id.tv_name,item.patientName);

        // A gender of 1 takes the first label, and any other value, including 0, takes the second.
        helper.setText(R.id.tv_sex,item.patientGender == 1?"男":"女");

        // Months show only when age in years is zero, so age 0 with month 7 gives "7月". Age 0 with
        // month 0 falls to the else branch and shows "0岁".
        if (item.patientMonth > 0 && item.patientAge ==0){
            helper.setText(R.id.tv_age,item.patientMonth +"月");
        }else
            helper.setText(R.id.tv_age,item.patientAge +"岁");


        helper.setImageResource(R.id.image_type, ChatIconUtils.getChatIconRes(item.orderSource, item.inquiryConsultationType));

        TextView tvUnRead =  helper.getView(R.id.tv_un_read);


        // The video marker is shown only when the service id equals the video constant and is
        // removed from layout otherwise.
        helper.setGone(R.id.image_video_icon, item.doctorServiceId == DoctorServiceId.VIDEO);
       LinearLayout llSmartInquiry = helper.getView(R.id.ll_smart_inquiry);
       TextView tvSmartUnRead = helper.getView(R.id.tv_smart_un_read);

        ImageView ivPrescription = helper.getView(R.id.iv_auto_prescription);
        if (item.bizType == 2 || item.bizType == 6 || item.bizType == 9){//智能问诊
            tvUnRead.setVisibility(View.GONE);
            llSmartInquiry.setVisibility(View.VISIBLE);
            // The badge is first toggled by unread count, but case 0 of the status switch below
            // hides it again, so an in-progress assessment overrides the count.
            tvSmartUnRead.setVisibility(item.unReadNum>0?View.VISIBLE:View.GONE);
            ivPrescription.setVisibility(View.GONE);

            // Counts above 99 are capped, so 150 shows "99+" and 42 shows "42". With no unread
            // messages the old text stays, but the badge is hidden.
            if (item.unReadNum > 0){
                if (item.unReadNum > 99){
                    tvSmartUnRead.setText("99+");
                }else {
                    tvSmartUnRead.setText(String.valueOf(item.unReadNum));
                }
            }

            // For an amcStatus other than -1, 0, 1 or 2, no case runs and the status views keep
            // what they last had.
            switch (item.amcStatus){
                case -1:
                    helper.setVisible(R.id.iv_status,false);
                    helper.setVisible(R.id.tv_status,false);
                    break;
                case 0:
                    helper.setVisible(R.id.iv_status,true);
                    helper.setVisible(R.id.tv_status,true);
                    helper.setTextColor(R.id.tv_status,Color.parseColor("#449EFE"));
                    helper.setText(R.id.tv_status,"智能评估中");
                    helper.setImageResource(R.id.iv_status,R.drawable.ic_ai_blue);
                    tvSmartUnRead.setVisibility(View.GONE);
                    break;
                case 1:
                    helper.setVisible(R.id.iv_status,true);
                    helper.setVisible(R.id.tv_status,true);
                    helper.setTextColor(R.id.tv_status,Color.parseColor("#999999"));
                    helper.setText(R.id.tv_status,"评估完成");
                    helper.setImageResource(R.id.iv_status,R.drawable.ic_ai_gray);
                    break;
                case 2:
                    helper.setVisible(R.id.iv_status,true);
                    helper.setVisible(R.id.tv_status,true);
                    helper.setTextColor(R.id.tv_status,Color.parseColor("#E8514B"));
                    helper.setText(R.id.tv_status,"评估中断");
                    helper.setImageResource(R.id.iv_status,R.drawable.ic_ai_red);
                    break;
            }

            // highRiskFlag is checked first, so an entry with both flags set shows the alarm icon,
            // not the auto-prescription one.
            if (item.highRiskFlag == 1) {
                ivPrescription.setVisibility(View.VISIBLE);
                helper.setImageResource(R.id.iv_auto_prescription, R.drawable.ic_prescription_alarm);
            } else if (item.autoPrescription == 1) {
                ivPrescription.setVisibility(View.VISIBLE);
                helper.setImageResource(R.id.iv_auto_prescription, R.drawable.ic_ai_prescription);
            }else {
                ivPrescription.setVisibility(View.GONE);
            }


        }else {
            // This uses the same 99+ cap as the smart branch, applied to the plain badge.
            if (item.unReadNum > 0){
                if (item.unReadNum > 99){
                    tvUnRead.setText("99+");
                }else {
                    tvUnRead.setText(String.valueOf(item.unReadNum));
                }
            }
            // Hiding the whole smart block and the prescription icon keeps views set for a smart
            // row from showing through when this holder is reused.
            llSmartInquiry.setVisibility(View.GONE);

            tvUnRead.setVisibility(item.unReadNum>0?View.VISIBLE:View.GONE);

            ivPrescription.setVisibility(View.GONE);


        }


    }



}
