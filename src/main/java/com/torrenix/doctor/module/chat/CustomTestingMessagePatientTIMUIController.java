/*
 * Renders the detection-report chat card: onDraw inflates the card layout, adds it to the message
 * bubble, fills a title (the report title, or the patient name followed by 的检测报告 when there is
 * none) and a patient line, and opens the report link on tap.
 */
package com.torrenix.doctor.module.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.module.chat.bean.TestingMessageReportBean;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;

/**
 * Draws the detection-report card (the report card layout); a tap opens the report link.
 */
public class CustomTestingMessagePatientTIMUIController {

    public static void onDraw(ICustomMessageViewGroup viewGroup, TestingMessageReportBean bean, Context context) {
        // A null report adds no view at all.
        if (bean == null) {
            return;
        }
        // Inflated without a parent because addMessageContentView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_custom_report_view, null, false);
        viewGroup.addMessageContentView(view);
        ((TextView) view.findViewById(R.id.tvReportName)).setText(
                TextUtils.isEmpty(bean.getTitle()) ? bean.getPatientName() + "的检测报告" : bean.getTitle());
        // Gender "1" shows 男, anything else 女, as on the detection card.
        ((TextView) view.findViewById(R.id.tvReportDesc)).setText(bean.getPatientName() + " "
                + ("1".equals(bean.getGender()) ? "男 " : "女 ") + bean.getAge() + "岁");
        // A tap does nothing when targetValue is null or empty.
        view.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(bean.getTargetValue())) {
                Router.getInstance().openUrl(bean.getTargetValue());
            }
        });
    }
}
