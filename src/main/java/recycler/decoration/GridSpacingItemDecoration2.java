/*
 * Sets each grid cell's offsets from its adapter position and column, so every column gives up the
 * same total width to gaps. With includeEdge the gaps also line the grid's left, right, top and
 * bottom; without it only inner gaps are set.
 */
package recycler.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Even gaps (px) between the cells of a grid, optionally also along its outer edges. */
public class GridSpacingItemDecoration2 extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int horizontal;
    private final int vertical;
    private final boolean includeEdge;

    public GridSpacingItemDecoration2(int spanCount, int horizontal, int vertical, boolean includeEdge) {
        this.spanCount = spanCount;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.includeEdge = includeEdge;
    }

    public GridSpacingItemDecoration2(int spanCount, int spacing, boolean includeEdge) {
        this(spanCount, spacing, spacing, includeEdge);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // E.g. spanCount 3, horizontal 30: columns get left/right 30/10, 20/20, 10/30, so
            // every inner and outer gap is 30.
            outRect.left = horizontal - column * horizontal / spanCount;
            outRect.right = (column + 1) * horizontal / spanCount;
            if (position < spanCount) outRect.top = vertical;
            outRect.bottom = vertical;
        } else {
            // Same example: left/right 0/20, 10/10, 20/0, so inner gaps are 30 and the outer edges
            // get none.
            outRect.left = column * horizontal / spanCount;
            outRect.right = horizontal - (column + 1) * horizontal / spanCount;
            if (position >= spanCount) outRect.top = vertical;
        }
    }
}
