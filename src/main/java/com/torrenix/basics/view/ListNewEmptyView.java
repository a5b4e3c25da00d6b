/*
 * An empty-state block like the other list empty views, but inflated from empty_layout_new and
 * offering only an image setter and a text setter. Each constructor inflates the layout, adds it
 * at full size, and binds the image and message through ButterKnife before returning, so the
 * setters can be called at once.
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

public class ListNewEmptyView extends LinearLayout {

    @BindView(R.id.notice_img)
    ImageView imageEmpty;

    @BindView(R.id.notice_text)
    TextView tvWarm;

    private void initView() {
        View view = View.inflate(getContext(), R.layout.empty_layout_new, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this, view);

    }

    public void setImage(int id) {
        imageEmpty.setImageResource(id);
    }

    /**
     * Null or empty text is ignored, so the layout's own message remains.
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        tvWarm.setText(text);
    }

    public ListNewEmptyView(Context context) {
        super(context);
        initView();
    }

    public ListNewEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ListNewEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
