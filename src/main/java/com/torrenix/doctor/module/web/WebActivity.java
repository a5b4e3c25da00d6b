/*
 * Web view screen registered under the router path /hybrid/index, which TAG repeats; back presses
 * go straight to the base class.
 */
package com.torrenix.doctor.module.web;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.BaseWebViewActivity;

@Route(path = "/hybrid/index")
public class WebActivity extends BaseWebViewActivity {

    public static final String TAG = "/hybrid/index";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
