/*
 * Draws a quick-consultation or re-consultation chat card showing the title and the patient's
 * name, sex and age. onDraw inflates the layout, setData fills it through a ButterKnife
 * ViewHolder, and the view is added to the message container. Whether the reply button shows
 * depends on whether the bean's server id is in replayIdList. The button and the whole card lead
 * to the same two actions. A quick prescription posts an EventBus event; any other business type
 * routes to the renewal page with the server id.
 */
package com.torrenix.doctor.module.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.chat.bean.PatientQuickConsultationMessageBean;
import com.ruffian.library.widget.RTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;

import app.chat.push.ImPushManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CustomPatientQuickConsultationTIMUIController {
    /**
     * Business-type value compared in the click handlers. TYPE_RE_CONSULTATION is not compared
     * here, so it falls to the renewal-page branch.
     */
    public static final String TYPE_QUICK_CONSULTATION = "quickPrescription";
    public static final String TYPE_RE_CONSULTATION = "consultationCard";

    /**
     * A null bean draws nothing. The view is filled before it is added to the container.
     */
    public static void onDraw(ICustomMessageViewGroup container, PatientQuickConsultationMessageBean bean, List<String> replayIdList) {
        if (bean == null)
            return;
        View view = LayoutInflater.from(ImPushManager.getApplication()).inflate(R.layout.item_quick_consultation, null, false);
        setData(bean, view, replayIdList);
        container.addMessageContentView(view);
    }

    private static void setData(PatientQuickConsultationMessageBean bean, View view, List<String> replayIdList) {
        ViewHolder viewHolder = new ViewHolder(view);
        // The "" + concatenation turns a null name or title into the text "null" rather than
        // passing null to setText.
        viewHolder.tvPatientName.setText("" + bean.getPatientName());
        viewHolder.tvTitle.setText("" + bean.getTitle());
        // Sex "1" shows 男 and "2" shows 女. Any other value hides the sex label.
        if (bean.getPatientSex().equals("1")) {
            viewHolder.tvPatientSex.setText("男");
            viewHolder.tvPatientSex.setVisibility(View.VISIBLE);
        } else if (bean.getPatientSex().equals("2")) {
            viewHolder.tvPatientSex.setText("女");
            viewHolder.tvPatientSex.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvPatientSex.setText("");
            viewHolder.tvPatientSex.setVisibility(View.GONE);
        }
        viewHolder.tvPatientAge.setText(bean.getPatientAge() + "岁");

        // Example: list ["s1","s2"] with server id "s2" shows the button. A null list, an empty
        // list or an id not listed hides it.
        if (replayIdList != null && !replayIdList.isEmpty() && replayIdList.contains(bean.getServerId())) {
            viewHolder.tvGoToReplay.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvGoToReplay.setVisibility(View.GONE);
        }
        // For a quick prescription, hands an Event with code TO_REPLY_CONTINUE_DRUG carrying the bean to the event bus.
        // Every other business type opens the renewal page with the server id.
        viewHolder.tvGoToReplay.setOnClickListener(v -> {
            if (bean.getBusinessType().equals(TYPE_QUICK_CONSULTATION)) {
                EventBus.getDefault().post(new Event<>(EventConstant.TO_REPLY_CONTINUE_DRUG, bean));
            } else {
                Router.getInstance().buildPostcard("/work/renevalApplyDescribeActivity")
                        .withString("serverId", bean.getServerId())
                        .navigation();
            }

            // Each click is reported to the analytics helper whatever branch ran.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The whole card only reacts while the reply button is hidden
        viewHolder.vRoot.setOnClickListener(v -> {
            if (viewHolder.tvGoToReplay.getVisibility() == View.GONE) {
                if (bean.getBusinessType().equals(TYPE_QUICK_CONSULTATION)) {
                    EventBus.getDefault().post(new Event<>(EventConstant.TO_REPLY_CONTINUE_DRUG, bean));
                } else {
                    Router.getInstance().buildPostcard("/work/renevalApplyDescribeActivity")
                            .withString("serverId", bean.getServerId())
                            .navigation();
                }
            }
            // Card clicks are tracked even when the reply button is visible and the click did
            // nothing.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Holds the card's views. ButterKnife fills the fields when the constructor binds against the
     * inflated item view.
     */
    static class ViewHolder {
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvPatientName)
        TextView tvPatientName;
        @BindView(R.id.tvPatientSex)
        TextView tvPatientSex;
        @BindView(R.id.tvPatientAge)
        TextView tvPatientAge;
        @BindView(R.id.vRoot)
        View vRoot;
        @BindView(R.id.tvGoToReplay)
        RTextView tvGoToReplay;

        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
