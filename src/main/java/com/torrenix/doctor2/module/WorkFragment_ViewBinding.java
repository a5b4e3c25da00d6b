/*
 * Connects the views of a WorkFragment layout to the fragment's fields and sends taps on
 * twenty-one of those views to the fragment's single onClick method. The constructor does all the
 * lookups, casts and listener wiring in one pass, and unbind later undoes it. The two methods
 * share the target reference and the saved click views: the constructor fills them, and unbind
 * reads and then clears them. Each instance can be unbound only once. After unbind, neither the
 * fragment nor this object keeps a reference to the bound views.
 */
package com.torrenix.doctor2.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.basics.view.widget.CircleImageView;
import com.torrenix.doctor.R;
import com.torrenix.doctor2.module.work.ui.view.VerticalMarqueeLayout;
import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;
import com.youth.banner.Banner;

import net.lucode.hackware.magicindicator.MagicIndicator;

import per.wsj.library.AndRatingBar;

/**
 * Keeps the fragment and every view that got a click listener, because unbind has to reach those
 * views again to detach their listeners.
 */
public class WorkFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first thing in unbind, so a null value means the bindings
   * have already been released.
   */
  private WorkFragment target;

  /**
   * Each viewX field holds the view whose listener unbind must remove. Some of these views, such
   * as the customer service one, have no field on the fragment, so this is the only reference to
   * them.
   */
  private View viewNotice;

  private View viewDoctorPhoto;

  private View viewDoctorAuth;

  private View viewMyCard;

  private View viewMedicationRecommended;

  private View viewPatientManage;

  private View viewPatientConsultation;

  private View viewShowTodoLast;

  private View viewMoreGuide;

  private View viewAuthentication;

  private View viewDoctorVipEntry;

  private View viewContactDoctor;

  private View viewCustomerService;

  private View viewDoctorHeader;

  private View viewInvitePatient;

  private View viewScan;

  private View viewScanCount;

  private View viewPrescribingCount;

  private View viewPatientCount;

  private View viewNotHand;

  private View viewInHand;

  @UiThread
  public WorkFragment_ViewBinding(final WorkFragment target, View source) {
    this.target = target;

    // One local variable is reused for every view that needs both a field and a listener, so each
    // view is looked up only once.
    View view;
    target.rootStatusBar = Utils.findRequiredViewAsType(source, R.id.rootStatusBar, "field 'rootStatusBar'", LinearLayout.class);
    target.iv_patient_consultation = Utils.findRequiredViewAsType(source, R.id.iv_patient_consultation, "field 'iv_patient_consultation'", ImageView.class);
    // Stored as a plain View with no cast, so any widget type under this id is accepted.
    target.view_consultation_red_dot = Utils.findRequiredView(source, R.id.view_consultation_red_dot, "field 'view_consultation_red_dot'");
    // The description covers both the field and the click method, so a lookup failure reports both
    // bindings.
    view = Utils.findRequiredView(source, R.id.iv_notice, "field 'iv_notice' and method 'onClick'");
    // castView checks the already-found view against the declared type instead of searching the
    // hierarchy a second time.
    target.iv_notice = Utils.castView(view, R.id.iv_notice, "field 'iv_notice'", ImageView.class);
    // Saved before the listener is attached so that unbind can clear this exact listener later.
    viewNotice = view;
    // DebouncingOnClickListener drops taps that follow each other too quickly. The anonymous class
    // captures target, so the view holds the fragment until the listener is removed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every tap in this file goes to the same onClick, which has to tell the sources apart by
        // the View it receives.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.doctor_photo, "field 'doctor_photo' and method 'onClick'");
    target.doctor_photo = Utils.castView(view, R.id.doctor_photo, "field 'doctor_photo'", CircleImageView.class);
    viewDoctorPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only text fields get no listener and no saved reference, because nothing needs to be
    // detached from them at unbind.
    target.tv_doctor_name = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tv_doctor_name'", TextView.class);
    target.tv_doctor_team = Utils.findRequiredViewAsType(source, R.id.tv_doctor_team, "field 'tv_doctor_team'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_doctor_auth, "field 'tv_doctor_auth' and method 'onClick'");
    target.tv_doctor_auth = Utils.castView(view, R.id.tv_doctor_auth, "field 'tv_doctor_auth'", TextView.class);
    viewDoctorAuth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_welcome_tips = Utils.findRequiredViewAsType(source, R.id.tv_welcome_tips, "field 'tv_welcome_tips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_my_card, "field 'tv_my_card' and method 'onClick'");
    target.tv_my_card = Utils.castView(view, R.id.tv_my_card, "field 'tv_my_card'", TextView.class);
    viewMyCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_scan_count = Utils.findRequiredViewAsType(source, R.id.tv_scan_count, "field 'tv_scan_count'", TextView.class);
    target.tv_prescribing_count = Utils.findRequiredViewAsType(source, R.id.tv_prescribing_count, "field 'tv_prescribing_count'", TextView.class);
    target.tv_patient_count = Utils.findRequiredViewAsType(source, R.id.tv_patient_count, "field 'tv_patient_count'", TextView.class);
    target.tv_inquiry_accept_count = Utils.findRequiredViewAsType(source, R.id.tv_inquiry_accept_count, "field 'tv_inquiry_accept_count'", TextView.class);
    // The recommended-medication row, patient management row and consultation row all use
    // LinearLayout as their click targets.
    view = Utils.findRequiredView(source, R.id.ll_medication_recommended, "field 'll_medication_recommended' and method 'onClick'");
    target.ll_medication_recommended = Utils.castView(view, R.id.ll_medication_recommended, "field 'll_medication_recommended'", LinearLayout.class);
    viewMedicationRecommended = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_patient_manage, "field 'll_patient_manage' and method 'onClick'");
    target.ll_patient_manage = Utils.castView(view, R.id.ll_patient_manage, "field 'll_patient_manage'", LinearLayout.class);
    viewPatientManage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_patient_consultation, "field 'll_patient_consultation' and method 'onClick'");
    target.ll_patient_consultation = Utils.castView(view, R.id.ll_patient_consultation, "field 'll_patient_consultation'", LinearLayout.class);
    viewPatientConsultation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_show_todo_last, "field 'tv_show_todo_last' and method 'onClick'");
    target.tv_show_todo_last = Utils.castView(view, R.id.tv_show_todo_last, "field 'tv_show_todo_last'", TextView.class);
    viewShowTodoLast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // rv_entry, rv_introduce and rv_guide_list are bound here only as RecyclerView instances.
    // Their adapters are set up somewhere else.
    target.rv_entry = Utils.findRequiredViewAsType(source, R.id.rv_entry, "field 'rv_entry'", RecyclerView.class);
    target.rv_introduce = Utils.findRequiredViewAsType(source, R.id.rv_introduce, "field 'rv_introduce'", RecyclerView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.ll_hot_activity = Utils.findRequiredViewAsType(source, R.id.ll_hot_activity, "field 'll_hot_activity'", CardView.class);
    target.marquee_root = Utils.findRequiredViewAsType(source, R.id.marquee_root, "field 'marquee_root'", VerticalMarqueeLayout.class);
    target.ll_task = Utils.findRequiredViewAsType(source, R.id.ll_task, "field 'll_task'", LinearLayout.class);
    target.ll_guide_list = Utils.findRequiredViewAsType(source, R.id.ll_guide_list, "field 'll_guide_list'", LinearLayout.class);
    target.rv_guide_list = Utils.findRequiredViewAsType(source, R.id.rv_guide_list, "field 'rv_guide_list'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_more_guide, "field 'tv_more_guide' and method 'onClick'");
    target.tv_more_guide = Utils.castView(view, R.id.tv_more_guide, "field 'tv_more_guide'", TextView.class);
    viewMoreGuide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The field iv_scan is bound to the id rl_iv_scan as a RelativeLayout. The id iv_scan itself
    // is bound further down with only a click listener and no field.
    target.iv_scan = Utils.findRequiredViewAsType(source, R.id.rl_iv_scan, "field 'iv_scan'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_authentication, "field 'rl_authentication' and method 'onClick'");
    // RRelativeLayout comes from the ruffian widget library, so the fragment field must be
    // declared with that type or a supertype of it.
    target.rl_authentication = Utils.castView(view, R.id.rl_authentication, "field 'rl_authentication'", RRelativeLayout.class);
    viewAuthentication = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.vipBannerNews = Utils.findRequiredViewAsType(source, R.id.vip_banner_news, "field 'vipBannerNews'", VerticalMarqueeLayout.class);
    // The field name doctorVIPArea differs from its id ll_doctor_vip_entry. The description
    // strings use the field name, so error messages will show doctorVIPArea.
    view = Utils.findRequiredView(source, R.id.ll_doctor_vip_entry, "field 'doctorVIPArea' and method 'onClick'");
    target.doctorVIPArea = Utils.castView(view, R.id.ll_doctor_vip_entry, "field 'doctorVIPArea'", LinearLayout.class);
    viewDoctorVipEntry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The same naming split applies here: the id rl_contact_doctor fills the field
    // doctorVIPAssistant.
    view = Utils.findRequiredView(source, R.id.rl_contact_doctor, "field 'doctorVIPAssistant' and method 'onClick'");
    target.doctorVIPAssistant = Utils.castView(view, R.id.rl_contact_doctor, "field 'doctorVIPAssistant'", RelativeLayout.class);
    viewContactDoctor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // AndRatingBar comes from per.wsj.library. A view of any other class under rb_vip_level_star
    // makes the cast fail.
    target.doctorVIPStar = Utils.findRequiredViewAsType(source, R.id.rb_vip_level_star, "field 'doctorVIPStar'", AndRatingBar.class);
    target.doctorVIPName = Utils.findRequiredViewAsType(source, R.id.tv_vip_level_name, "field 'doctorVIPName'", TextView.class);
    target.tv_zhiye_info = Utils.findRequiredViewAsType(source, R.id.tv_zhiye_info, "field 'tv_zhiye_info'", TextView.class);
    target.ll_zhiye_info = Utils.findRequiredViewAsType(source, R.id.ll_zhiye_info, "field 'll_zhiye_info'", LinearLayout.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.work_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.tv_work_room = Utils.findRequiredViewAsType(source, R.id.tv_work_room, "field 'tv_work_room'", TextView.class);
    target.ll_work_room = Utils.findRequiredViewAsType(source, R.id.ll_work_room, "field 'll_work_room'", LinearLayout.class);
    // The not-handled and in-handling counters are RTextView fields. Their parent rows ll_nothand
    // and ll_inhand are wired for clicks near the end of the constructor.
    target.nothand_num = Utils.findRequiredViewAsType(source, R.id.nothand_num, "field 'nothand_num'", RTextView.class);
    target.inhand_num = Utils.findRequiredViewAsType(source, R.id.inhand_num, "field 'inhand_num'", RTextView.class);
    target.ll_entry = Utils.findRequiredViewAsType(source, R.id.ll_entry, "field 'll_entry'", LinearLayout.class);
    target.titleInfo = Utils.findRequiredViewAsType(source, R.id.titleInfo, "field 'titleInfo'", LinearLayout.class);
    // This tap target has no fragment field, so the description mentions only the method, and
    // viewCustomerService is the only place that keeps the view.
    view = Utils.findRequiredView(source, R.id.tv_customer_service, "method 'onClick'");
    viewCustomerService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_doctor_header, "method 'onClick'");
    viewDoctorHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The id ll_invate_patient is used exactly as the layout spells it. Renaming it in one place
    // only would make this lookup throw.
    view = Utils.findRequiredView(source, R.id.ll_invate_patient, "method 'onClick'");
    viewInvitePatient = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This is the id iv_scan, which is a different view from rl_iv_scan, the one bound to the
    // field iv_scan. Only this view forwards taps.
    view = Utils.findRequiredView(source, R.id.iv_scan, "method 'onClick'");
    viewScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The scan, prescribing and patient count rows are click targets. Their number labels were
    // bound earlier as separate TextView fields.
    view = Utils.findRequiredView(source, R.id.ll_scan_count, "method 'onClick'");
    viewScanCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_prescribing_count, "method 'onClick'");
    viewPrescribingCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_patient_count, "method 'onClick'");
    viewPatientCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_nothand, "method 'onClick'");
    viewNotHand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This is the last click binding. Its saved view is cleared last in unbind as well.
    view = Utils.findRequiredView(source, R.id.ll_inhand, "method 'onClick'");
    viewInHand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The reference is copied to a local so that the field can be nulled right away while the rest
    // of the method still uses the fragment.
    WorkFragment target = this.target;
    // A second call fails immediately instead of acting on cleared state. For example, calling
    // unbind twice throws on the second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is cleared before any other work, so even if a later step fails, a repeated unbind
    // still gets the "already cleared" error.
    this.target = null;

    // Nulling the fragment's view fields stops the fragment from keeping the old view tree
    // reachable after that tree is discarded.
    target.rootStatusBar = null;
    target.iv_patient_consultation = null;
    target.view_consultation_red_dot = null;
    target.iv_notice = null;
    target.doctor_photo = null;
    target.tv_doctor_name = null;
    target.tv_doctor_team = null;
    target.tv_doctor_auth = null;
    target.tv_welcome_tips = null;
    target.tv_my_card = null;
    target.tv_scan_count = null;
    target.tv_prescribing_count = null;
    target.tv_patient_count = null;
    target.tv_inquiry_accept_count = null;
    target.ll_medication_recommended = null;
    target.ll_patient_manage = null;
    target.ll_patient_consultation = null;
    target.tv_show_todo_last = null;
    target.rv_entry = null;
    target.rv_introduce = null;
    target.banner = null;
    target.ll_hot_activity = null;
    target.marquee_root = null;
    target.ll_task = null;
    target.ll_guide_list = null;
    target.rv_guide_list = null;
    target.tv_more_guide = null;
    target.iv_scan = null;
    target.rl_authentication = null;
    target.vipBannerNews = null;
    target.doctorVIPArea = null;
    target.doctorVIPAssistant = null;
    target.doctorVIPStar = null;
    target.doctorVIPName = null;
    target.tv_zhiye_info = null;
    target.ll_zhiye_info = null;
    target.magicIndicator = null;
    target.tv_work_room = null;
    target.ll_work_room = null;
    target.nothand_num = null;
    target.inhand_num = null;
    target.ll_entry = null;
    target.titleInfo = null;

    // Removing each listener breaks the link from the view back to the fragment that the anonymous
    // DebouncingOnClickListener captured. The saved field is then nulled so that this object does
    // not hold the view either.
    viewNotice.setOnClickListener(null);
    viewNotice = null;
    viewDoctorPhoto.setOnClickListener(null);
    viewDoctorPhoto = null;
    viewDoctorAuth.setOnClickListener(null);
    viewDoctorAuth = null;
    viewMyCard.setOnClickListener(null);
    viewMyCard = null;
    viewMedicationRecommended.setOnClickListener(null);
    viewMedicationRecommended = null;
    viewPatientManage.setOnClickListener(null);
    viewPatientManage = null;
    viewPatientConsultation.setOnClickListener(null);
    viewPatientConsultation = null;
    viewShowTodoLast.setOnClickListener(null);
    viewShowTodoLast = null;
    viewMoreGuide.setOnClickListener(null);
    viewMoreGuide = null;
    viewAuthentication.setOnClickListener(null);
    viewAuthentication = null;
    viewDoctorVipEntry.setOnClickListener(null);
    viewDoctorVipEntry = null;
    viewContactDoctor.setOnClickListener(null);
    viewContactDoctor = null;
    // These views were never stored on the fragment, so this is the only cleanup they get.
    viewCustomerService.setOnClickListener(null);
    viewCustomerService = null;
    viewDoctorHeader.setOnClickListener(null);
    viewDoctorHeader = null;
    viewInvitePatient.setOnClickListener(null);
    viewInvitePatient = null;
    viewScan.setOnClickListener(null);
    viewScan = null;
    viewScanCount.setOnClickListener(null);
    viewScanCount = null;
    viewPrescribingCount.setOnClickListener(null);
    viewPrescribingCount = null;
    viewPatientCount.setOnClickListener(null);
    viewPatientCount = null;
    viewNotHand.setOnClickListener(null);
    viewNotHand = null;
    viewInHand.setOnClickListener(null);
    viewInHand = null;
  }
}
