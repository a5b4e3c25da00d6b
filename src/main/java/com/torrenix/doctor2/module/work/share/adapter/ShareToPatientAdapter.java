/*
 * Fills share-to-patient rows from MyPatientBean.DataBean records. It shows the name, sex, age,
 * group, diagnosis, last contact and purchase count, with fallback text when diagnosis or last
 * contact is empty, a focus marker, and an avatar loaded through Glide.
 */
package com.torrenix.doctor2.module.work.share.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrenix.doctor2.module.work.bean.MyPatientBean;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.tencent.qcloud.tim.uikit.TUIKit;

import com.torrenix.doctor.R;

/**
 * 患者列表
 */
public class ShareToPatientAdapter extends BaseQuickAdapter<MyPatientBean.DataBean, BaseViewHolder> {


    @Override
    protected void convert(BaseViewHolder helper, MyPatientBean.DataBean item) {
        // This id comes from the imported io.dcloud.base.R; every other id here names
        // com.torrenix.doctor.R in full.
        helper.setText(R.id.tv_name, item.getName());
        // Given the com.torrenix.doctor.R import, the short R.id above and these fully qualified
        // names point at the same class.
        helper.setText(com.torrenix.doctor.R.id.tv_gender, item.getSex().equals("1") ? "男" : "女");
        helper.setText(com.torrenix.doctor.R.id.tv_age, "" + item.getAge());
        // String concatenation turns a null group name into the text null rather than an empty
        // field.
        helper.setText(com.torrenix.doctor.R.id.tv_markGroupName, "" + item.getMarkGroupName());

        if (!TextUtils.isEmpty(item.getHistoryDiagnosis())) {
            helper.setText(com.torrenix.doctor.R.id.tv_historyDiagnosis, "" + item.getHistoryDiagnosis());
        } else {
            helper.setText(com.torrenix.doctor.R.id.tv_historyDiagnosis, "暂无病症");
        }
        if (!TextUtils.isEmpty(item.getLastContactTime())) {
            helper.setText(com.torrenix.doctor.R.id.tv_lastContactTime, "最近沟通：" + item.getLastContactTime());
        } else {
            helper.setText(com.torrenix.doctor.R.id.tv_lastContactTime, "最近沟通：无");
        }

        helper.setText(com.torrenix.doctor.R.id.tv_buyDrugCount, item.getBuyDrugCount() + "次购药");

        // The request is tied to the application context taken from TUIKit, not to the row's view
        // or activity. A failed or empty load shows ic_head_default.
        Glide.with(TUIKit.getAppContext())
                .load(item.getWechatImg())
                .apply(new RequestOptions()
                        .error(com.torrenix.doctor.R.mipmap.ic_head_default))
                .into((ImageView) helper.getView(com.torrenix.doctor.R.id.iv_avatar));

        helper.setVisible(com.torrenix.doctor.R.id.iv_attention, "1".equals(item.getIsFocus()));
    }

    /**
     * Passes 0 as the layout resource. Because it is protected, only subclasses or classes in this
     * package can call it.
     */
    protected ShareToPatientAdapter() {
        super(0);
    }

}
