// Stand-in for PhotoPreview: loads one source into one preview page's ImageView.
package com.wgw.photo.preview.interfaces;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ImageLoader {
    void onLoadImage(int position, @Nullable Object source, @NonNull ImageView imageView);
}
