// Stand-in for QBadgeView: a badge (dot, text or number, or a drawable) drawn over the corner of a target view.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Only draws the badge; QBadgeView's drag to dismiss, animated hide and exact mode are absent, so
 * setBadgeNumber always caps at "99+".
 */
public class QBadgeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badge = new RectF();
    private final float density;
    private String text;
    private int backgroundColor = 0xFFE84E40, gravity = Gravity.END | Gravity.TOP;
    private Drawable background;
    private boolean shadow = true;
    private float textSize, padding, offsetX, offsetY;

    public QBadgeView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        textSize = 11 * density;
        padding = 5 * density;
        offsetX = offsetY = density;
        paint.setColor(0xFFFFFFFF);
        paint.setTextAlign(Paint.Align.CENTER);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** bindTarget: puts the target and this badge into one container in the target's place. */
    public QBadgeView bindTarget(View target) {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        ViewParent parent = target.getParent();
        FrameLayout container;
        if (parent instanceof Container) {
            container = (Container) parent;
        } else {
            container = new Container(getContext());
            // A target with no ViewGroup parent is put into a container that is never attached to
            // anything; QBadgeView throws IllegalStateException for such a target instead.
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                int index = group.indexOfChild(target);
                ViewGroup.LayoutParams params = target.getLayoutParams();
                group.removeView(target);
                group.addView(container, index, params);
            }
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    private static class Container extends FrameLayout {
        Container(Context context) {
            super(context);
            setClipChildren(false);
        }

        /** As big as the target; the badge covers it without making it bigger. */
        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            View target = getChildAt(0);
            measureChild(target, widthSpec, heightSpec);
            int w = target.getMeasuredWidth(), h = target.getMeasuredHeight();
            for (int i = 1; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(w, h);
        }
    }

    private float px(float value, boolean isDpValue) { return isDpValue ? value * density : value; }

    private QBadgeView changed() {
        invalidate();
        return this;
    }

    /** setBadgeText: "" shows a dot, null hides the badge. */
    public QBadgeView setBadgeText(String text) {
        this.text = text;
        return changed();
    }

    /** setBadgeNumber: 0 hides the badge, a negative number shows a dot, above 99 shows "99+". */
    public QBadgeView setBadgeNumber(int number) { return setBadgeText(number == 0 ? null : number < 0 ? "" : number > 99 ? "99+" : String.valueOf(number)); }

    /** setBadgeBackgroundColor. */
    public QBadgeView setBadgeBackgroundColor(int color) {
        backgroundColor = color;
        return changed();
    }

    /** setBadgeTextColor. */
    public QBadgeView setBadgeTextColor(int color) {
        paint.setColor(color);
        return changed();
    }

    /** setBadgeGravity. */
    public QBadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        return changed();
    }

    /** setBadgeBackground. */
    public QBadgeView setBadgeBackground(Drawable drawable) {
        background = drawable;
        return changed();
    }

    /** setGravityOffset. */
    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = px(offsetX, isDpValue);
        this.offsetY = px(offsetY, isDpValue);
        return changed();
    }

    /** setShowShadow. */
    public QBadgeView setShowShadow(boolean showShadow) {
        shadow = showShadow;
        return changed();
    }

    /** setBadgePadding. */
    public QBadgeView setBadgePadding(float padding, boolean isDpValue) {
        this.padding = px(padding, isDpValue);
        return changed();
    }

    /** setBadgeTextSize. */
    public QBadgeView setBadgeTextSize(float size, boolean isDpValue) {
        textSize = px(size, isDpValue);
        return changed();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text == null) return;
        paint.setTextSize(textSize);
        float h = text.isEmpty() ? textSize * 0.8f : textSize + padding * 2;
        float w = text.isEmpty() ? h : Math.max(h, paint.measureText(text) + padding * 2);
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        float left = horizontal == Gravity.LEFT ? offsetX : horizontal == Gravity.RIGHT ? getWidth() - offsetX - w : (getWidth() - w) / 2;
        float top = vertical == Gravity.TOP ? offsetY : vertical == Gravity.BOTTOM ? getHeight() - offsetY - h : (getHeight() - h) / 2;
        badge.set(left, top, left + w, top + h);
        if (background != null) {
            background.setBounds((int) badge.left, (int) badge.top, (int) badge.right, (int) badge.bottom);
            background.draw(canvas);
        } else {
            int textColor = paint.getColor();
            paint.setColor(backgroundColor);
            if (shadow) paint.setShadowLayer(density, 0, density, 0x33000000);
            canvas.drawRoundRect(badge, h / 2, h / 2, paint);
            paint.clearShadowLayer();
            paint.setColor(textColor);
        }
        if (!text.isEmpty()) canvas.drawText(text, badge.centerX(), badge.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
