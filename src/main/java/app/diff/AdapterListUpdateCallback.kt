/*
 * Forwards the list-diff callbacks to a BaseQuickAdapter, turning list positions into adapter
 * positions by adding the header count. Removal adds one extra row when the adapter has a
 * load-more view and now holds no items.
 */
package app.diff

import androidx.recyclerview.widget.ListUpdateCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * ListUpdateCallback that dispatches update events to the given adapter.
 */
class AdapterListUpdateCallback(private val mAdapter: BaseQuickAdapter<*, *>):
    ListUpdateCallback {

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        // For example, with one header, a change at list position 0 for 3 items notifies adapter
        // positions 1 to 3.
        mAdapter.notifyItemRangeChanged(position + mAdapter.headerLayoutCount, count, payload)
    }

    override fun onInserted(position: Int, count: Int) {
        mAdapter.notifyItemRangeInserted(position + mAdapter.headerLayoutCount, count)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        // Both ends get the same header offset: with 2 headers, a move from 0 to 4 becomes a move
        // from 2 to 6.
        mAdapter.notifyItemMoved(fromPosition + mAdapter.headerLayoutCount, toPosition + mAdapter.headerLayoutCount)
    }

    override fun onRemoved(position: Int, count: Int) {
        // The extra row applies only when hasLoadMoreView() returns true; otherwise exactly count rows are
        // removed.
        if ((mAdapter as? LoadMoreModule)?.let { mAdapter.loadMoreModule.hasLoadMoreView() } == true && mAdapter.itemCount == 0) {
            // 加载更多模块生效且列表为空时，多移除一行
            mAdapter.notifyItemRangeRemoved(position + mAdapter.headerLayoutCount, count + 1)
        } else {
            // With one header, removing 2 items at position 3 notifies rows 4 and 5.
            mAdapter.notifyItemRangeRemoved(position + mAdapter.headerLayoutCount, count)
        }
    }

}
