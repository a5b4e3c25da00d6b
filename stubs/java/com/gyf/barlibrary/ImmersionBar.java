// Stand-in for ImmersionBar 2.x: transparent status bar over the content, dark status-bar icons, keyboard input mode.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

public class ImmersionBar {
    private final Activity activity;
    private boolean darkFont;
    private float darkFontAlpha;
    private int keyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
    private boolean keyboardEnable;

    private ImmersionBar(Activity activity) { this.activity = activity; }

    public static ImmersionBar with(Activity activity) { return new ImmersionBar(activity); }

    /** alpha: how dark the bar is made where dark icons are not supported. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float alpha) {
        darkFont = isDarkFont;
        darkFontAlpha = alpha;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable, int keyboardMode) {
        this.keyboardMode = keyboardMode;
        return keyboardEnable(enable);
    }

    public ImmersionBar keyboardMode(int keyboardMode) {
        this.keyboardMode = keyboardMode;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        boolean darkIcons = darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (darkIcons) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(darkFont && !darkIcons
                ? ColorUtils.blendARGB(Color.TRANSPARENT, Color.BLACK, darkFontAlpha) : Color.TRANSPARENT);
        // Only the soft input mode is set here. The library's keyboard patch, which moves
        // fullscreen content above the keyboard, does not run in this stub.
        if (keyboardEnable) window.setSoftInputMode(keyboardMode);
    }

    /** Nothing is kept outside this object here, so there is nothing to release. */
    public void destroy() {}
}
