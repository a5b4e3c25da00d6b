/*
 * Binds each DemoListBean to item_demo_view by showing its name, and registers btn_child so its
 * taps reach the activity's child-click listener.
 */
package com.torrenix.basics.activity;

import com.torrenix.doctor.R;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

public class DemoListAdapter extends BaseQuickAdapter<DemoListBean, BaseViewHolder> {
    public DemoListAdapter() {
        super(R.layout.item_demo_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, DemoListBean item) {
        helper.addOnClickListener(R.id.btn_child);
        helper.setText(R.id.tv_name,item.name);
    }
}
