/*
 * Search box that draws its hint and left icon centred, by shifting the canvas, until it gains
 * focus while empty, and again after it loses focus while empty; in between it uses the normal
 * left-aligned layout. A text watcher picks the clear icon for the right side only when there is
 * text, and a tap on that icon's strip empties the field. Enter hides the soft keyboard and hands
 * the current text to the search listener.
 */
package com.torrenix.basics.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.torrenix.doctor.R;

public class SearchEditText extends AppCompatEditText implements View.OnFocusChangeListener
        , View.OnKeyListener
        , TextWatcher {

    /**
     * 是否显示为空且获得焦点
     */
    private boolean focusedEmpty = false;
    /**
     * 是否按下回车键
     */
    private boolean enterPressed = false;
    /**
     * 右侧图标
     */
    private Drawable rightDrawable;
    /**
     * 左侧图标
     */
    private Drawable leftDrawable;
    /**
     * 右侧清空按钮
     */
    private Drawable clearIcon;
    /**
     * 左右上下四个图标
     */
    private Drawable[] compoundDrawables;
    /**
     * 触摸区域范围
     */
    private Rect touchBounds;
    /**
     * 点击屏幕xy坐标
     */
    private int touchX;
    private int touchY;
    /**
     * 搜索监听
     */
    private OnSearchClickListener searchListener;

    /**
     * Delegates to the two-argument constructor with null attributes, which passes the platform
     * editTextStyle on to the three-argument one.
     */
    public SearchEditText(Context context) {
        this(context,null);
        //初始化相关事件监听
        initListeners();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs,android.R.attr.editTextStyle);
        //初始化自定义属性
        initAttrs(context,attrs);
        //初始化相关事件监听
        initListeners();
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context,attrs);
        initListeners();
    }

    /**
     * 初始化相关事件监听
     */
    private void initListeners(){
        setOnFocusChangeListener(this);
        setOnKeyListener(this);
        addTextChangedListener(this);
    }

    /**
     * 初始化自定义属性
     * @param context
     * @param attrs
     */
    private void initAttrs(Context context, AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SearchEditText);
        if (ta != null) {
            // Index 0 of the SearchEditText styleable; clearIcon stays null when that attribute is
            // not set, and then no clear icon ever appears.
            clearIcon = ta.getDrawable(0);
            //回收资源
            ta.recycle();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only picks the right icon; it reaches the screen when onDraw, in its focused-empty
        // branch, installs the compound drawables.
        if (length() < 1) {
            rightDrawable = null;
        } else {
            rightDrawable = clearIcon;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (focusedEmpty) {
            if (length() < 1) {
                rightDrawable = null;
            }
            setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
            super.onDraw(canvas);
            return;
        }
        if (compoundDrawables == null) {
            compoundDrawables = getCompoundDrawables();
        }
        if (leftDrawable == null) {
            leftDrawable = compoundDrawables[0];
        }
        // Needs a hint and a left drawable, since both are dereferenced here.
        float textWidth = getPaint().measureText(getHint().toString());
        int drawablePadding = getCompoundDrawablePadding();
        int drawableWidth = leftDrawable.getIntrinsicWidth();
        float bodyWidth = textWidth + drawableWidth + drawablePadding;
        // Shifts right by half the free space: width 600, paddings 20 and 20, hint 200, icon 40
        // and drawable padding 10 give body 250 and a shift of 155.
        canvas.translate((getWidth() - bodyWidth - getPaddingLeft() - getPaddingRight()) / 2, 0);
        super.onDraw(canvas);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A focus change right after Enter, or one while the field holds text, leaves focusedEmpty
        // unchanged; only an empty field lets focus set it.
        if (!enterPressed) {
            String textStr = getText().toString();
            if (TextUtils.isEmpty(textStr)) {
                focusedEmpty = hasFocus;
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        //确保enterPressed值和enter事件产生的先后顺序
        enterPressed = (keyCode == KeyEvent.KEYCODE_ENTER);
        if (enterPressed) {
            // Only the down event triggers the search, so one press reports once even though the
            // up event passes here too.
            if(null != searchListener && event.getAction() == KeyEvent.ACTION_DOWN){
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    //强制隐藏软键盘
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                //触发搜索事件
                searchListener.onSearch(v,getText().toString());
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != rightDrawable && event.getAction() == MotionEvent.ACTION_UP){
            touchX = (int) event.getRawX();
            touchY = (int) event.getRawY();
            //触摸范围
            if(null == touchBounds) {
                touchBounds = new Rect();
            }
            getGlobalVisibleRect(touchBounds);
            // Narrows the view's visible rectangle to its rightmost strip, as wide as the icon and
            // as tall as the view: with right edge 700 and a 48 px icon the strip spans 652 to
            // 700. The raw touch coordinates are tested against it.
            touchBounds.left = touchBounds.right - rightDrawable.getIntrinsicWidth();
            if (touchBounds.contains(touchX, touchY)){
                //触摸点在图标处
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置搜索监听事件
     * @param searchListener
     */
    public void setOnSearchClickListener(OnSearchClickListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * 搜索监听回调
     */
    public interface OnSearchClickListener {
        void onSearch(View v,String s);
    }
}
