/*
 * Lists prescriptions still waiting for a signature, each row showing patient name, gender, age,
 * prescribing time, a source icon and a sign button. The button is hidden when CheckCATypeAction
 * reports that a CA check is needed for the view's context. Otherwise a tap passes store id,
 * record id and the unique prescription code to the SignatureListener given through
 * setOnSignatureListener, so that listener has to be set before rows can be tapped.
 */
package com.torrenix.doctor.module.main.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrenix.dalsavex.action.CheckCATypeAction;
import com.torrenix.doctor.R;
import com.torrenix.doctor.module.main.bean.RelatedSignatureBean;
import com.torrenix.doctor2.utils.ChatIconUtils;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class NotYetSignatureAdapter extends BaseQuickAdapter<RelatedSignatureBean, BaseViewHolder> {

    /**
     * This single listener receives sign clicks from every row.
     */
    private SignatureListener signatureListener;

    public NotYetSignatureAdapter() {
        super(R.layout.item_notyet_signature);
    }



    public void setOnSignatureListener(SignatureListener signatureListener) {
        this.signatureListener = signatureListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, RelatedSignatureBean item) {

        if (item != null) {
            //姓名
            helper.setText(R.id.tv_name, item.patientName);
            //性别
            helper.setText(R.id.tv_sex, item.gender == 1 ? "男" : "女");
            //去签名
            TextView tvGotoSignature = helper.getView(R.id.tv_goto_signature);
            // Visibility is decided again on each bind from the row's own context, so a reused
            // view never keeps the previous row's state.
            tvGotoSignature.setVisibility(CheckCATypeAction.Companion.needsCaCheck(helper.itemView.getContext()) ? View.GONE : View.VISIBLE);
            // A new click listener is attached on every bind and replaces the old one, so a reused
            // view always acts on the item currently bound to it.
            tvGotoSignature.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // A row without an outRecordUniqueId does nothing on click apart from the
                    // tracking call.
                    if (!TextUtils.isEmpty(item.outRecordUniqueId)) {
                            signatureListener.onSignatureClick(item.storeId, item.recordId, item.outRecordUniqueId);
                    }
                    // Sensors Data click tracking runs on every click, whether or not the listener
                    // was called.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            //开方时间
            helper.setText(R.id.tv_time, "开方时间：" + item.clinicalTimeStr);
            //年龄
            helper.setText(R.id.tv_age, item.age + "岁");

            // Without a consultation type code the icon is hidden instead of being looked up.
            if (item.consultationTypeCode == null) {
                helper.setVisible(R.id.image_type, false);
            } else {
                helper.setVisible(R.id.image_type, true);
                helper.setImageResource(R.id.image_type, ChatIconUtils.getChatIconRes(item.orderSource, item.consultationTypeCode));
            }
        }
    }

    public interface SignatureListener {
        /**
         * 签名回调
         *
         * @param storeId           门店ID
         * @param recordId          处方ID
         * @param outRecordUniqueId 处方唯一编码
         */
        void onSignatureClick(long storeId, long recordId, String outRecordUniqueId);
    }

}
