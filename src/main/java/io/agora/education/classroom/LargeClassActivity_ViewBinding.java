/*
 * Binds the large-class activity's countdown, cover, live-reminder and title views from a root
 * view onto the activity's fields. It builds on the base class binding, whose constructor runs
 * first, so the base fields are bound before these. unbind reverses the work in the opposite
 * order: it refuses a second call, clears this class's fields and then hands over to the base
 * unbind.
 */
package io.agora.education.classroom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class LargeClassActivity_ViewBinding extends BaseClassActivity_ViewBinding {
    private LargeClassActivity target;

    @UiThread
    public LargeClassActivity_ViewBinding(LargeClassActivity target) {
        // The one-argument form uses the window's decor view as the root, so every lookup searches
        // the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LargeClassActivity_ViewBinding(LargeClassActivity target, View source) {
        // The base binding must run first because Java requires the super call before any other
        // statement; base fields are therefore set before the ones below.
        super(target, source);

        this.target = target;

        // findRequiredViewAsType fails with an exception when the view is absent or of another
        // type, and the quoted field description appears in that error message.
        target.tv_count_down = Utils.findRequiredViewAsType(source, 2131298301, "field 'tv_count_down'", TextView.class);
        target.layout_countdown = Utils.findRequiredViewAsType(source, R.id.layout_countdown, "field 'layout_countdown'", ViewGroup.class);
        target.iv_cover = Utils.findRequiredViewAsType(source, 2131297105, "field 'iv_cover'", ImageView.class);
        target.layout_in_living_remind = Utils.findRequiredViewAsType(source, R.id.layout_in_living_remind, "field 'layout_in_living_remind'", RelativeLayout.class);
        target.tv_in_living_remind_msg = Utils.findRequiredViewAsType(source, R.id.tv_in_living_remind_msg, "field 'tv_in_living_remind_msg'", TextView.class);
        target.layout__not_in_living_remind = Utils.findRequiredViewAsType(source, R.id.layout__not_in_living_remind, "field 'layout__not_in_living_remind'", RelativeLayout.class);
        target.tv_not_in_living_remind_msg = Utils.findRequiredViewAsType(source, R.id.tv_not_in_living_remind_msg, "field 'tv_not_in_living_remind_msg'", TextView.class);
        target.layout_title = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layout_title'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        LargeClassActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of silently
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_count_down = null;
        target.layout_countdown = null;
        target.iv_cover = null;
        target.layout_in_living_remind = null;
        target.tv_in_living_remind_msg = null;
        target.layout__not_in_living_remind = null;
        target.tv_not_in_living_remind_msg = null;
        target.layout_title = null;

        // The base unbind runs last, after this class's own fields are cleared.
        super.unbind();
    }
}
