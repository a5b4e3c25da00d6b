/*
 * Swipe callbacks for RecyclerView items covering start, swiped and view clearing. The moving
 * callback gets the Canvas, the dX and dY offsets and the isCurrentlyActive flag.
 */
package com.torrenix.library.adapter.base.listener;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemSwipeListener {
    void onItemSwipeStart(RecyclerView.ViewHolder holder, int pos);

    void clearView(RecyclerView.ViewHolder holder, int pos);

    void onItemSwiped(RecyclerView.ViewHolder holder, int pos);

    void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder holder, float dX, float dY, boolean isCurrentlyActive);

}
