/*
 * Renders each entry of the waiting queue with patient details, the time waited split into hours,
 * minutes and seconds, and two action buttons whose clicks reach the host through the adapter's
 * child-click callbacks. Video entries that have a video inquiry also show an extra button and a
 * divider. The second button reads as accept or skip depending on the service type.
 */
package com.torrenix.doctor.module.main.adapter;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.main.bean.DoctorServiceId;
import com.torrenix.doctor.module.main.bean.InquiryQueueResult;
import com.torrenix.doctor2.utils.ChatIconUtils;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

public class InquiryWaitAdapter extends BaseQuickAdapter<InquiryQueueResult.ChatWaitingListBean, BaseViewHolder> {

    public InquiryWaitAdapter() {

        super(R.layout.item_inquiry_wait_list_view);

    }


    @Override
    protected void convert(BaseViewHolder helper, InquiryQueueResult.ChatWaitingListBean item) {


        // hasWaitTime is in milliseconds and is truncated to whole seconds. For example, 3,725,000
        // ms gives 3725 s, which shows as 01, 02 and 05 in the three fields.
        int waitTime = (int) (item.hasWaitTime / 1000);




        helper.setText(R.id.tv_name, item.patientName);

        helper.setText(R.id.tv_sex, item.patientGender == 1 ? "男" : "女");

        if (item.patientMonth > 0 && item.patientAge == 0) {
            helper.setText(R.id.tv_age, item.patientMonth + "月");

        } else
            helper.setText(R.id.tv_age, item.patientAge + "岁");


        helper.setText(R.id.tv_hour, String.format("%02d", waitTime / 3600));


        helper.setText(R.id.tv_mui, String.format("%02d", waitTime % 3600 / 60));

        helper.setText(R.id.tv_sec, String.format("%02d", waitTime % 60));


        helper.setImageResource(R.id.image_type, ChatIconUtils.getChatIconRes(item.orderSource, item.inquiryConsultationType));

        helper.setGone(R.id.ll_video_icon,item.doctorServiceId == DoctorServiceId.VIDEO);

        helper.setGone(R.id.ll_jx, item.doctorServiceId == DoctorServiceId.VIDEO && item.hasVideoInquiry);
        helper.setGone(R.id.view_line, item.doctorServiceId == DoctorServiceId.VIDEO && item.hasVideoInquiry);
        helper.setGone(R.id.ll_jz,true);

        // The accept label goes to IM entries and to video entries with a video inquiry. Every
        // other entry, including a video entry without one, gets the skip label.
        if ((item.doctorServiceId == DoctorServiceId.VIDEO && item.hasVideoInquiry) ||
                item.doctorServiceId == DoctorServiceId.IM) {
            helper.setText(R.id.tv_jz,"接诊");

        }else {
            helper.setText(R.id.tv_jz,"跳过");
        }

        // Both ids are registered so the host's child-click listener can tell the two buttons
        // apart.
        helper.addOnClickListener(R.id.ll_jx);
        helper.addOnClickListener(R.id.ll_jz);

    }

}
