// Stand-in for AndRatingBar: a rating bar that keeps its rating and draws its stars to fit its height.
package per.wsj.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

public class AndRatingBar extends AppCompatRatingBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final int starColor, bgColor;
    private final float spacing;

    public AndRatingBar(Context context) { this(context, null); }

    public AndRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only starColor, bgColor and starSpacing are read; AndRatingBar's other attributes, such
        // as starDrawable, subStarColor and right2Left, have no effect here, and each star is a
        // drawn five-point path.
        starColor = attr(attrs, "starColor").getColor(0, 0xFFFFB400);
        bgColor = attr(attrs, "bgColor").getColor(0, 0xFFE0E0E0);
        spacing = attr(attrs, "starSpacing").getDimension(0, 0);
    }

    /** App attribute {@code name} of this view (the app's res declares it); empty when not declared. */
    private TypedArray attr(AttributeSet attrs, String name) {
        Context c = getContext();
        return c.obtainStyledAttributes(attrs, new int[]{c.getResources().getIdentifier(name, "attr", c.getPackageName())});
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (16 * getResources().getDisplayMetrics().density) : MeasureSpec.getSize(heightMeasureSpec);
        int w = (int) (getNumStars() * (h + spacing) - spacing) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), h);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float size = getHeight() - getPaddingTop() - getPaddingBottom(), rating = getRating();
        for (int i = 0; i < getNumStars(); i++) {
            float left = getPaddingLeft() + i * (size + spacing);
            buildStar(left, getPaddingTop(), size);
            paint.setColor(bgColor);
            canvas.drawPath(star, paint);
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, 0, left + size * fill, getHeight());
                paint.setColor(starColor);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        star.reset();
        float cx = left + size / 2, cy = top + size / 2;
        for (int k = 0; k < 10; k++) {
            double a = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? size / 2 : size / 5;
            float x = cx + (float) (r * Math.cos(a)), y = cy + (float) (r * Math.sin(a));
            if (k == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
    }
}
