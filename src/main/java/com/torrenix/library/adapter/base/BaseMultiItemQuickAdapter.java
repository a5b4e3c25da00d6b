/*
 * Maps item types to layout ids in a sparse table that subclasses fill through addItemType before
 * rows are created. The base adapter asks getDefItemViewType for a row's type, then getLayoutId
 * for that type's layout.
 */
package com.torrenix.library.adapter.base;

import android.util.SparseIntArray;

import androidx.annotation.Nullable;

import com.torrenix.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** Picks each row's layout by its item's getItemType(), as registered with addItemType. */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(@Nullable List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        // A type that was never registered yields 0 from SparseIntArray.get.
        return layouts.get(viewType);
    }
}
