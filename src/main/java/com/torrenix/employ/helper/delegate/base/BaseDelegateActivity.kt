/*
 * Base activity that forwards initView and onResume to an optional delegate and skips them while
 * delegate is null, so a subclass must assign it before those hooks run. During onInitialization
 * it runs ActivityBootstrap.bootstrap on itself.
 */
package com.torrenix.employ.helper.delegate.base

import android.os.Bundle
import debug.DebugUtils as ActivityBootstrap
import com.torrenix.basics.base.BaseActivity
import com.torrenix.employ.helper.delegate.impl.ActivityDelegate

abstract class BaseDelegateActivity : BaseActivity() {

    @JvmField
    public var delegate: ActivityDelegate? = null

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        delegate?.initView()
    }

    override fun onInitialization(savedInstanceState: Bundle?) {
        ActivityBootstrap.bootstrap(this)
    }

    override fun onResume() {
        super.onResume()
        delegate?.onResume()
    }

}
