/*
 * Hosts a ChatFragment for the conversation that the launching intent describes, and handles each
 * new intent the same way. An intent without a ChatInfo under "chatInfo" sends the user back to
 * the splash screen and finishes this activity.
 */
package com.torrenix.im.chat;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.torrenix.doctor.R;
import com.torrenix.im.BaseActivity;
import com.torrenix.im.SplashActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import logging.LogUtils;

public class ChatActivity extends BaseActivity {

    private static final String TAG = "ChatActivity";
    private ChatFragment chatFragment;
    private ChatInfo chatInfo;

    private void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            returnToSplash();
            return;
        }

        chatInfo = (ChatInfo) extras.getSerializable("chatInfo");
        if (chatInfo == null) {
            returnToSplash();
            return;
        }

        // The whole extras bundle becomes the fragment's arguments, so keys such as chatInfo,
        // CHAT_RECORD and AMCSTATUS reach it unchanged. replace swaps out any fragment left from
        // an earlier intent. commitAllowingStateLoss avoids the exception that commit throws when
        // a new intent arrives after state was saved.
        chatFragment = new ChatFragment();
        chatFragment.setArguments(extras);
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, chatFragment).commitAllowingStateLoss();
    }

    private void returnToSplash() {
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        LogUtils.i(TAG, "onResume");
        super.onResume();
    }

}
