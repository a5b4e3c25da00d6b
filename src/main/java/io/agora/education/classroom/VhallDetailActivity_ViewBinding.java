/*
 * Binds the activity's annotated view fields by id through ButterKnife and clears them again on
 * unbind. The short constructor searches the window's decor view; the long one searches any view
 * that contains the eight ids. Each binding can be unbound only once, because unbind empties the
 * target reference before nulling the fields.
 */
package io.agora.education.classroom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;
import com.torrenix.doctor2.module.education.view.VhallLiveUnStartView;

public class VhallDetailActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind clears it.
     */
    private VhallDetailActivity target;

    @UiThread
    public VhallDetailActivity_ViewBinding(VhallDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VhallDetailActivity_ViewBinding(VhallDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if the id is missing or the
        // view has a different type.
        target.tv_count_down = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'tv_count_down'", TextView.class);
        target.layout_countdown = Utils.findRequiredViewAsType(source, R.id.layout_countdown, "field 'layout_countdown'", ViewGroup.class);
        target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
        target.layout_in_living_remind = Utils.findRequiredViewAsType(source, R.id.layout_in_living_remind, "field 'layout_in_living_remind'", RelativeLayout.class);
        target.tv_in_living_remind_msg = Utils.findRequiredViewAsType(source, R.id.tv_in_living_remind_msg, "field 'tv_in_living_remind_msg'", TextView.class);
        target.layout__not_in_living_remind = Utils.findRequiredViewAsType(source, R.id.layout__not_in_living_remind, "field 'layout__not_in_living_remind'", VhallLiveUnStartView.class);
        target.tv_not_in_living_remind_msg = Utils.findRequiredViewAsType(source, R.id.tv_not_in_living_remind_msg, "field 'tv_not_in_living_remind_msg'", TextView.class);
        target.layout_title = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layout_title'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VhallDetailActivity target = this.target;
        // A second unbind finds target null and throws instead of doing nothing.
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
    }
}
