package com.torrenix.basics.base;

/**
 * Activity基础类Kt
 */
public abstract class BaseActivityKt extends BaseActivity {
}
