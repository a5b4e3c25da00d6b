/*
 * Empty-state view for a chat list: every constructor inflates chat_empty_layout into this
 * LinearLayout at full size and binds its image and text views with ButterKnife. After that the
 * setters change the icon, its visibility and the message.
 */
package io.agora.education.widget;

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

public class ChatListEmptyView extends LinearLayout {

    @BindView(R.id.notice_img)
    ImageView imageEmpty;

    @BindView(R.id.notice_text)
    TextView tvWarm;

    public ChatListEmptyView(Context context) {
        super(context);
        init();
    }

    public ChatListEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatListEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View v = View.inflate(getContext(), R.layout.chat_empty_layout, null);
        addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // v is passed as the view source, so the ids are looked up inside the inflated child
        // rather than in this container.
        ButterKnife.bind(this, v);
    }

    public void setImage(int resId){
        imageEmpty.setImageResource(resId);
    }

    public void setImageVisibility(int visibility){
        imageEmpty.setVisibility(visibility);
    }

    public void setText(String text){
        // Null or empty text is ignored, leaving the message from the layout or an earlier call in
        // place.
        if(TextUtils.isEmpty(text)) return;
        tvWarm.setText(text);
    }
}
