/*
 * Empty-list placeholder: a LinearLayout that inflates its own layout holding an image, a message,
 * a progress bar and an inner container. It then binds those views through ButterKnife so callers
 * can swap the image or message.
 */
package com.torrenix.basics.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.doctor.R;

/**
 * 列表没有数据时的展示
 */
public class ListShortNewEmptyView extends LinearLayout{
    /**
     * Package-private so the binding class in the same package can assign it.
     */
    @BindView(R.id.notice_img)
    ImageView imageEmpty;
    @BindView(R.id.notice_text)
    TextView tvWarm;
    @BindView(R.id.notice_loading)
    ProgressBar noticeLoading;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;

    private String text = "暂无数据";

    public ListShortNewEmptyView(Context context) {
        super(context);
        initView();
    }

    public ListShortNewEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ListShortNewEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.empty_short_layout_new, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Binds against the inflated child rather than this, since the ids live in that child; the
        // view fields stay null until this runs.
        ButterKnife.bind(this, view);
    }

    public void setImage(int resId){
        imageEmpty.setImageResource(resId);
    }

    public void setText(String text) {
        // Null or empty text is ignored, so the label keeps whatever it showed before.
        if (TextUtils.isEmpty(text)){
            return;
        }
        this.text = text;
        tvWarm.setText(text);
    }
}
