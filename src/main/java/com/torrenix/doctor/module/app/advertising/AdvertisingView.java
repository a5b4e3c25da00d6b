/*
 * Frame layout that inflates its ad layout and binds the image view while it is being constructed.
 * setData reads the cached ad from AdvertisingManager. It shows this view when that ad has an
 * image URL and sets it to GONE otherwise.
 */
package com.torrenix.doctor.module.app.advertising;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.doctor.R;

public class AdvertisingView extends FrameLayout {

    @BindView(R.id.image_ad)
    ImageView imageAd;

    private AdvertisBean adBean;

    public AdvertisingView(@NonNull Context context) {
        super(context);
        init();
    }

    public AdvertisingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvertisingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflation must come before binding, because binding looks up image_ad among the children
        // just added to this layout.
        inflate(getContext(), R.layout.advertising_view, this);
        ButterKnife.bind(this);
    }

    public void setData() {
        adBean = AdvertisingManager.getInstance().getADData();

        // getADData never returns null, so isValid() is safe to call without a null check.
        if (!adBean.isValid()) {//无效设置
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
    }

}
