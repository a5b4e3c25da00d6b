/*
 * Gives each card of a staggered grid an 8dp gap above it and on its outer side, and 4dp on its
 * inner side.
 */
package com.torrenix.basics.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/** Even 8dp gaps around the cards of a two-column staggered grid. */
public class StaggeredItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int gap = (int) (8 * view.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Span index 0 counts as the left column; items without staggered layout params are
        // treated as left.
        boolean left = !(lp instanceof StaggeredGridLayoutManager.LayoutParams)
                || ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex() == 0;
        // At density 2 the gap is 16: a left card gets 16,16,8,0 and a right card 8,16,16,0, so
        // the middle gap adds up to 16.
        outRect.set(left ? gap : gap / 2, gap, left ? gap / 2 : gap, 0);
    }
}
