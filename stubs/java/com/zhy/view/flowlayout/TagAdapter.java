// Stand-in for zhy FlowLayout: supplies one view per tag to a TagFlowLayout.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Unlike the library's TagAdapter, this stub keeps no selected positions.
 */
public abstract class TagAdapter<T> {
    private final List<? extends T> data;
    private Runnable onDataChanged;

    public TagAdapter(List<? extends T> data) { this.data = data; }

    public int getCount() { return data == null ? 0 : data.size(); }

    public T getItem(int position) { return data.get(position); }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (onDataChanged != null) onDataChanged.run();
    }

    void setOnDataChanged(Runnable onDataChanged) { this.onDataChanged = onDataChanged; }
}
