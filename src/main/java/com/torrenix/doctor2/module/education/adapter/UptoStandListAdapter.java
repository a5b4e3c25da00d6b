/*
 * Binds rows of the standard-query (达标查询) list from UptoStandardInfo beans, using a layout chosen
 * by the caller. Each row shows the name, the actual time range, the audience label, the
 * participant count, the minutes and the threshold line. The showSettlement flag, fixed at
 * construction, then decides what else the row shows. With it set, the row gets a settlement
 * status and a rating-card control; without it, the row gets the reason the meeting did not reach
 * the standard.
 */
package com.torrenix.doctor2.module.education.adapter;

import android.graphics.Color;

import androidx.annotation.LayoutRes;

import com.torrenix.doctor.R;
import com.torrenix.doctor2.module.education.bean.UptoStandardInfo;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

/*
 * 达标查询Adapter
 */
public class UptoStandListAdapter extends BaseQuickAdapter<UptoStandardInfo, BaseViewHolder> {

    private boolean showSettlement;

    /**
     * Callable only inside this class; it uses the default row layout and leaves showSettlement
     * false.
     */
    private UptoStandListAdapter() {
        super(R.layout.item_upto_stand_list_view);
    }

    public UptoStandListAdapter(@LayoutRes int item_upto_stand_list_view, boolean showSettlement) {
        super(item_upto_stand_list_view);
        this.showSettlement = showSettlement;
    }

    @Override
    protected void convert(BaseViewHolder helper, UptoStandardInfo item) {

        helper.setText(R.id.v2_mt_item_text_id_2, item.name);
        // Both actual times must be non-null and long enough for these substrings; with yyyy-MM-dd
        // HH:mm:ss values the row reads yyyy-MM-dd HH:mm-HH:mm.
        helper.setText(R.id.v2_mt_item_text_id_21, item.actualStartTime.substring(0, 16) + "-" + item.actualFinishTime.substring(11, 16));
        helper.setText(R.id.v2_mt_item_text_id_22, audienceTypeLabel(item.audienceType));
        // Appending an empty string turns the int count into text before it is passed to setText.
        helper.setText(R.id.v2_mt_item_text_id_23, item.totalParticipantCount + "");
        helper.setText(R.id.v2_mt_item_text_id_24, item.totalMinutes + "分钟");
        helper.setText(R.id.v2_mt_item_text_id_25, item.sufficeLine);
        if (showSettlement) {
            // settleStatus 0 shows 已结算 in green and 1 shows 待结算 in red; any other value leaves the
            // earlier text and color in place.
            if (0 == item.settleStatus) {
                helper.setText(R.id.v2_mt_item_text_id_3, "已结算");
                helper.setTextColor(R.id.v2_mt_item_text_id_3, Color.parseColor("#92D4AB"));
            } else if (1 == item.settleStatus) {
                helper.setText(R.id.v2_mt_item_text_id_3, "待结算");
                helper.setTextColor(R.id.v2_mt_item_text_id_3, Color.parseColor("#FE6057"));
            }
            // Only one of the two rating controls is visible per row, and only the visible one is
            // registered for child clicks.
            if (0 == item.essStatus) {//评分卡未评分
                helper.setVisible(R.id.v2_mt_item_text_id_26, false);
                helper.setVisible(R.id.v2_mt_item_text_id_27, true);
                helper.addOnClickListener(R.id.v2_mt_item_text_id_27);
            } else {
                helper.setVisible(R.id.v2_mt_item_text_id_27, false);
                helper.setVisible(R.id.v2_mt_item_text_id_26, true);
                helper.addOnClickListener(R.id.v2_mt_item_text_id_26);
            }
        } else {//未达标原因
            helper.setText(R.id.v2_mt_item_text_id_26, item.notReachReason);
        }
    }

    /**
     * Maps 0 to 医教会 and 1 to 患教会; every other value falls through to 未知.
     */
    private String audienceTypeLabel(int audienceType) {
        switch (audienceType) {
            case 0:
                return "医教会";
            case 1:
                return "患教会";
            default:
                break;
        }
        return "未知";
    }

}
