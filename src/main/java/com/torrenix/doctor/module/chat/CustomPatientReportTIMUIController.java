/*
 * Draws a health-assessment report card into a chat message. The card shows the patient's name and
 * gender, and tapping it opens the report URL. onDraw does all of the work: inflating, adding,
 * binding through the ViewHolder and setting the click handler.
 */
package com.torrenix.doctor.module.chat;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.module.chat.bean.ChatInquiryMessageResult;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;

import app.chat.push.ImPushManager;

public class CustomPatientReportTIMUIController {
    public static void onDraw(ICustomMessageViewGroup container, final ChatInquiryMessageResult dataItem) {
        if(dataItem==null)
            return;
        View view = LayoutInflater.from(ImPushManager.getApplication()).inflate(R.layout.item_custom_report_view, null, false);
        // Here the view is added before it is bound and filled. Both happen on the same call, so
        // the order does not change what is shown.
        container.addMessageContentView(view);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tvReportName.setText(dataItem.patientName + "的晨曦健康评估报告");
        // Only gender 2 maps to 女; 1, 0 or any other code shows 男.
        String genderStr = dataItem.gender == 2 ? "女" : "男";
        viewHolder.tvReportDesc.setText(dataItem.patientName + "、" + genderStr);
        // The whole card is the click target, not a single button.
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Navigation happens only when a report URL is present. An empty URL leaves the
                // tap as tracking only.
                if(dataItem!=null&&!TextUtils.isEmpty(dataItem.inquiryReportUrl)){
                    Router.getInstance().openUrl(dataItem.inquiryReportUrl);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        
    }
    
    /**
     * Holds the two labels. ButterKnife fills them when the constructor binds against the inflated
     * view.
     */
    static class ViewHolder {
        @BindView(R.id.tvReportName)
        TextView tvReportName;
        @BindView(R.id.tvReportDesc)
        TextView tvReportDesc;
        
        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
