/*
 * Binds picker items to one of five row layouts, chosen by each row's integer view type, and
 * styles every row from the item's isCheck flag. The constructors register type codes 0, 1, 3, 4
 * and 5 with their layouts. convert reads the holder's view type and dispatches to the matching
 * init method, which fills the label text views and then colours them. A checked item gets
 * color_449EFE text and a visible check icon, and an unchecked one gets color_666666 text and a
 * hidden icon. The adapter only reads isCheck, so whatever code owns the items must set it and
 * then refresh the list.
 */
package com.torrenix.doctor.module.prescription.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.prescription.bean.BasePickerBean;
import com.torrenix.library.adapter.base.BaseMultiItemQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * P is bounded by BasePickerBean so every binder can call getLabel, getSubLabel and getThirdLabel
 * and read isCheck directly on the item.
 */
public class ActionSheetAdapter<P extends BasePickerBean> extends BaseMultiItemQuickAdapter<P, BaseViewHolder> {

    /**
     * An item's type must be one of the codes registered here for a layout to exist for it; each
     * code maps to exactly one layout.
     */
    public ActionSheetAdapter(List<P> data) {
        super(data);
        addItemType(0, R.layout.item_prescription_single_view);
        addItemType(1, R.layout.item_prescription_double_view);
        addItemType(3, R.layout.item_prescription_double_left_view);
        addItemType(4, R.layout.item_prescription_double_right_view);
        addItemType(5, R.layout.item_prescription_third_view);
    }

    public ActionSheetAdapter(List<P> data, List<P> resultList) {
        super(data);
        addItemType(0, R.layout.item_prescription_single_view);
        addItemType(1, R.layout.item_prescription_double_view);
        addItemType(3, R.layout.item_prescription_double_left_view);
        addItemType(4, R.layout.item_prescription_double_right_view);
        addItemType(5, R.layout.item_prescription_third_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, P item) {
        // The view type comes from the holder, so it is the code the row was created with, not a
        // value recomputed from the item at bind time.
        int viewType = helper.getItemViewType();
        switch (viewType) {
            case 0:
                initSingleView(helper, item);
                break;
            case 1:
                initSingleDoubleView(helper, item);
                break;
            case 3:
                initDoubleLeftView(helper, item);
                break;
            case 4:
                initDoubleRightView(helper, item);
                break;
            case 5:
                initThirdView(helper, item);
                break;
            // A code outside the five cases binds nothing, so the row keeps whatever its layout or
            // a recycled holder already shows.
            default:
                break;
        }
    }

    /**
     * Type 4 shows only a label and a check icon, the same as type 0, but inflated from the
     * double-right layout.
     */
    private void initDoubleRightView(BaseViewHolder helper, P item) {
        TextView labelView = helper.getView(R.id.tv_label);
        ImageView checkView = helper.getView(R.id.iv_check);
        labelView.setText(item.getLabel());

        // Both branches set colour and icon visibility because holders are recycled; setting only
        // the checked branch would leave a blue label and a visible tick on a row reused for an
        // unchecked item.
        if (item.isCheck) {
            labelView.setTextColor(mContext.getResources().getColor(R.color.color_449EFE));
            checkView.setVisibility(View.VISIBLE);
        } else {
            labelView.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            checkView.setVisibility(View.GONE);
        }
    }

    /**
     * Type 3's layout has no check icon, so selection shows only through the label colour.
     */
    private void initDoubleLeftView(BaseViewHolder helper, P item) {
        TextView labelView = helper.getView(R.id.tv_label);
        labelView.setText(item.getLabel());

        if (item.isCheck) {
            labelView.setTextColor(mContext.getResources().getColor(R.color.color_449EFE));
        } else {
            labelView.setTextColor(mContext.getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * Type 1: label and sub-label take the same colour, so a checked item turns both blue and
     * shows the icon, and an unchecked one turns both grey and hides it.
     */
    private void initSingleDoubleView(BaseViewHolder helper, P item) {
        TextView labelView = helper.getView(R.id.tv_label);
        TextView subLabelView = helper.getView(R.id.tv_sub_label);
        ImageView checkView = helper.getView(R.id.iv_check);
        labelView.setText(item.getLabel());
        subLabelView.setText(item.getSubLabel());

        if (item.isCheck) {
            labelView.setTextColor(mContext.getResources().getColor(R.color.color_449EFE));
            subLabelView.setTextColor(mContext.getResources().getColor(R.color.color_449EFE));
            checkView.setVisibility(View.VISIBLE);
        } else {
            labelView.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            subLabelView.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            checkView.setVisibility(View.GONE);
        }
    }

    private void initSingleView(BaseViewHolder helper, P item) {
        TextView labelView = helper.getView(R.id.tv_label);
        ImageView checkView = helper.getView(R.id.iv_check);
        labelView.setText(item.getLabel());

        if (item.isCheck) {
            labelView.setTextColor(mContext.getResources().getColor(R.color.color_449EFE));
            checkView.setVisibility(View.VISIBLE);
        } else {
            labelView.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            checkView.setVisibility(View.GONE);
        }
    }

    /**
     * Type 5 fills three text views, and all three change colour together with the check icon.
     */
    private void initThirdView(BaseViewHolder helper, P item) {
        TextView labelView = helper.getView(R.id.tv_label);
        TextView subLabelView = helper.getView(R.id.tv_sub_label);
        TextView thirdLabelView = helper.getView(R.id.tv_third_label);
        ImageView checkView = helper.getView(R.id.iv_check);
        labelView.setText(item.getLabel());
        thirdLabelView.setText(item.getThirdLabel());
        subLabelView.setText(item.getSubLabel());

        if (item.isCheck) {
            labelView.setTextColor(mContext.getResources().getColor(R.color.color_449EFE));
            subLabelView.setTextColor(mContext.getResources().getColor(R.color.color_449EFE));
            thirdLabelView.setTextColor(mContext.getResources().getColor(R.color.color_449EFE));
            checkView.setVisibility(View.VISIBLE);
        } else {
            labelView.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            subLabelView.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            thirdLabelView.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            checkView.setVisibility(View.GONE);
        }
    }
}
