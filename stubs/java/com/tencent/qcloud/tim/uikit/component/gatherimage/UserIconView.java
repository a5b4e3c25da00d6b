// Stand-in for TUIKit: an avatar showing the first of the given images, with optional rounded corners.
package com.tencent.qcloud.tim.uikit.component.gatherimage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class UserIconView extends AppCompatImageView {
    private int radius;

    public UserIconView(Context context) {
        this(context, null);
    }

    public UserIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setIconUrls(List<Object> iconUrls) {
        // Only the first image is drawn, whereas TUIKit's view tiles several member avatars into
        // one group image.
        Object first = iconUrls == null || iconUrls.isEmpty() ? null : iconUrls.get(0);
        RequestOptions options = radius > 0 ? RequestOptions.bitmapTransform(new RoundedCorners(radius)) : new RequestOptions();
        Glide.with(getContext()).load(first).apply(options).into(this);
    }
}
