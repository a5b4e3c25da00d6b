/*
 * Shows each picked item as a tag with its label and a close icon. Tapping the icon removes that
 * item from the adapter's own data list and redraws the whole list.
 */
package com.torrenix.doctor.module.prescription.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.prescription.bean.BasePickerBean;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

public class ActionSheetTagAdapter<P extends BasePickerBean> extends BaseQuickAdapter<P, BaseViewHolder> {

    public ActionSheetTagAdapter() {
        super(R.layout.item_action_tag_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, P item) {
        TextView nameView = helper.getView(R.id.tv_name);
        ImageView closeView = helper.getView(R.id.iv_close);
        nameView.setText(item.getLabel());
        // The listener is set again on every bind, so a recycled row removes the item it currently
        // shows; remove drops the first element equal to that item.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData().remove(item);
                notifyDataSetChanged();
            }
        });
    }
}
