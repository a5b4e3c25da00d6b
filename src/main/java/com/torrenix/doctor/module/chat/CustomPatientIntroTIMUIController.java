/*
 * Builds the patient-introduction card for a chat from a ChatInquiryMessageResult. One onDraw
 * overload inflates the card and adds it to a message group, and the other fills a view the caller
 * already has. Both go through setData, which fills the name, sex and age, the real-name status
 * and the allergy and disease history. It then uses consultationTypeCode to show either a medicine
 * summary (code 0) or a description and photo count (codes 1 and 2), with a flag image only for
 * code 2. Tapping "more" posts a CHAT_HEAD_CLICK event.
 */
package com.torrenix.doctor.module.chat;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.doctor.R;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.chat.bean.ChatInquiryMessageResult;
import com.torrenix.library.utils.CollectionUtils;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;

import app.common.AppLogger;
import app.common.EventPoster;
import json.JsonUtils;
import app.chat.push.ImPushManager;

/**
 * 自定义IM消息扩展
 */
public class CustomPatientIntroTIMUIController {

    private static final String TAG = "CustomPatientIntroTIMUIController";

    /**
     * A null result draws nothing. The inflated view is attached before setData runs, so the group
     * holds the card while it is being filled.
     */
    public static void onDraw(ICustomMessageViewGroup viewGroup, ChatInquiryMessageResult bean) {
        if (bean == null)
            return;
        View view = LayoutInflater.from(ImPushManager.getApplication()).inflate(R.layout.item_costom_patient_intro_view, null, false);
        viewGroup.addMessageContentView(view);
        setData(bean, view);
    }

    private static void setData(ChatInquiryMessageResult bean, View view) {
        // The whole model is written to the log as JSON on every draw.
        AppLogger.error("患者信息", JsonUtils.toJsonString(bean));
        //获取控件
        com.torrenix.doctor.module.chat.CustomPatientIntroTIMUIController.ViewHolder viewHolder = new com.torrenix.doctor.module.chat.CustomPatientIntroTIMUIController.ViewHolder(view);

        // A gender of 1 shows male, and every other value, including 0, shows female.
        String sex = bean.gender == 1 ? "男" : "女";
        // An age of 0 switches to the month count. For example, age 0 with month 5 gives "5月", and
        // age 3 gives "3岁".
        String age = bean.age == 0 ? bean.month + "月" : bean.age + "岁";
        viewHolder.tvName.setText(bean.patientName);
        //实名认证
        viewHolder.tvRealName.setVisibility(View.GONE);
        // Full ID verification takes precedence over merely having an ID filled in. If neither
        // flag is 1, the badge stays hidden.
        if (bean.idCardAuth == 1) {
            viewHolder.tvRealName.setVisibility(View.VISIBLE);
            viewHolder.tvRealName.setText("已实名");
            viewHolder.tvRealName.setCompoundDrawablesWithIntrinsicBounds(view.getContext().getResources().getDrawable(R.drawable.ic_real_name), null, null, null);
        } else if (bean.hasIdCard == 1) {
            viewHolder.tvRealName.setVisibility(View.VISIBLE);
            viewHolder.tvRealName.setText("已填写");
            viewHolder.tvRealName.setCompoundDrawablesWithIntrinsicBounds(view.getContext().getResources().getDrawable(R.drawable.ic_identify), null, null, null);
        }
        // Sex and age are joined with three spaces, for example "男   3岁".
        viewHolder.tvSexAge.setText(sex + "   " + age);
        //过敏史
        if (!TextUtils.isEmpty(bean.allergicHistoryDetail)) {
            viewHolder.tvGms.setText(bean.allergicHistoryDetail);
        } else {
            viewHolder.tvGms.setText("无");
        }

        // An empty or null history shows "无" (none) rather than a blank line, matching the allergy
        // field above.
        if (!TextUtils.isEmpty(bean.diseaseHistoryDetail)) {
            viewHolder.tvJws.setText(bean.diseaseHistoryDetail);
        } else {
            viewHolder.tvJws.setText("无");
        }

        // Only codes 0, 1 and 2 change the optional sections. Any other code leaves them as the
        // layout inflated them, apart from the fields already set.
        int type = bean.consultationTypeCode;
        if (type == 0) {
            viewHolder.ivAirdocFlag.setVisibility(View.GONE);
            // The first drug is always shown when the list is non-empty, and a second only when
            // size is at least 2. Entries beyond the second are not displayed.
            if (bean.inquiryDrugDTOS != null && !CollectionUtils.isEmpty(bean.inquiryDrugDTOS.drugList)) {
                viewHolder.llGyTitle.setVisibility(View.VISIBLE);
                ChatInquiryMessageResult.InquiryDrugDTOSBean.DrugListBean drugListBean = bean.inquiryDrugDTOS.drugList.get(0);
                viewHolder.tvYpm1.setVisibility(View.VISIBLE);
                // Drug line format: the name plus three spaces, then the specification, then
                // "/unit" and "x" with the amount, added only when a unit exists. For example,
                // name "Aspirin", spec "100mg", unit "box" and amount 2 give "Aspirin
                // 100mg/boxx2".
                StringBuffer ypm1 = new StringBuffer();
                if (!TextUtils.isEmpty(drugListBean.drugName)) {
                    ypm1.append(drugListBean.drugName);
                    ypm1.append("   ");
                }
                if (!TextUtils.isEmpty(drugListBean.specification)) {
                    ypm1.append(drugListBean.specification);
                }

                if (!TextUtils.isEmpty(drugListBean.totalDosageUnit)) {
                    ypm1.append("/");
                    ypm1.append(drugListBean.totalDosageUnit);
                    ypm1.append("x" + drugListBean.amount);
                }
                viewHolder.tvYpm1.setText(ypm1.toString());

                if (bean.inquiryDrugDTOS.drugList.size() > 1) {
                    ChatInquiryMessageResult.InquiryDrugDTOSBean.DrugListBean drugListBean2 = bean.inquiryDrugDTOS.drugList.get(1);
                    viewHolder.tvYpm2.setVisibility(View.VISIBLE);
                    StringBuffer ypm2 = new StringBuffer();
                    if (!TextUtils.isEmpty(drugListBean2.drugName)) {
                        ypm2.append(drugListBean2.drugName);
                        ypm2.append("   ");
                    }
                    if (!TextUtils.isEmpty(drugListBean2.specification)) {
                        ypm2.append(drugListBean2.specification);
                    }

                    if (!TextUtils.isEmpty(drugListBean2.totalDosageUnit)) {
                        ypm2.append("/");
                        ypm2.append(drugListBean2.totalDosageUnit);
                        ypm2.append("x" + drugListBean2.amount);
                    }
                    viewHolder.tvYpm2.setText(ypm2.toString());
                }
            } else {
                // With no drug data, the medicine title still shows, with "无" as its only line.
                viewHolder.llGyTitle.setVisibility(View.VISIBLE);
                viewHolder.tvYpm1.setVisibility(View.VISIBLE);
                viewHolder.tvYpm1.setText("无");
            }
        } else if (type == 1) {
            // Code 1 shows the description and photo sections without the flag image.
            viewHolder.ivAirdocFlag.setVisibility(View.GONE);
            viewHolder.llBqms.setVisibility(View.VISIBLE);
            viewHolder.llTp.setVisibility(View.VISIBLE);
            showBqms(bean, viewHolder.tvBqms);
            showTp(bean, viewHolder.tvTp);
        } else if (type == 2) {
            // Code 2 shows the same sections as code 1 and also reveals the flag image.
            viewHolder.ivAirdocFlag.setVisibility(View.VISIBLE);
            viewHolder.llBqms.setVisibility(View.VISIBLE);
            viewHolder.llTp.setVisibility(View.VISIBLE);
            showBqms(bean, viewHolder.tvBqms);
            showTp(bean, viewHolder.tvTp);
        }
        view.setClickable(true);
        // The click posts a CHAT_HEAD_CLICK event with no data, and event subscribers decide what
        // opens.
        viewHolder.tvMore.setOnClickListener(v -> {
            EventPoster.postCodeWithData(EventConstant.CHAT_HEAD_CLICK, null);
        });
    }

    /**
     * Shows the patient description, or "无" when the model is null or the description is empty.
     */
    private static void showBqms(ChatInquiryMessageResult bean, TextView view) {
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.patientDescription)) {
                view.setText(bean.patientDescription);
                return;
            }
        }
        view.setText("无");
    }

    /**
     * Shows the number of comma-separated photo entries. For example, "a.jpg,b.jpg" gives "2张",
     * and because split drops trailing empty strings, "a.jpg," counts 1. A null model or empty
     * string gives "无".
     */
    private static void showTp(ChatInquiryMessageResult bean, TextView view) {
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.photoUrl)) {
                String[] tp = bean.photoUrl.split(",");
                if (tp != null) {
                    view.setText(tp.length + "张");
                } else {
                    view.setText("0张");
                }
                return;
            }
        }
        view.setText("无");
    }

    /**
     * This overload fills an existing view in place, with no inflation and no attachment. A null
     * result is ignored.
     */
    public static void onDraw(View view, ChatInquiryMessageResult result, String content) {
        if (result == null)
            return;
        setData(result, view);
    }


    /**
     * Holder that only binds the annotated intro-card views. All text and visibility logic lives
     * in setData.
     */
    static class ViewHolder {
        @BindView(R.id.ivAirdoc)
        ImageView ivAirdocFlag;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_real_name)
        TextView tvRealName;
        @BindView(R.id.tv_sex_age)
        TextView tvSexAge;
        @BindView(R.id.tv_jws)
        TextView tvJws;
        @BindView(R.id.tv_gms)
        TextView tvGms;
        @BindView(R.id.tv_bqms)
        TextView tvBqms;
        @BindView(R.id.ll_bqms)
        LinearLayout llBqms;
        @BindView(R.id.tv_tp)
        TextView tvTp;
        @BindView(R.id.ll_tp)
        LinearLayout llTp;
        @BindView(R.id.tv_ypm_1)
        TextView tvYpm1;
        @BindView(R.id.tv_ypc_1)
        TextView tvYpc1;
        @BindView(R.id.tv_ypm_2)
        TextView tvYpm2;
        @BindView(R.id.tv_ypc_2)
        TextView tvYpc2;
        @BindView(R.id.ll_gy_title)
        TextView llGyTitle;
        @BindView(R.id.tv_more)
        TextView tvMore;

        ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }
}
