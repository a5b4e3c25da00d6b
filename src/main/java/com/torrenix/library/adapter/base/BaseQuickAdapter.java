/*
 * Keeps the rows in mData and reports them to RecyclerView. When an empty view is set and the list
 * is empty, it reports a single row holding emptyLayout instead. Each mutator changes mData and
 * posts the matching fine-grained notify; then emptyChanged redraws everything if the list just
 * went to or from empty, since the count jumps between 1 and the real size. Subclasses fill rows
 * in convert and may choose layouts per type. Child clicks reach the adapter through the holder's
 * setAdapter link.
 */
package com.torrenix.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list: rows are inflated from a layout and filled in convert; an
 * empty view, when set, stands in for an empty list; row and child clicks go to listeners.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * This view type is reported only while the empty view shows; a subclass type equal to it
     * would be taken for the empty row.
     */
    private static final int EMPTY_VIEW = 0x10000555;

    /**
     * Set from the parent in onCreateViewHolder, so these stay null until the first holder is
     * created.
     */
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected int mLayoutResId;
    protected List<T> mData;
    private FrameLayout emptyLayout;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(int layoutResId, @Nullable List<T> data) {
        mLayoutResId = layoutResId;
        // A null list becomes a new ArrayList. A passed list is kept by reference, so the caller's
        // later changes alter mData without any notify call.
        mData = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        // Layout id 0 suits subclasses that override getLayoutId, such as the multi-type adapter.
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(int position) {
        // Out-of-range positions, negatives included, give null rather than throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void addData(T item) {
        mData.add(item);
        // Adding to a list of 3 notifies position 3. When the list was empty, its size becomes 1
        // and emptyChanged redraws everything.
        notifyItemInserted(mData.size() - 1);
        emptyChanged(mData.size() == 1);
    }

    public void addData(int position, T item) {
        mData.add(position, item);
        notifyItemInserted(position);
        emptyChanged(mData.size() == 1);
    }

    public void addData(Collection<? extends T> items) {
        mData.addAll(items);
        // With 2 items before and 3 added, the range starts at 5 - 3 = 2 and spans 3 rows. The
        // list counts as formerly empty only when its new size equals the batch size and the batch
        // is not empty.
        notifyItemRangeInserted(mData.size() - items.size(), items.size());
        emptyChanged(mData.size() == items.size() && !items.isEmpty());
    }

    public void setData(int index, T item) {
        mData.set(index, item);
        notifyItemChanged(index);
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one are rebound so their positions are current; removing position
        // 1 from 5 items rebinds 4 - 1 = 3 rows from position 1.
        notifyItemRangeChanged(position, mData.size() - position);
        emptyChanged(mData.isEmpty());
    }

    /** The list went from or to empty while an empty view is set: redraw everything. */
    private void emptyChanged(boolean changed) {
        if (changed && emptyLayout != null) {
            notifyDataSetChanged();
        }
    }

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            // The frame is built once and reused; later calls only swap its child.
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        // A view may have only one parent, so it is detached from any earlier one before going
        // into the frame.
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    /** The frame holding the empty view, or null before setEmptyView. */
    public View getEmptyView() {
        return emptyLayout;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    /** Header rows are not kept here, so the empty view already shows with or without them. */
    public void setHeaderAndEmpty(boolean headerAndEmpty) {
    }

    private boolean showsEmpty() {
        return emptyLayout != null && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return showsEmpty() ? 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmpty() ? EMPTY_VIEW : getDefItemViewType(position);
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        if (viewType == EMPTY_VIEW) {
            // The single frame may still sit in an earlier parent, so it is detached before
            // serving as the new holder's itemView. The empty holder gets no adapter link and no
            // click listener.
            if (emptyLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyLayout.getParent()).removeView(emptyLayout);
            }
            return createBaseViewHolder(emptyLayout);
        }
        K holder = createBaseViewHolder(mLayoutInflater.inflate(getLayoutId(viewType), parent, false));
        holder.setAdapter(this);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time because rows may have moved since binding;
            // NO_POSITION during a pending layout is ignored.
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (holder.getItemViewType() != EMPTY_VIEW) {
            // The empty row has no item and is skipped; other rows index mData directly, so the
            // position must be in range.
            convert(holder, mData.get(position));
        }
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
