/*
 * Lists drugs with name, specification, manufacturer, a store count and a type icon, and lays a
 * cover over rows that cannot be prescribed. The three flags set through setRelationChannel,
 * combined with each drug's countStore, decide whether a row can be prescribed. The flags start
 * false, so rows bound before that call are all covered and all show their count.
 */
package com.torrenix.doctor.module.prescription.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.prescription.bean.DrugBean;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

public class DrugAdapter extends BaseQuickAdapter<DrugBean.DrugListBean, BaseViewHolder> {

    /**
     * 是否处于有渠道关联的状态
     */
    private boolean hasRelationChannel;

    /**
     * When true, the store count is hidden and every drug counts as prescribable regardless of
     * stock or channel.
     */
    private boolean storeIdFlag;
    /**
     * 缺货是否可以开方
     */
    private boolean outofStockEnable;

    public DrugAdapter() {
        super(R.layout.item_drug_detail);
    }


    /**
     * 处方是否可开
     */
    public boolean isPrescribeEnable(int countStore) {
        //当前场景存在storeId
        if (storeIdFlag) {
            // storeIdFlag takes precedence over both other flags.
            return true;
        }
        //有渠道关联时
        if (hasRelationChannel) {
            //全局缺货可以开方，或者缺货不可以开方但是存在有货的渠道
            if (outofStockEnable || countStore > 0) {
                // Example: with no storeId, a channel relation present and outofStockEnable false,
                // countStore 0 gives false and countStore 3 gives true.
                return true;
            } else {
                return false;
            }
        } else {
            //没有渠道关联
            return false;
        }
    }

    /**
     * 设置渠道关联相关标识
     */
    public void setRelationChannel(boolean hasRelation, boolean storeIdFlag, boolean outofStockEnable) {
        // This only stores the flags, so rows already bound keep their old cover and count until
        // the caller refreshes the adapter.
        this.hasRelationChannel = hasRelation;
        this.storeIdFlag = storeIdFlag;
        this.outofStockEnable = outofStockEnable;
    }

    @Override
    protected void convert(BaseViewHolder helper, DrugBean.DrugListBean item) {
        if (item != null) {
            helper.setText(R.id.tv_name, item.drugName);
            helper.setText(R.id.tv_spec, item.specification);
            helper.setText(R.id.tv_factory, item.manufacturer);
            TextView storeCountView = helper.getView(R.id.tv_store_count);
            if (!storeIdFlag) {
                // The count is appended to a fixed suffix, so a countStore of 0 still shows as a
                // visible label.
                storeCountView.setText(item.countStore + "家");
                storeCountView.setVisibility(View.VISIBLE);
            } else {
                storeCountView.setVisibility(View.GONE);
            }

            ImageView drugImage = helper.getView(R.id.iv_drug);
            RelativeLayout coverLayout = helper.getView(R.id.rl_card_cover);

            // drugType 2 gets ic_drug_good, and every other value gets the other icon.
            if (item.drugType == 2) {
                drugImage.setImageResource(R.drawable.ic_drug_good);
            } else {
                drugImage.setImageResource(R.drawable.ic_prescription_drug_ch);
            }

            // The cover is visible exactly when isPrescribeEnable returns false for this drug's
            // countStore.
            if (isPrescribeEnable(item.countStore)) {
                coverLayout.setVisibility(View.GONE);
            } else {
                coverLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
