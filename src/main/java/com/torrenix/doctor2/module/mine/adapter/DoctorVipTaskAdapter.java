/*
 * Binds each recommended-task row to its view: it hides the divider on the first row, styles and
 * labels the action button from the task's status, and fills in the title, description and reward
 * text.
 */
package com.torrenix.doctor2.module.mine.adapter;

import com.torrenix.doctor.R;
import com.torrenix.doctor2.module.mine.bean.RecommendTask;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

public class DoctorVipTaskAdapter extends BaseQuickAdapter<RecommendTask, BaseViewHolder> {

    public DoctorVipTaskAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendTask item) {
        // The divider shows only when the layout position is not 0, so dividers appear between
        // rows and never above the first one.
        helper.setVisible(R.id.task_item_divider_id, helper.getLayoutPosition() != 0);

        // Only the exact string "0" gets the enabled button with "去完成"; any other status, null
        // included, gets the disabled style with "已完成". Calling equals on the literal means a null
        // status cannot throw.
        if ("0".equals(item.status)) {
            helper.getView(R.id.task_item_btn).setBackgroundResource(R.drawable.v2_doctro_task_btn_enable_bg);
            helper.setText(R.id.task_item_btn, "去完成");
        } else {
            helper.getView(R.id.task_item_btn).setBackgroundResource(R.drawable.v2_doctro_task_btn_unenable_bg);
            helper.setText(R.id.task_item_btn, "已完成");
        }
        // The child click is registered in both branches, so button taps are reported whatever the
        // task's status is.
        helper.addOnClickListener(R.id.task_item_btn);

        helper.setText(R.id.task_item_tv_title, item.name);
        helper.setText(R.id.task_item_tv_content, item.description);
        // The reward is shown with a leading plus, e.g. prizeInfo "10" displays as "+10"; a null
        // prizeInfo displays as "+null".
        helper.setText(R.id.task_item_score, "+" + item.prizeInfo);
    }
}
