/*
 * Gives chat screens a shared base: each subclass recolors the system bars, registers one
 * process-wide IM listener, and checks the stored auto-login flag on every start. When the flag is
 * false, or when the IM SDK reports a forced offline, logout stores the flag and opens the login
 * screen in a new task. The flag lives in the private "userInfo" preferences, so whatever writes
 * auto_login as true decides whether subclasses stay open.
 */
package com.torrenix.im;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.torrenix.doctor.R;
import com.torrenix.doctor2.module.auth.LoginActivity;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import app.chat.push.ImPushManager;

import logging.LogUtils;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    /**
     * IM 事件监听
     */
    private static IMEventListener imEventListener = new IMEventListener() {
        @Override
        public void onForceOffline() {
            ToastUtil.toastLongMessage("您的帐号已在其它终端登录");
            BaseActivity.logout(ImPushManager.getApplication(), false);
        }
    };

    /**
     * 退出登录
     */
    public static void logout(Context context, boolean isAutoLogin) {
        LogUtils.i(TAG, "logout");
        SharedPreferences preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("auto_login", isAutoLogin);
        editor.commit();

        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("logout", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Translucent navigation is cleared so the navigation bar color below takes effect. The
        // light-bar flags are OR-ed into the current visibility, which keeps the other flags, and
        // they make the bar icons dark.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.navigation_bar_color));
        int flag = getWindow().getDecorView().getSystemUiVisibility();
        flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        flag |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        getWindow().getDecorView().setSystemUiVisibility(flag);
        TUIKit.addIMEventListener(imEventListener);
    }

    @Override
    protected void onDestroy() {
        LogUtils.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        LogUtils.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogUtils.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onStart() {
        LogUtils.i(TAG, "onStart");
        super.onStart();
        // A missing key reads as false, so a fresh install goes to login. Because logout itself
        // writes false, every later start of a subclass redirects again until auto_login is set
        // true.
        SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        boolean isAutoLogin = userInfo.getBoolean("auto_login", false);
        if (!isAutoLogin) {
            logout(ImPushManager.getApplication(), false);
        }
    }

    @Override
    protected void onStop() {
        LogUtils.i(TAG, "onStop");
        super.onStop();
    }

}
