/*
 * Connects ConsultationRoomActivity's layout views to 32 of its fields and sends clicks from four
 * views to its onClick, which must tell them apart by view id. Ids come through both the imported
 * R and the fully qualified com.torrenix.doctor.R, which are the same class, so either form
 * resolves the same id. unbind nulls every field and detaches every listener, and may run only
 * once.
 */
package com.torrenix.doctor2.module.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.basics.view.widget.CircleImageView;
import com.torrenix.doctor.R;
import com.youth.banner.Banner;

import per.wsj.library.AndRatingBar;

public class ConsultationRoomActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses the null to detect a repeated call.
     */
    private ConsultationRoomActivity target;

    /**
     * The four clickable views are held only so unbind can remove their listeners; the
     * historical-task row has no activity field, so this is its only reference.
     */
    private View viewScoreDetailEntry;
    private View viewAllTask;
    private View viewTvRight;
    private View viewSwitchHistoricalTask;

    /**
     * Lookups run in order; a missing id or wrong view class throws at that point, leaving earlier
     * fields assigned and later ones null.
     */
    @UiThread
    public ConsultationRoomActivity_ViewBinding(final ConsultationRoomActivity target, View source) {
        this.target = target;

        View view;
        // The status-bar root is bound as a plain ViewGroup, so any container type in the layout
        // satisfies the cast.
        target.rootStatusBar = Utils.findRequiredViewAsType(source, R.id.root_statusBar, "field 'rootStatusBar'", ViewGroup.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // tvRight both fills a field and gets a click listener, so findRequiredView plus castView
        // replaces the single typed lookup used for plain fields.
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onClick'");
        target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
        viewTvRight = view;
        // Each listener captures target and forwards to onClick; the debouncing base class drops
        // rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rvVipEntry = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.rv_doctor_vip_entry, "field 'rvVipEntry'", RecyclerView.class);
        // rvTaskList is bound to the generic recycler_view id rather than one named after the
        // field, so the layout must keep that id.
        target.rvTaskList = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.recycler_view, "field 'rvTaskList'", RecyclerView.class);
        target.banner = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.banner, "field 'banner'", Banner.class);
        target.tvDoctorEffect = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_doctor_vip_effect, "field 'tvDoctorEffect'", TextView.class);
        target.imgDoctorPhoto = Utils.findRequiredViewAsType(source, R.id.img_doctor_photo, "field 'imgDoctorPhoto'", CircleImageView.class);
        target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
        target.tvDoctorTitle = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.doctor_title, "field 'tvDoctorTitle'", TextView.class);
        // The star rating is the AndRatingBar library class, so the layout must use that class or
        // the typed lookup fails.
        target.arDoctorLevelStar = Utils.findRequiredViewAsType(source, R.id.ar_doctor_level_star, "field 'arDoctorLevelStar'", AndRatingBar.class);
        target.pbDoctorLevelShow = Utils.findRequiredViewAsType(source, R.id.pb_doctor_level_show, "field 'pbDoctorLevelShow'", ProgressBar.class);
        // The description names the field tv_doctor_score_detail_entry as the activity declares
        // it; it only appears in the error if the id is missing.
        view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.tv_doctor_score_detail_entry, "field 'tv_doctor_score_detail_entry' and method 'onClick'");
        target.tv_doctor_score_detail_entry = Utils.castView(view, com.torrenix.doctor.R.id.tv_doctor_score_detail_entry, "field 'tv_doctor_score_detail_entry'", TextView.class);
        viewScoreDetailEntry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.tvAllTask, "field 'tvAllTask' and method 'onClick'");
        target.tvAllTask = Utils.castView(view, com.torrenix.doctor.R.id.tvAllTask, "field 'tvAllTask'", TextView.class);
        viewAllTask = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvCurScoreShow = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_doctor_cur_score_show, "field 'tvCurScoreShow'", TextView.class);
        target.tvMargin = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_doctor_margin, "field 'tvMargin'", TextView.class);
        // The level, star and score views form five parallel rows numbered 1 to 5; adding or
        // removing a row means editing the activity fields, these lookups and the matching lines
        // in unbind together.
        target.tvDocLevel1 = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_doctor_level_1, "field 'tvDocLevel1'", TextView.class);
        target.tvDocLevel2 = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_doctor_level_2, "field 'tvDocLevel2'", TextView.class);
        target.tvDocLevel3 = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_doctor_level_3, "field 'tvDocLevel3'", TextView.class);
        target.tvDocLevel4 = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_doctor_level_4, "field 'tvDocLevel4'", TextView.class);
        target.tvDocLevel5 = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_doctor_level_5, "field 'tvDocLevel5'", TextView.class);
        target.imgDocStar1 = Utils.findRequiredViewAsType(source, R.id.img_doctor_1_star, "field 'imgDocStar1'", ImageView.class);
        target.imgDocStar2 = Utils.findRequiredViewAsType(source, R.id.img_doctor_2_star, "field 'imgDocStar2'", ImageView.class);
        target.imgDocStar3 = Utils.findRequiredViewAsType(source, R.id.img_doctor_3_star, "field 'imgDocStar3'", ImageView.class);
        target.imgDocStar4 = Utils.findRequiredViewAsType(source, R.id.img_doctor_4_star, "field 'imgDocStar4'", ImageView.class);
        target.imgDocStar5 = Utils.findRequiredViewAsType(source, R.id.img_doctor_5_star, "field 'imgDocStar5'", ImageView.class);
        target.tvDocScore1 = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_doctor_score_1, "field 'tvDocScore1'", TextView.class);
        target.tvDocScore2 = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_doctor_score_2, "field 'tvDocScore2'", TextView.class);
        target.tvDocScore3 = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_doctor_score_3, "field 'tvDocScore3'", TextView.class);
        target.tvDocScore4 = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_doctor_score_4, "field 'tvDocScore4'", TextView.class);
        target.tvDocScore5 = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_doctor_score_5, "field 'tvDocScore5'", TextView.class);
        // vProgEnding is kept as a plain View, so no cast is applied and any view type fits.
        target.vProgEnding = Utils.findRequiredView(source, com.torrenix.doctor.R.id.view_progressbar_ending, "field 'vProgEnding'");
        // This row is bound for its click only, which is why the description names a method and no
        // field.
        view = Utils.findRequiredView(source, R.id.rl_switch_historical_task, "method 'onClick'");
        viewSwitchHistoricalTask = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * CallSuper requires an overriding subclass to call this; the null check makes a second call
     * throw before the nulled view fields are touched.
     */
    @Override
    @CallSuper
    public void unbind() {
        ConsultationRoomActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Every field is nulled so the activity no longer holds the inflated views through this
        // binding.
        target.rootStatusBar = null;
        target.tvTitle = null;
        target.tvRight = null;
        target.rvVipEntry = null;
        target.rvTaskList = null;
        target.banner = null;
        target.tvDoctorEffect = null;
        target.imgDoctorPhoto = null;
        target.tvDoctorName = null;
        target.tvDoctorTitle = null;
        target.arDoctorLevelStar = null;
        target.pbDoctorLevelShow = null;
        target.tv_doctor_score_detail_entry = null;
        target.tvAllTask = null;
        target.tvCurScoreShow = null;
        target.tvMargin = null;
        target.tvDocLevel1 = null;
        target.tvDocLevel2 = null;
        target.tvDocLevel3 = null;
        target.tvDocLevel4 = null;
        target.tvDocLevel5 = null;
        target.imgDocStar1 = null;
        target.imgDocStar2 = null;
        target.imgDocStar3 = null;
        target.imgDocStar4 = null;
        target.imgDocStar5 = null;
        target.tvDocScore1 = null;
        target.tvDocScore2 = null;
        target.tvDocScore3 = null;
        target.tvDocScore4 = null;
        target.tvDocScore5 = null;
        target.vProgEnding = null;

        // The listeners capture target, so removing them drops the views' route back to the
        // activity; each view field is nulled after its listener is removed.
        viewTvRight.setOnClickListener(null);
        viewTvRight = null;
        viewScoreDetailEntry.setOnClickListener(null);
        viewScoreDetailEntry = null;
        viewAllTask.setOnClickListener(null);
        viewAllTask = null;
        viewSwitchHistoricalTask.setOnClickListener(null);
        viewSwitchHistoricalTask = null;
    }
}
