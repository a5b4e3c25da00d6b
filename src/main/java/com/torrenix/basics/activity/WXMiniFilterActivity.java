/*
 * Opens a WeChat mini program whose id and page path come from saved state or the launching
 * intent, then finishes. When a path is given, the current user's phone and user id and a fixed
 * source type are first appended to it as parameters.
 */
package com.torrenix.basics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.wxapi.WXEntryModule;
import com.torrenix.library.base.AbsBaseActivity;
import com.torrenix.library.utils.UrlUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信小程序跳转路由
 */
@Route(path = "/wxMiniProgram/index")
public class WXMiniFilterActivity extends AbsBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back from saved state to the intent extras and then to an empty Bundle, so the
        // getString calls below never run on null.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        String path = savedInstanceState.getString("path");
        String wxId = savedInstanceState.getString("wxId");
        // Without an id nothing is opened, but the activity still finishes.
        if (!TextUtils.isEmpty(wxId)) {
            if (!TextUtils.isEmpty(path)) {
                Map hashmap = new HashMap<>();
                // Any exception while reading the user or building the parameters leaves path
                // unchanged, and the mini program still opens with it.
                try {
                    hashmap.put("phone", "" + UserManager.getInstance().getUser().phone);
                    hashmap.put("fromType", "1");
                    hashmap.put("businessUserId", "" + UserManager.getInstance().getUser().userId);
                    path = UrlUtils2.appendMapParams(path, hashmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            WXEntryModule.openMini(wxId, path);
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
