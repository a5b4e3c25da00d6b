/*
 * An empty-state block inflated from empty_short_layout that binds an image, a message, the
 * wrapping layout and a progress bar through ButterKnife. Each constructor inflates and binds
 * before returning. setText ignores null or empty input; otherwise it updates both the message
 * shown and emptyText.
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

public class ListShortEmptyView extends LinearLayout {

    @BindView(R.id.notice_img)
    ImageView imageEmpty;

    @BindView(R.id.notice_text)
    TextView tvWarm;

    @BindView(R.id.empty_view)
    LinearLayout emptyView;

    @BindView(R.id.notice_loading)
    ProgressBar noticeLoading;

    /**
     * Starts as a fixed placeholder and is replaced by each non-empty text passed to setText.
     */
    private String emptyText = "暂无数据";

    private void initView() {

        View view = View.inflate(getContext(), R.layout.empty_short_layout, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this, view);
    }

    public void setImage(int id) {
        imageEmpty.setImageResource(id);
    }

    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        emptyText = text;
        tvWarm.setText(text);
    }

    public ListShortEmptyView(Context context) {
        super(context);
        initView();
    }

    public ListShortEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ListShortEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
