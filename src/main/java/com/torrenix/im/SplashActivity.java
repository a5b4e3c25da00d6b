/*
 * Shows the splash layout full screen, then after 1.5 seconds opens the login screen and finishes
 * itself.
 */
package com.torrenix.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.torrenix.doctor.R;
import com.torrenix.doctor2.module.auth.LoginActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class SplashActivity extends Activity {

    private View splashView;

    private Runnable loginRunnable;

    private void scheduleLogin() {
        // The runnable is kept in a field so onDestroy can remove it from the view's queue.
        splashView.postDelayed(loginRunnable = new Runnable() {

            @Override
            public void run() {
                navigateToLogin();
            }
        }, 1500);
    }

    private void navigateToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        splashView = findViewById(R.id.flash_view);
        scheduleLogin();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending callback stops a destroyed splash from launching LoginActivity. The
        // null check covers a destroy that happens before the view was found.
        if (splashView != null) {
            splashView.removeCallbacks(loginRunnable);
        }
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the new intent to the analytics SDK after the framework call.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

}
