// Stand-in for PhotoPreview: a full-screen, swipeable preview of images, loaded by the caller's ImageLoader.
package com.wgw.photo.preview;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.wgw.photo.preview.interfaces.ImageLoader;

import java.util.Collections;
import java.util.List;

public class PhotoPreview {
    private final Builder config;

    private PhotoPreview(Builder config) { this.config = config; }

    /** with. */
    public static Builder with(FragmentActivity activity) { return new Builder(activity); }

    /**
     * Only the start position, the sources and the loader are kept; the library's builder has
     * further options, such as indicator and animation settings, which this one lacks.
     */
    public static class Builder {
        private final FragmentActivity activity;
        private int position;
        private List<?> sources = Collections.emptyList();
        private ImageLoader loader;

        private Builder(FragmentActivity activity) { this.activity = activity; }

        /** defaultShowPosition. */
        public Builder defaultShowPosition(int position) {
            this.position = position;
            return this;
        }

        /** sources. */
        public Builder sources(List<?> sources) {
            this.sources = sources;
            return this;
        }

        /** imageLoader. */
        public Builder imageLoader(ImageLoader loader) {
            this.loader = loader;
            return this;
        }

        /** build. */
        public PhotoPreview build() { return new PhotoPreview(this); }
    }

    /** show. */
    public void show() {
        final List<?> sources = config.sources;
        final Dialog dialog = new Dialog(config.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(config.activity);
        ViewPager2 pager = new ViewPager2(config.activity);
        final TextView counter = new TextView(config.activity);
        counter.setTextColor(Color.WHITE);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // A plain ImageView fits each image to the page with no pinch zoom, unlike the
                // library's zoomable preview view; a tap anywhere on it closes the whole preview.
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> dialog.dismiss());
                return new RecyclerView.ViewHolder(image) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (config.loader != null) config.loader.onLoadImage(position, sources.get(position), (ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() { return sources.size(); }
        });
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) { counter.setText((position + 1) + "/" + sources.size()); }
        });
        pager.setCurrentItem(config.position, false);
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams counterParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        counterParams.bottomMargin = (int) (32 * config.activity.getResources().getDisplayMetrics().density);
        root.addView(counter, counterParams);
        dialog.setContentView(root);
        dialog.show();
    }
}
