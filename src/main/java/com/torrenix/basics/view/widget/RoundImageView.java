package com.torrenix.basics.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.torrenix.doctor.R;

public class RoundImageView extends AppCompatImageView {
    private float width,height;
    private int defaultValue=0;
    private int radius;//半径
    private int topLeftRadius;//左上
    private int topRightRadius;//右上
    private int bottomRightRadius;//右下
    private int bottomLeftRadius;//左下

    public RoundImageView(Context context) {super(context);init(context,null);}
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }
    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    /**
     * 初始化属性值
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Custom_Round_Image_View);
        // Indices are positions in R.styleable.Custom_Round_Image_View and must follow its
        // attribute order. Unset values fall back to 0.
        this.radius = typedArray.getDimensionPixelOffset(4, defaultValue);
        this.topLeftRadius = typedArray.getDimensionPixelOffset(1, defaultValue);
        this.topRightRadius = typedArray.getDimensionPixelOffset(3, defaultValue);
        this.bottomRightRadius= typedArray.getDimensionPixelOffset(2, defaultValue);
        this.bottomLeftRadius= typedArray.getDimensionPixelOffset(0, defaultValue);
        typedArray.recycle();
    }

    /**
     * 画布裁剪Canvas
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int radiusWidth = Math.max(this.topLeftRadius ,this.bottomLeftRadius)+ Math.max(this.topRightRadius, this.bottomRightRadius);
        int  radiusHeight= Math.max(this.topLeftRadius, this.topRightRadius) + Math.max(this.bottomLeftRadius ,this.bottomRightRadius);
        // Clips only when the corners fit. The width must hold the larger left radius plus the
        // larger right one, e.g. top-left 20, bottom-left 10 and top-right 30 need 50 px. Before
        // the first layout both sizes are 0, so nothing is clipped when any radius is set.
        if (this.width >= radiusWidth && this.height >= radiusHeight) {
            Path path= new Path();
            path.moveTo(this.topLeftRadius, 0);
            path.lineTo(this.width - this.topRightRadius, 0);
            // Corners are quadratic curves with the corner point as control, not circular arcs.
            path.quadTo(this.width, 0, this.width, this.topRightRadius);
            path.lineTo(this.width, this.height - this.bottomRightRadius);
            path.quadTo(this.width, this.height, this.width - this.bottomRightRadius, this.height);
            path.lineTo(this.bottomLeftRadius, this.height);
            path.quadTo(0, this.height, 0, this.height - this.bottomLeftRadius);
            path.lineTo(0, this.topLeftRadius);
            path.quadTo(0, 0, this.topLeftRadius, 0);
            canvas.clipPath(path);
        }
        // The clip is set first so the image is drawn inside the rounded path.
        super.onDraw(canvas);
    }

    /**
     * 获取控件的高和宽
     * @param changed
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width=getWidth();
        height=getHeight();
    }
}
