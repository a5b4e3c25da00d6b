/*
 * A LinearLayout whose measured height is capped at a maximum worked out in the constructor. The
 * cap is a maximum height from XML, limited to a fraction of the screen height. onMeasure applies
 * it by rewriting the height spec before LinearLayout's normal measuring runs.
 */
package com.torrenix.doctor2.module.education.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.torrenix.doctor.R;

public class MaxHeightView extends LinearLayout {

    private float maxHeightRatio = 0.6F;//在xml中的最大百分比的值  默认为0.6
    private float maxHeight = 0;//真实的最大高度

    public MaxHeightView(Context context) {
        super(context);
        updateMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        updateMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        updateMaxHeight();
    }

    private int getScreenHeight(Context context) {
        // Reads the default display's height only when the constructor computes the cap, so a
        // later change in screen height does not move it.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    private void updateMaxHeight() {
        // With no positive attribute height, the cap is the ratio times the screen height;
        // otherwise it is the smaller of the two. Example: a 2000 px screen and ratio 0.6 give
        // 1200, so an attribute of 800 stays 800 and one of 1500 becomes 1200.
        if (this.maxHeight <= 0) {
            this.maxHeight = maxHeightRatio * getScreenHeight(getContext());
        } else {
            this.maxHeight = Math.min(this.maxHeight, maxHeightRatio * getScreenHeight(getContext()));
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are matched by their index within the MaxHeightView styleable: index 1 is
        // read as the ratio and index 0 as a dimension in pixels. recycle() at the end returns the
        // pooled TypedArray.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            if (attr == 1) {
                //最大高度占屏幕高度的比例
                this.maxHeightRatio = a.getFloat(attr, 0.6F);
            } else if (attr == 0) {
                //最大高度
                this.maxHeight = a.getDimension(attr, 0);
            }
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // All three modes are capped. The mode is kept, so EXACTLY stays exact at the capped size;
        // UNSPECIFIED becomes AT_MOST the maximum height.
        int currentHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int currentHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (currentHeightMode == MeasureSpec.EXACTLY) {
            // The float cap is truncated by the int cast, so 1200.6 becomes 1200.
            currentHeight = currentHeight > maxHeight ? (int) maxHeight : currentHeight;
        }
        if (currentHeightMode == MeasureSpec.UNSPECIFIED) {
            currentHeight = (int) maxHeight;
            currentHeightMode = MeasureSpec.AT_MOST;
        }
        if (currentHeightMode == MeasureSpec.AT_MOST) {
            currentHeight = currentHeight > maxHeight ? (int) maxHeight : currentHeight;
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(currentHeight, currentHeightMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
