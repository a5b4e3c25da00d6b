/*
 * An empty-state block inflated from empty_layout, with an image and a message bound through
 * ButterKnife. The plain constructors only inflate and bind. The extra constructor also sets the
 * image and, when the text is not empty, the message. setText skips null or empty input, so the
 * layout's default message stays.
 */
package com.torrenix.basics.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.doctor.R;

public class ListEmptyView extends LinearLayout {

    @BindView(R.id.notice_img)
    ImageView imageEmpty;

    @BindView(R.id.notice_text)
    TextView tvWarm;

    private void initView() {
        View view = View.inflate(getContext(), R.layout.empty_layout, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this, view);
    }

    public void setImage(int id) {
        imageEmpty.setImageResource(id);
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setImageVisibility(int visibility) {
        imageEmpty.setVisibility(visibility);
    }


    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        tvWarm.setText(text);
    }

    /**
     * The early return only skips the text. The image is already set by then, so a null text still
     * gives a view with the chosen image.
     */
    public ListEmptyView(Context context, int imageId, String text) {
        super(context);
        initView();
        imageEmpty.setImageResource(imageId);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        tvWarm.setText(text);
    }

    public ListEmptyView(Context context) {
        super(context);
        initView();
    }

    public ListEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ListEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
