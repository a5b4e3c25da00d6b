package com.torrenix.doctor.module.app;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.app.advertising.AdvertisingView;

import state.SelectionState;

/**
 * The launcher: shows the splash (with the stored launch ad, if any) for 1.5 s, then opens the home
 * screen for a logged-in doctor, else the login screen (which asks for the privacy agreement on the
 * first launch).
 */
@Route(path = "/launch/index")
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the start as gone through the splash: BaseActivity and MultiActivity send any
        // screen opened without it (e.g. restored after the process died) back here.
        SelectionState.getInstance().setSelectedIndex(0);
        setContentView(R.layout.activity_splash);
        ((AdvertisingView) findViewById(R.id.advertising_view)).setData();
        findViewById(R.id.flash_view).postDelayed(this::next, 1500);
    }

    private void next() {
        if (isFinishing()) {
            return;
        }
        UserManager userManager = UserManager.getInstance();
        if (userManager.isFirstLaunch() || !userManager.getUser().isLogin() || !userManager.enterHome(this)) {
            Router.getInstance().openLogin(this);
        }
        finish();
    }
}
