package io.agora.education.classroom;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torrenix.doctor.R;

/**
 * The earlier large-class screen's views (countdown, cover, live and not-live notices, title
 * bar), bound by LargeClassActivity_ViewBinding; LargeClassActivity2 is the screen in use.
 */
public abstract class LargeClassActivity extends BaseClassActivity {
    @BindView(R.id.tv_count_down) TextView tv_count_down;
    @BindView(R.id.layout_countdown) ViewGroup layout_countdown;
    @BindView(R.id.iv_cover) ImageView iv_cover;
    @BindView(R.id.layout_in_living_remind) RelativeLayout layout_in_living_remind;
    @BindView(R.id.tv_in_living_remind_msg) TextView tv_in_living_remind_msg;
    @BindView(R.id.layout__not_in_living_remind) RelativeLayout layout__not_in_living_remind;
    @BindView(R.id.tv_not_in_living_remind_msg) TextView tv_not_in_living_remind_msg;
    @BindView(R.id.layout_title) RelativeLayout layout_title;
}
