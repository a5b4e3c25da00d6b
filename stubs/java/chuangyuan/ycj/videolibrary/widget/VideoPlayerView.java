// Stand-in for yjPlay: ExoPlayer's PlayerView with a preview image and play button, and a top bar with back and title.
package chuangyuan.ycj.videolibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;

public class VideoPlayerView extends FrameLayout {
    private final PlayerView playerView;
    private final ImageView preview, previewPlay, back;
    private final TextView title;

    public VideoPlayerView(Context context) { this(context, null); }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        playerView = new PlayerView(context);
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previewPlay = new ImageView(context);
        previewPlay.setImageResource(com.google.android.exoplayer2.ui.R.drawable.exo_icon_play);
        back = new ImageView(context);
        back.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        back.setColorFilter(Color.WHITE);
        back.setOnClickListener(v -> {
            if (getContext() instanceof Activity) ((Activity) getContext()).onBackPressed();
        });
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        bar.addView(back);
        bar.addView(title);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(previewPlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        preview.setId(appId("exo_preview_image"));
        previewPlay.setId(appId("exo_preview_play"));
    }

    /** The app's id of that name (its screens look these views up), or NO_ID. */
    private int appId(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? id : View.NO_ID;
    }

    public PlayerView getPlayerView() { return playerView; }

    /** What the preview's play button does, unless the screen sets its own click listener. */
    public void setOnPreviewPlay(Runnable play) { previewPlay.setOnClickListener(v -> play.run()); }

    /** Shows or hides the preview (image and play button) above the video. */
    public void showPreview(boolean show) {
        preview.setVisibility(show ? VISIBLE : GONE);
        previewPlay.setVisibility(show ? VISIBLE : GONE);
    }

    public void setPreviewImage(Bitmap bitmap) { preview.setImageBitmap(bitmap); }

    public void setTitle(String text) { title.setText(text); }

    public void setShowBack(boolean show) { back.setVisibility(show ? VISIBLE : GONE); }
}
