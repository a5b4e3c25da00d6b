/*
 * Watches taps in each activity created after register is called, without changing how the app
 * handles input. register hooks activity creation and replaces the window callback with a wrapper
 * that forwards every call to the original. The wrapper pairs ACTION_DOWN with ACTION_UP; if the
 * finger moved under 20 pixels on both axes it finds the deepest visible view under the point and
 * reports a "uievent" with the view's class, visible text, id name and activity name. Text from
 * EditText and password-type fields is never taken.
 */
package app.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.InputType;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UiEventTracker {
    /**
     * Guards register so lifecycle callbacks are added at most once per process.
     */
    private static volatile boolean registered = false;

    private UiEventTracker() {}

    private static void wrapWindow(Activity activity, Window window) {
        // A null window is ignored.
        if (window == null) return;

        Window.Callback origin = window.getCallback();
        // Already wrapped: returning here keeps a second call from stacking wrappers.
        if (origin instanceof WindowCallbackWrapper) return;

        window.setCallback(new WindowCallbackWrapper(origin, window, activity));
    }

    public static void register(@NonNull Application app) {
        if (registered) return;
        // Double-checked: the unlocked read skips the lock once registered, and the check inside
        // stops two racing callers from both registering.
        synchronized (UiEventTracker.class) {
            if (registered) return;
            registered = true;
        }

        // Only activities created after this call are wrapped; ones already running keep their
        // original callback.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                try {
                    // Errors are swallowed so tracking can never break activity creation.
                    wrapWindow(activity, activity.getWindow());
                } catch (Throwable ignore) {
                }
            }

            @Override public void onActivityStarted(@NonNull Activity activity) {}
            @Override public void onActivityResumed(@NonNull Activity activity) {}
            @Override public void onActivityPaused(@NonNull Activity activity) {}
            @Override public void onActivityStopped(@NonNull Activity activity) {}
            @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}
            @Override public void onActivityDestroyed(@NonNull Activity activity) {}
        });
    }

    /**
     * window 代理
     */
    private static final class WindowCallbackWrapper implements Window.Callback {
        /**
         * The original callback; each wrapper method ends by calling it.
         */
        private final Window.Callback delegate;
        private final Window window;
        private final String pageName;
        /**
         * Raw screen coordinates of the latest ACTION_DOWN, compared on ACTION_UP.
         */
        private float touchDownX;
        private float touchDownY;

        WindowCallbackWrapper(Window.Callback delegate, Window window, Activity activity) {
            this.delegate = delegate;
            this.window = window;
            // Simple class name of the activity, such as "MainActivity", sent as "page".
            this.pageName = activity != null ? activity.getClass().getSimpleName() : "";
        }

        /**
         * Depth-first over visible children, joining TextView texts with single spaces: buttons
         * "OK" and "Cancel" give "OK Cancel". The length check runs before each child, so the last
         * text added can push past 200 and callers trim.
         */
        private void collectText(ViewGroup parent, StringBuilder out) {
            int cnt = parent.getChildCount();
            for (int i = 0; i < cnt; i++) {
                // 限制最大文本长度，防止卡死
                if (out.length() >= 200) return;

                View child = parent.getChildAt(i);
                if (child == null || child.getVisibility() != View.VISIBLE) continue;

                if (child instanceof android.widget.TextView) {
                    String t = getTextViewContent((android.widget.TextView) child);
                    if (t != null && !t.isEmpty()) {
                        if (out.length() > 0) out.append(' ');
                        out.append(t);
                    }
                } else if (child instanceof ViewGroup) {
                    collectText((ViewGroup) child, out);
                }
            }
        }

        /**
         * Returns the entry name of the view id, e.g. "submit" for an id declared as submit; no id
         * or a failed lookup gives "".
         */
        private String getResourceName(View view) {
            try {
                int id = view.getId();
                if (id != View.NO_ID) {
                    return view.getResources().getResourceEntryName(id);
                }
            } catch (Throwable ignore) {
            }
            return "";
        }

        /**
         * Sources in order: EditText gives "" before the TextView branch, since EditText is itself
         * a TextView; then TextView text, then text gathered from a ViewGroup's descendants, then
         * the content description. Any exception gives "".
         */
        private String getViewText(View view) {
            try {
                // 输入框，直接不能采集，严禁
                if (view instanceof EditText) {
                    return "";
                }

                // 1. TextView (Button继承自它)
                if (view instanceof android.widget.TextView) {
                    String textContent = getTextViewContent((android.widget.TextView) view);
                    if (textContent != null && !textContent.isEmpty()) {
                        return textContent;
                    }
                }

                // 2. ViewGroup (收集内部所有文字)
                if (view instanceof ViewGroup) {
                    StringBuilder sb = new StringBuilder();
                    collectText((ViewGroup) view, sb);
                    if (sb.length() > 0) {
                         // Cuts the gathered text to its first 200 characters.
                         return sb.length() > 200 ? sb.substring(0, 200) : sb.toString();
                    }
                }

                // 3. 其他控件 (如ImageButton)
                CharSequence cd = view.getContentDescription();
                // Also reached by a TextView with empty text, since it is not a ViewGroup.
                return cd != null ? cd.toString() : "";
            } catch (Throwable t) {
                return "";
            }
        }

        /**
         * 递归查找指定坐标(x, y)下的最深层叶子节点View
         */
        private View findViewAt(View parent, int x, int y) {
            if (parent == null || parent.getVisibility() != View.VISIBLE) return null;

            // 获取parent在屏幕上的位置
            int[] location = new int[2];
            // Screen coordinates, matching the raw touch coordinates passed in.
            parent.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + parent.getWidth();
            // The test below counts these edges as inside: a point exactly at right or bottom is
            // still a hit.
            int bottom = top + parent.getHeight();

            // 坐标不在parent范围内，直接返回
            if (x < left || x > right || y < top || y > bottom) {
                return null;
            }

            // 如果是ViewGroup，优先查找子View (z-order原因从后往前遍历)
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                int childCount = group.getChildCount();
                // Later children are drawn on top, so the last child containing the point wins.
                for (int i = childCount - 1; i >= 0; i--) {
                    View child = group.getChildAt(i);
                    View target = findViewAt(child, x, y);
                    if (target != null) {
                        return target;
                    }
                }
            }

            // 如果parent是叶子节点View，就返回
            return parent;
        }

        private String getTextViewContent(android.widget.TextView textView) {
            if (textView instanceof EditText) return "";
            // 检查是否是密码框
            int inputType = textView.getInputType() & InputType.TYPE_MASK_VARIATION;
            if (inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                inputType == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD ||
                inputType == InputType.TYPE_NUMBER_VARIATION_PASSWORD) {
                return "";
            }
            CharSequence t = textView.getText();
            return t != null ? t.toString() : "";
        }

        private void reportClick(int x, int y) {
            // Checked first so the view tree is not walked while tracking is off.
            if (!TrackManager.getInstance().isEnabled()) return;
            View decorView = window.getDecorView();
            if (decorView == null) return;

            // Searches the whole window, starting from the decor view.
            View clickedView = findViewAt(decorView, x, y);
            if (clickedView == null) return;

            Map<String, Object> body = new LinkedHashMap<>();
            body.put("eleType", clickedView.getClass().getSimpleName()); // 控件类型 TextView、ViewGroup、Button等
            body.put("eleText", getViewText(clickedView)); // 控件内容
            body.put("eleId", getResourceName(clickedView)); // 资源id(R.id.xxx)
            body.put("page", pageName); // 所在页面

            // EventProcessor passes "uievent" bodies through unchanged.
            TrackManager.getInstance().report(new LogEvent("uievent", "jsinfo", body));
        }

        @Override public boolean dispatchGenericMotionEvent(MotionEvent event) { return delegate.dispatchGenericMotionEvent(event); }
        @Override public boolean dispatchKeyEvent(KeyEvent event) { return delegate.dispatchKeyEvent(event); }
        @Override public boolean dispatchKeyShortcutEvent(KeyEvent event) { return delegate.dispatchKeyShortcutEvent(event); }
        @Override public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) { return delegate.dispatchPopulateAccessibilityEvent(event); }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            try {
                // getActionMasked strips the pointer index bits, so multi-touch events compare by
                // action alone.
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                } else if (action == MotionEvent.ACTION_UP) {
                    float dx = Math.abs(event.getRawX() - touchDownX);
                    float dy = Math.abs(event.getRawY() - touchDownY);
                    // Movement under 20 pixels on both axes counts as a tap: down at (100,300) and
                    // up at (115,310) move 15 and 10 and are reported; up at (130,300) moves 30
                    // and is not.
                    if (dx < 20 && dy < 20) {
                        // 传入点击坐标 rawX 和 rawY
                        reportClick((int) event.getRawX(), (int) event.getRawY());
                    }
                }
            } catch (Throwable ignore) {
            }
            // Runs after the report, so the recorded text is the view state before the delegate
            // handles the up event; errors above never stop the event from being forwarded.
            return delegate.dispatchTouchEvent(event);
        }

        /**
         * The remaining methods pass straight to delegate and return its result.
         */
        @Override public boolean dispatchTrackballEvent(MotionEvent event) { return delegate.dispatchTrackballEvent(event); }
        @Override public void onActionModeFinished(ActionMode mode) { delegate.onActionModeFinished(mode); }
        @Override public void onActionModeStarted(ActionMode mode) { delegate.onActionModeStarted(mode); }
        @Override public void onAttachedToWindow() { delegate.onAttachedToWindow(); }
        @Override public void onContentChanged() { delegate.onContentChanged(); }
        @Override public boolean onCreatePanelMenu(int featureId, @NonNull Menu menu) { return delegate.onCreatePanelMenu(featureId, menu); }
        @Nullable @Override public View onCreatePanelView(int featureId) { return delegate.onCreatePanelView(featureId); }
        @Override public void onDetachedFromWindow() { delegate.onDetachedFromWindow(); }
        @Override public boolean onMenuItemSelected(int featureId, @NonNull MenuItem item) { return delegate.onMenuItemSelected(featureId, item); }
        @Override public boolean onMenuOpened(int featureId, @NonNull Menu menu) { return delegate.onMenuOpened(featureId, menu); }
        @Override public void onPanelClosed(int featureId, @NonNull Menu menu) { delegate.onPanelClosed(featureId, menu); }
        @Override public boolean onPreparePanel(int featureId, @Nullable View view, @NonNull Menu menu) { return delegate.onPreparePanel(featureId, view, menu); }
        @Override public boolean onSearchRequested() { return delegate.onSearchRequested(); }
        @Override public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) { delegate.onWindowAttributesChanged(attrs); }
        @Override public void onWindowFocusChanged(boolean hasFocus) { delegate.onWindowFocusChanged(hasFocus); }
        @Nullable @Override public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) { return delegate.onWindowStartingActionMode(callback); }

        /**
         * Forwarded the same way as the no-argument overload.
         */
        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            return delegate.onSearchRequested(searchEvent);
        }

        @Nullable
        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return delegate.onWindowStartingActionMode(callback, type);
        }
    }
}
