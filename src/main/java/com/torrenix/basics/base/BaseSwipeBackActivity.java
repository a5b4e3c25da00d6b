/*
 * Activity base over BaseActivity that exposes setSliding as a hook subclasses can override to
 * turn swipe-back closing on or off.
 */
package com.torrenix.basics.base;

import android.os.Bundle;

public abstract class BaseSwipeBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //设置左滑打开关闭
    protected void setSliding(boolean enable) {

    }
}
