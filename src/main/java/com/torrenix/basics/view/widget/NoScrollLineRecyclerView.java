package com.torrenix.basics.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** RecyclerView that takes the full height of its rows, for lists inside a scrolling page. */
public class NoScrollLineRecyclerView extends RecyclerView {

    public NoScrollLineRecyclerView(Context context) {
        this(context, null);
    }

    public NoScrollLineRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
