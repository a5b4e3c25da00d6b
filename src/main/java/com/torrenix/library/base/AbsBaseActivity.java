package com.torrenix.library.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;

/** Root of the app's activities: short ways to open a screen, return to one, or return a result. */
public abstract class AbsBaseActivity extends AppCompatActivity {

    public Context getContext() {
        return this;
    }

    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
    }

    /** Status bar drawn over the content; subclasses add dark icons or keyboard handling. */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    public void gStartActivity(Class<?> target) {
        gStartActivity(target, null);
    }

    public void gStartActivity(Class<?> target, Bundle extras) {
        startActivity(intent(target, extras));
    }

    public void gStartActivityForResult(Class<?> target, Bundle extras, int requestCode) {
        startActivityForResult(intent(target, extras), requestCode);
    }

    /** Brings an existing target back to the top (closing what is above it) and finishes this one. */
    public void gBackToActivity(Class<?> target, Bundle extras) {
        Intent intent = intent(target, extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    public void gBackForResult(int resultCode, Bundle extras) {
        Intent data = new Intent();
        if (extras != null) {
            data.putExtras(extras);
        }
        setResult(resultCode, data);
        finish();
    }

    private Intent intent(Class<?> target, Bundle extras) {
        Intent intent = new Intent(this, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }
}
