/*
 * An empty-state block built from empty_contact_layout, holding an image, a message and a
 * clickable contact view. Every constructor inflates that layout, adds it to fill this view and
 * binds the three fields through ButterKnife, so the setters work right after construction.
 * setText ignores null or empty text and leaves whatever the layout shows.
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

public class ListEmptyContactPatientView extends LinearLayout {

    @BindView(R.id.notice_img)
    ImageView imageEmpty;

    @BindView(R.id.notice_text)
    TextView tvWarm;

    @BindView(R.id.contact_my_patient)
    TextView contact;

    /**
     * Inflates without a parent, then adds the view with match-parent size, so these params
     * replace the layout root's own.
     */
    private void initView() {
        View view = View.inflate(getContext(), R.layout.empty_contact_layout, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this, view);
    }

    public void setImage(int id) {
        imageEmpty.setImageResource(id);
    }

    public void setImageVisibility(int visibility) {
        imageEmpty.setVisibility(visibility);
    }

    /**
     * Only the contact view gets the listener; the image and message stay unclickable through this
     * method.
     */
    public void setOnContactClickListener(OnClickListener listener) {
        contact.setOnClickListener(listener);
    }

    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        tvWarm.setText(text);
    }

    public ListEmptyContactPatientView(Context context) {
        super(context);
        initView();
    }

    public ListEmptyContactPatientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ListEmptyContactPatientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
