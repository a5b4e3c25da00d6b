/*
 * Renders picker items with the same five layouts as ActionSheetAdapter, but derives each row's
 * checked state from a separate selection list instead of trusting the item's own flag. On every
 * bind the matching init method clears item.isCheck and scans mResultList for an entry whose item
 * tag equals this item's tag. It sets isCheck on a match and then colours the label views and the
 * check icon from it. Because the flag is written back into the item object, any code holding the
 * same items sees the state from the last bind. updateSelect swaps in a new selection list and
 * redraws every row.
 */
package com.torrenix.doctor.module.prescription.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.prescription.bean.BasePickerBean;
import com.torrenix.library.adapter.base.BaseMultiItemQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.torrenix.library.utils.CollectionUtils;

import java.util.List;

public class ActionSheetResultAdapter<P extends BasePickerBean> extends BaseMultiItemQuickAdapter<P, BaseViewHolder> {

    /**
     * Selected items, kept by reference and not copied; matching uses only getItemTag, so an entry
     * here need not be the same object as a row item.
     */
    private List<P> mResultList;

    /**
     * resultList may be empty, which leaves every row unchecked until updateSelect supplies
     * entries.
     */
    public ActionSheetResultAdapter(List<P> data, List<P> resultList) {
        super(data);
        mResultList = resultList;
        addItemType(0, R.layout.item_prescription_single_view);
        addItemType(1, R.layout.item_prescription_double_view);
        addItemType(3, R.layout.item_prescription_double_left_view);
        addItemType(4, R.layout.item_prescription_double_right_view);
        addItemType(5, R.layout.item_prescription_third_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, P item) {
        // As in ActionSheetAdapter, the holder's view type selects the binder, and each binder
        // recomputes isCheck itself.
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
            default:
                break;
        }
    }


    /**
     * isCheck is reset first so an item dropped from the selection turns unchecked; without the
     * reset, a flag set by an earlier bind would persist.
     */
    private void initDoubleRightView(BaseViewHolder helper, P item) {
        item.isCheck = false;
        if (!CollectionUtils.isEmpty(mResultList)) {
            for (P bean : mResultList) {
                // TextUtils.equals also matches two null tags. Example: with selection tags A and
                // C, a row tagged C is checked and the loop breaks, while a row tagged B ends the
                // loop with no match and stays unchecked.
                if (TextUtils.equals(bean.getItemTag(), item.getItemTag())) {
                    item.isCheck = true;
                    break;
                }
            }
        }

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
     * This uses the same tag match, but the left layout has no check icon, so only the label
     * colour shows selection.
     */
    private void initDoubleLeftView(BaseViewHolder helper, P item) {
        item.isCheck = false;
        if (!CollectionUtils.isEmpty(mResultList)) {
            for (P bean : mResultList) {
                if (TextUtils.equals(bean.getItemTag(), item.getItemTag())) {
                    item.isCheck = true;
                    break;
                }
            }
        }

        TextView labelView = helper.getView(R.id.tv_label);
        labelView.setText(item.getLabel());

        if (item.isCheck) {
            labelView.setTextColor(mContext.getResources().getColor(R.color.color_449EFE));
        } else {
            labelView.setTextColor(mContext.getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * Type 1 applies the computed flag to both label and sub-label, so both share one colour.
     */
    private void initSingleDoubleView(BaseViewHolder helper, P item) {
        item.isCheck = false;
        if (!CollectionUtils.isEmpty(mResultList)) {
            for (P bean : mResultList) {
                if (TextUtils.equals(bean.getItemTag(), item.getItemTag())) {
                    item.isCheck = true;
                    break;
                }
            }
        }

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
        item.isCheck = false;
        if (!CollectionUtils.isEmpty(mResultList)) {
            // The scan is linear in the selection size and runs for every bound row, so a full
            // redraw costs rows times selected items in tag comparisons.
            for (P bean : mResultList) {
                if (TextUtils.equals(bean.getItemTag(), item.getItemTag())) {
                    item.isCheck = true;
                    break;
                }
            }
        }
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
     * Type 5 recomputes the flag the same way and applies it to three text views plus the icon.
     */
    private void initThirdView(BaseViewHolder helper, P item) {
        item.isCheck = false;
        if (!CollectionUtils.isEmpty(mResultList)) {
            for (P bean : mResultList) {
                if (TextUtils.equals(bean.getItemTag(), item.getItemTag())) {
                    item.isCheck = true;
                    break;
                }
            }
        }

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

    /**
     * Replaces the reference rather than merging, then notifyDataSetChanged rebinds all rows so
     * each init method recomputes isCheck against the new list. Editing a list in place after
     * passing it does not redraw by itself; rows show the change only on their next bind.
     */
    public void updateSelect(List<P> selectList) {
        mResultList = selectList;
        notifyDataSetChanged();
    }
}
