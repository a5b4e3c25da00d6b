/*
 * Bottom chat input panel with an EditText and send button above a placeholder area, shown with a
 * slide animation and the soft keyboard. A global layout listener on the activity's decor view
 * infers keyboard visibility from how much of the window is still visible. It reports each change
 * to this view, which stores the keyboard and display heights used to size the placeholder.
 * Sending passes the text to onResultCallback, clears the field and dismisses the panel, and
 * ShowHideListener hears of each show and dismiss. The host context must be an Activity.
 */
package io.agora.education.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.torrenix.doctor.R;
import com.torrenix.library.utils.DeviceUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import io.agora.education.widget.interfaces.OnKeyBoardStateListener;

public class InputPanelView extends LinearLayout implements OnKeyBoardStateListener {
    private EditText mEditText;
    boolean isVisiableForLast = false;//记录上次键盘是否可见，用于键盘弹起的判断依据

    private boolean isKeyBoardShow;//是否显示
    private boolean isInitComplete;//是否初始化完成
    /**
     * 键盘高度，或者键盘高度与底部东西（如虚拟键盘高度总和）即底部裸露的高度
     * 肯定是可以输入的大窗口模式的高度
     */
    private int mKeyBoardHeight;
    /**
     * 从大窗口减去输入法可以输入的窗口高度
     */
    private int mDisplayHeight;
    private ImageView mImageSwitch;
    private FrameLayout mLayoutNull;//占位，使其显示 按钮及Panel层
    private LinearLayout mLayoutPanel;//Panel 层
    private Context mContext;
    private View mDecorView;
    /**
     * Kept so the decor listener can be removed on detach and registered again on attach.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    public InputPanelView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public InputPanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public InputPanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * 获取状态栏高度，失败时返回 -1
     */
    private int calcStatusBarHeight(Context context) {
        // The internal R$dimen class holds the status_bar_height resource id as a field; it is
        // read by reflection and then resolved to pixels, and any exception leaves the -1.
        int statusBarHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(
                    height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Looks up the public status_bar_height dimension by name; if it is absent, getIdentifier
     * returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
     */
    private int getSystemBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Sets a fixed panel height, and does nothing while the panel reference is null.
     */
    private void changeInputPanelParams(int Height) {
        if (mLayoutPanel != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayoutPanel.getLayoutParams();
            layoutParams.height = Height;
            mLayoutPanel.setLayoutParams(layoutParams);
        }
    }

    /**
     * 改变 null 占位 区域；设置去显示键盘高度，或者覆盖在输入键盘处
     */
    private void changeLayoutNullParams(boolean open) {
        // Open lets the placeholder fill all leftover space through weight 1; closed fixes it to
        // mDisplayHeight, which stays 0 until the keyboard has been reported visible at least
        // once.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayoutNull.getLayoutParams();
        if (open) {
            layoutParams.weight = 1.0f;
            layoutParams.height = 0;
            mLayoutNull.setLayoutParams(layoutParams);
        } else {
            layoutParams.weight = 0.0f;
            layoutParams.height = mDisplayHeight;
            mLayoutNull.setLayoutParams(layoutParams);
        }
    }

    /**
     * 隐藏，关闭键盘
     */
    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mEditText != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(){
        // Inflated with this view as parent but not attached, so the root gets LinearLayout
        // params; it is added as a child only at the end of init.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_input_panel, this, false);

        mEditText = v.findViewById(R.id.edit_text);

        // Returning true consumes every touch, so the EditText's own touch handling does not run
        // and a tap only focuses it and opens the keyboard.
        mEditText.setOnTouchListener((view, motionEvent) -> {
            showSoftKeyBoard();
            return true;
        });

        // The text is passed on even when empty, then the field is cleared and the panel and
        // keyboard are closed; the last call records the click for analytics.
        v.findViewById(R.id.tv_send).setOnClickListener(view -> {
            if(callback != null){
                callback.onResult(mEditText.getText().toString());
            }
            mEditText.setText("");
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        mLayoutNull = v.findViewById(R.id.layout_null);
        mLayoutPanel = v.findViewById(R.id.layout_panel);

        // The context must be an Activity or this cast throws. The listener is taken off the decor
        // view while this view is detached.
        addOnSoftKeyBoardVisibleListener((Activity) getContext(), this);

        addView(v);
    }

    public void addOnSoftKeyBoardVisibleListener(Activity activity, final OnKeyBoardStateListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        mDecorView = decorView;
        // Runs on every layout pass of the window, and calls the listener only when the inferred
        // keyboard visibility flips.
        mGlobalLayoutListener = () -> {
            Rect rect = new Rect();

            //获取当前界面可视部分
            decorView.getWindowVisibleDisplayFrame(rect);

            //获取可视区域的高度
            int screenHeight = rect.bottom - rect.top;
            int decorHeight = decorView.getHeight();
            // Example: a 2000 px decor with a 1500 px visible frame gives a ratio of 0.75, so the
            // keyboard counts as shown; the 500 px difference less a 60 px status bar gives 440.
            // If the status bar lookup failed, -1 is subtracted and the result grows by one.
            int heightDifference = decorHeight - screenHeight;

            //根据状态栏、底部虚拟按钮栏、正常情况，高度差根据统一规律得出；也是键盘的高度
            //那么统一：判断键盘弹出的方法；键盘显示，键盘高度+可输入窗口的高度
            //未显示，判断可输入窗口高度是否大于全部窗口的h ——> 80%；也就是，键盘弹出来肯定是80%
            //其他部分留给listener回调去计算
            int statusBarHeight = calcStatusBarHeight(mContext);
            //获取键盘高度
            int screenFul = heightDifference - statusBarHeight;
            boolean isKeyBoardVisible = (double) screenHeight / (double) decorHeight < 0.8;//可视区域不足整个窗口的80%时，认为键盘已弹起

            if (isKeyBoardVisible != isVisiableForLast) {
                // At density 3, 48 dp is 144 px, so a 1500 px visible frame yields a display
                // height of 1356.
                int displayHeight = screenHeight - DeviceUtils.dp2px(mContext, 48);
                listener.onSoftKeyBoardState(isKeyBoardVisible, screenFul, displayHeight);
                // 回调键盘的高度
            }
            // Updated on every pass; because it starts false, a first layout with the keyboard
            // hidden reports nothing.
            isVisiableForLast = isKeyBoardVisible;
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init already registered the listener, so removing it first keeps a single registration
        // on every attach, including re-attachment after a detach.
        if (mDecorView != null && mGlobalLayoutListener != null) {
            mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mDecorView != null && mGlobalLayoutListener != null) {
            // Unregistering stops layout passes of the window from calling into this view while it
            // is detached.
            mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        super.onDetachedFromWindow();
    }

    public void dismiss() {
        // The listener is told about the hide before the panel starts sliding out.
        if(showHideListener != null){
            showHideListener.hide();
        }
        showOrHideAnimation(false);
        if (mLayoutPanel != null) {
            mLayoutPanel.setVisibility(GONE);
        }
        hideSoftKeyBoard();
    }

    public boolean isShowing() {
        // Reflects only the panel's visibility, not whether the keyboard is open.
        return ((mLayoutPanel != null) && (mLayoutPanel.getVisibility() == VISIBLE));
    }

    @Override
    public void onSoftKeyBoardState(boolean visible, int keyBoardHeight, int dispHeight) {
        // Heights are stored only while the keyboard is visible, so the last shown sizes survive a
        // hide.
        isKeyBoardShow = visible;
        if (visible) {
            mKeyBoardHeight = keyBoardHeight;
            mDisplayHeight = dispHeight;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: on a 2000 px screen at density 3 the cut-off is 2000 - 762 = 1238, so a touch
        // with y below 1238 closes an open panel; the event is still passed on to LinearLayout.
        if((event.getY() < (DeviceUtils.getScreenHeight(mContext) - DeviceUtils.dp2px(mContext, 254)) && isShowing())){
            dismiss();
        }
        return super.onTouchEvent(event);
    }

    private void showOrHideAnimation(boolean isShow) {
        Animation animation;
        // Y moves from one parent height down to the resting position when showing, and the
        // reverse when hiding.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, isShow ? 1 : 0, Animation.RELATIVE_TO_PARENT, isShow ? 0 : 1);

        animation.setDuration(200);
        mLayoutPanel.startAnimation(animation);
    }

    /**
     * 弹出键盘
     */
    private void showSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mEditText != null) {
            // Focus and the keyboard request are posted to the field's queue, so they run after
            // the current call returns rather than inside it.
            mEditText.post(() -> {
                mEditText.requestFocus();
                imm.showSoftInput(mEditText, 0);
            });
            //延时恢复占位区域
            new Handler().postDelayed(() -> changeLayoutNullParams(true), 200);
        }
    }

    /**
     * The first call only marks initialisation complete and opens the keyboard, without showing or
     * animating the panel; every later call also makes the panel visible and slides it in.
     */
    public void showInputPanel(){
        if(showHideListener != null){
            showHideListener.show();
        }
        if (isInitComplete) {
            if (mLayoutPanel != null) {
                mLayoutPanel.setVisibility(VISIBLE);
            }
            showOrHideAnimation(true);
        } else {
            isInitComplete = true;
        }
        showSoftKeyBoard();
    }

    /**
     * When null, the send button still clears the field and dismisses, and the text is discarded.
     */
    private onResultCallback callback;

    public void setCallback(onResultCallback callback) {
        this.callback = callback;
    }

    public interface onResultCallback{
        void onResult(String result);
    }

    /**
     * Optional; when null, showing and dismissing work the same but no one is notified.
     */
    ShowHideListener showHideListener;

    public interface ShowHideListener{
        void show();
        void hide();
    }

    public void setShowHideListener(ShowHideListener showHideListener) {
        this.showHideListener = showHideListener;
    }
}
