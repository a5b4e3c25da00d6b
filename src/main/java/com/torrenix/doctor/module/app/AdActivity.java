package com.torrenix.doctor.module.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.module.app.advertising.AdvertisingManager;
import com.torrenix.doctor.module.app.bean.HomeAdBean;
import com.torrenix.doctor2.module.MainActivityV2;

import app.chat.push.ImPushManager;

/**
 * The home ad UserManager.enterHome shows to userType 2 before the main screen: the stored image for its
 * countdown in seconds; skip goes on at once, a tap on the image goes on and opens the ad's link.
 */
public class AdActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView skip;
    private int secondsLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        HomeAdBean ad = AdvertisingManager.getInstance().getHomeADData();
        ImageView image = findViewById(R.id.image_ad);
        Glide.with(this).load(ad.getPositionImage()).into(image);
        image.setOnClickListener(v -> {
            openMain();
            if (!TextUtils.isEmpty(ad.getPositionLink())) {
                Router.getInstance().navigate(ad.getPositionLink());
            }
        });
        skip = findViewById(R.id.tv_skip);
        skip.setOnClickListener(v -> openMain());
        secondsLeft = ad.getCountdown();
        tick();
    }

    private void tick() {
        if (secondsLeft <= 0) {
            openMain();
            return;
        }
        skip.setText("跳过 " + secondsLeft--);
        handler.postDelayed(this::tick, 1000);
    }

    /** As UserManager's own entry: the main screen becomes the task root. */
    private void openMain() {
        handler.removeCallbacksAndMessages(null);
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, MainActivityV2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        ImPushManager.onLoginStatusChanged(false);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
