/*
 * Shows a doctor's star-level consultation room: membership level and score progress, a grid of
 * benefits, a promotional banner and up to six recommended tasks. IntialComponent binds the views,
 * builds the benefit grid and task list, then creates three view models and observes their
 * LiveData. onResume starts every load again each time the screen comes to the front. Results come
 * back through the observers: VIP info goes to bindVipInfo, floor data goes through
 * groupFloorsByType into setupBanner, tasks go to the task adapter, and QR-code info opens a QR
 * widget. Taps on benefits, tasks, banner items and header buttons log an analytics event, then
 * open web pages, app screens or a dialog.
 */
package com.torrenix.doctor2.module.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsTracker;

import recycler.decoration.GridSpacingItemDecoration2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.view.widget.CircleImageView;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor.app.UniSdkHelper;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.DeepLinkRouter;
import com.torrenix.doctor2.core.MultiActivity;
import com.torrenix.doctor2.module.MainActivityV2;
import com.torrenix.doctor2.module.comm.bean.DoctorQrCodeInfo;
import com.torrenix.doctor2.module.comm.bean.EntryItem;
import com.torrenix.doctor2.module.comm.bean.ParentEntryItem;
import com.torrenix.doctor2.module.comm.vm.UserViewModel;
import com.torrenix.doctor2.module.mine.adapter.DoctorVipTaskAdapter;
import com.torrenix.doctor2.module.mine.bean.DoctorVipBeen;
import com.torrenix.doctor2.module.mine.bean.RecommendTask;
import com.torrenix.doctor2.module.mine.vm.RecommendTaskViewModel;
import com.torrenix.doctor2.module.web.WebActivityV2;
import com.torrenix.doctor2.module.work.bean.FloorListBean;
import com.torrenix.doctor2.module.work.ui.ConsultationSetActivity;
import com.torrenix.doctor2.module.work.ui.DoctorQRCodeWidget;
import com.torrenix.doctor2.module.work.vm.WorkViewModel;
import com.torrenix.doctor2.widget.MessageDialog;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chat.push.ImPushManager;
import app.tracking.DateUtils;
import app.common.DensityUtils2;
import app.common.StatusBarUtils;
import app.imageloader.ImageLoaderHolder;

import per.wsj.library.AndRatingBar;

import q.rorbin.badgeview.QBadgeView;

/*
 我的星级诊室
 **/
public class ConsultationRoomActivity extends MultiActivity {

    @BindView(R.id.root_status_bar)
    ViewGroup rootStatusBar;

    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_right)
    TextView tvRight;

    @BindView(R.id.tv_doctor_vip_effect)
    TextView tvDoctorEffect;

    @BindView(R.id.ar_doctor_level_star)
    AndRatingBar arDoctorLevelStar;

    @BindView(R.id.pb_doctor_level_show)
    ProgressBar pbDoctorLevelShow;

    @BindView(R.id.tv_doctor_cur_score_show)
    TextView tvCurScoreShow;

    @BindView(R.id.tv_doctor_margin)
    TextView tvMargin;

    @BindView(R.id.tv_doctor_level_1)
    TextView tvDocLevel1;

    @BindView(R.id.tv_doctor_score_1)
    TextView tvDocScore1;

    @BindView(R.id.tv_doctor_level_2)
    TextView tvDocLevel2;

    @BindView(R.id.tv_doctor_score_2)
    TextView tvDocScore2;

    @BindView(R.id.tv_doctor_level_3)
    TextView tvDocLevel3;

    @BindView(R.id.tv_doctor_score_3)
    TextView tvDocScore3;

    @BindView(R.id.tv_doctor_level_4)
    TextView tvDocLevel4;

    @BindView(R.id.tv_doctor_score_4)
    TextView tvDocScore4;

    @BindView(R.id.tv_doctor_level_5)
    TextView tvDocLevel5;

    @BindView(R.id.tv_doctor_score_5)
    TextView tvDocScore5;

    @BindView(R.id.img_doc_star_1)
    ImageView imgDocStar1;

    @BindView(R.id.img_doc_star_2)
    ImageView imgDocStar2;

    @BindView(R.id.img_doc_star_3)
    ImageView imgDocStar3;

    @BindView(R.id.img_doc_star_4)
    ImageView imgDocStar4;

    @BindView(R.id.img_doc_star_5)
    ImageView imgDocStar5;

    @BindView(R.id.img_doctor_photo)
    CircleImageView imgDoctorPhoto;

    @BindView(R.id.tv_doctor_name)
    TextView tvDoctorName;

    @BindView(R.id.rv_doctor_vip_entry)
    RecyclerView rvVipEntry;

    @BindView(R.id.doctor_title)
    TextView tvDoctorTitle;

    @BindView(R.id.view_progressbar_ending)
    View vProgEnding;

    @BindView(R.id.tv_doctor_score_detail_entry)
    TextView tv_doctor_score_detail_entry;

    @BindView(R.id.banner)
    Banner banner;

    @BindView(R.id.tvAllTask)
    TextView tvAllTask;

    @BindView(R.id.recycler_view)
    RecyclerView rvTaskList;

    /**
     * Backing list of the benefit grid. bindVipInfo replaces it with the server list and hands
     * that same list to the adapter, so the item click handler's benefits.get(position) indexes
     * what is on screen.
     */
    private List<DoctorVipBeen.Benefit> benefits = new ArrayList<>();
    private BaseQuickAdapter vipEntryAdapter;
    private WorkViewModel workViewModel;
    private UserViewModel userViewModel;
    private RecommendTaskViewModel mineViewModel;
    /**
     * URLs of the banner images last handed to the banner adapter. setupBanner compares new data
     * against this to skip rebuilding an unchanged banner.
     */
    private List<String> bannerImageUrls = new ArrayList<>();
    private DoctorVipTaskAdapter taskAdapter;

    /**
     * Every badge created by showBadge is recorded here so onResume can hide it before the data
     * reloads and rebinding adds new ones.
     */
    private List<QBadgeView> badgeViews = new ArrayList<>();


    @Override
    protected String initEventName() {
        return "doctorMembershipPageView_HY_Doc";
    }

    @Override
    protected String initPageName() {
        return "我的星级诊室";
    }


    /**
     * Adds the "source" extra of the launching intent to the page-end event, so the event reports
     * how the page was opened.
     */
    @Override
    protected void trackEndPage() {
        AnalyticsTracker.trackPageEnd(this, mScreenViewEventName,
                "page_name", mPageName, "source", getIntent().getStringExtra("source"));
    }

    /**
     * Sets up the three-column benefit grid and its click handling. It must run before
     * bindVipInfo, which calls setNewData on vipEntryAdapter.
     */
    private void setupVipEntries() {
        rvVipEntry.setLayoutManager(new GridLayoutManager(this, 3));

        // Adds the spacing decoration only if none is attached yet, so calling this method again
        // does not stack spacing.
        if (rvVipEntry.getItemDecorationCount() == 0) {
            GridSpacingItemDecoration2 gridSpacingItemDecoration2 = new GridSpacingItemDecoration2(3, DensityUtils2.dp2px(20, this), DensityUtils2.dp2px(5, this), false);
            rvVipEntry.addItemDecoration(gridSpacingItemDecoration2);
        }


        vipEntryAdapter = new VipEntryAdapter(R.layout.item_vip_entry, benefits);

        rvVipEntry.setAdapter(vipEntryAdapter);

        // On a benefit tap, opens the benefit picture page, logs the tap with the benefit name,
        // and clears the item's "new" tip on the server if it is set.
        vipEntryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The achieved flag goes into the query as 1 or 0. For example, an achieved
                // benefit with id 7 gives the path /benefitPic?id=7&achieveFlag=1, resolved by
                // ApiHosts.getMAiCenterUrl.
                String pic = ApiHosts.getMAiCenterUrl("/benefitPic?id=" + benefits.get(position).id + "&achieveFlag=" +
                        (benefits.get(position).achieveFlag ? 1 : 0));
                WebActivityV2.start(ImPushManager.getApplication(), pic, false);

                DoctorVipBeen.Benefit item = (DoctorVipBeen.Benefit) adapter.getItem(position);
                AnalyticsTracker.getInstance().track("doctorMembershipPageRightButtonClick_HY_Doc",
                        "page_name", "我的星级诊室", "icon_name", item.getName());

                // mineViewModel is created later in IntialComponent than this listener, but it is
                // only read when a tap happens, and by then it is set.
                if (benefits.get(position).newTipFlag) {
                    mineViewModel.updateBenefitTip(benefits.get(position).id);
                }
            }
        });

    }

    /**
     * Sets up the vertical task list, with an empty-state view, and routes a tap on an item's
     * child view by the task's status and jumpUrl.
     */
    private void setupTaskList() {
        taskAdapter = new DoctorVipTaskAdapter(R.layout.v2_vip_task_item);
        rvTaskList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvTaskList.setAdapter(taskAdapter);
        // The empty view is inflated without a parent and given its own notice text.
        // setHeaderAndEmpty(true) lets the adapter show it alongside any header.
        View emptyView = getLayoutInflater().inflate(R.layout.view_meeting_list_empty, null);
        TextView noticeText = emptyView.findViewById(R.id.notice_text);
        noticeText.setText("暂无任务哦~");
        taskAdapter.setEmptyView(emptyView);
        taskAdapter.setHeaderAndEmpty(true);
        taskAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            RecommendTask item = (RecommendTask) adapter.getItem(position);
            AnalyticsTracker.getInstance().track("doctorMembershipPageTaskButtonClick_HY_Doc",
                    "page_name", "我的星级诊室", "icon_name", item.name);

            // Status "2" marks a finished task and only shows the completion dialog. Any other
            // status tries to navigate, and a task with an empty jumpUrl does nothing.
            if ("2".equals(item.status)) {
                //已经完成任务
                showCompleteTaskDialog();
            } else {
                //未完成
                Bundle args = new Bundle();
                if (!TextUtils.isEmpty(item.jumpUrl)) {
                    if ("native://work/mypatients".equals(item.jumpUrl)) {
                        try {
                            // MainActivityV2 is told which tab to show through the "mainTab"
                            // extra. The "from" extra marks the request as coming from a web-style
                            // link.
                            Intent intent = new Intent(this, MainActivityV2.class);
                            intent.putExtra("mainTab", "/main/patient");
                            intent.putExtra("from", "h5");
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return;
                    }


                    if ("native://diseaseCenter".equals(item.jumpUrl)) {
                        try {
                            Intent intent = new Intent(this, MainActivityV2.class);
                            intent.putExtra("mainTab", "/main/diseaseCenter");
                            intent.putExtra("from", "h5");
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return;
                    }

                    if (item.jumpUrl.equals("native://bank")) {
                        startActivity(new Intent(this, MyBankCardListActivity.class));
                        return;
                    }

                    if (item.jumpUrl.equals("native://work/consulateset")) {
                        startActivity(new Intent(this, ConsultationSetActivity.class));
                        return;
                    }


                    // Inviting patients starts a QR-code fetch and opens nothing yet. The
                    // qrCodeInfo observer set up in IntialComponent shows the QR widget once the
                    // data arrives.
                    if (item.jumpUrl.equals("native://invitePatient")) {
                        userViewModel.fetchDoctorQrCode(false);
                        return;
                    }

                    String jumpUrl = "";
                    if (item.jumpUrl.contains(".")) {
                        if (item.jumpUrl.startsWith("http")) {
                            jumpUrl = item.jumpUrl;
                        } else {
                            jumpUrl = "http://" + item.jumpUrl;
                        }

                    } else {
                        // A value with no dot is kept as is if it starts with native:. Otherwise
                        // it is treated as a path on the ApiHosts.getMAiCenterUrl host; for
                        // example, "/growth" becomes a full URL on that host.
                        if (item.jumpUrl.startsWith("native:")) {
                            jumpUrl = item.jumpUrl;
                        } else if (item.jumpUrl.startsWith("uniapp:")) {
                            String url = item.jumpUrl.replace("uniapp://", "");
                            UniSdkHelper.INSTANCE.openUniApp(BaseApp.getContext(), url);
                        } else {
                            jumpUrl = ApiHosts.getMAiCenterUrl(item.jumpUrl);
                        }

                    }

                    // All routes that did not return above end here. args is always an empty
                    // Bundle.
                    DeepLinkRouter.open(this, jumpUrl, args, true);
                }
            }
        });

    }

    /**
     * Builds a single-button confirmation dialog. Its listener dismisses the dialog whatever
     * button index it receives.
     */
    private void showCompleteTaskDialog() {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setTitle("完成任务");
        messageDialog.setMessageText(3, "您完成此任务，继续完成其他任务升级吧。");
        messageDialog.setWidthRatio(0.7f);
        messageDialog.addButton(1, "确定", Color.parseColor("#FE6058"));

        messageDialog.setListener(new MessageDialog.OnDialogEventListener() {
            @Override
            public void onEvent(Dialog dialog, int button) {
                dialog.dismiss();
            }
        });

        messageDialog.show();
    }

    /*
     curStatus: 0 red dot, 1 "待领取" label, 2 lock icon, -1 no badge
     **/
    private void showBadge(View view, int curStatus) {
        // Status -1 creates no badge at all, so nothing is added to badgeViews.
        if (-1 == curStatus)
            return;

        // Each call creates a new QBadgeView and binds it to the target view. The three branches
        // differ only in style: a small blank dot, a text label, or a lock drawable anchored at
        // the bottom end.
        QBadgeView qBadgeView = new QBadgeView(this);
        if (curStatus == 0) {
            qBadgeView
                    .bindTarget(view)
                    .setBadgeBackgroundColor(getResources().getColor(com.torrenix.doctor.R.color.color_E52424))
                    .setBadgeTextColor(Color.WHITE)
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    .setShowShadow(false)
                    .setBadgeTextSize(8f, true)
                    .setGravityOffset(35, 12, true)
                    .setBadgePadding(0, true)
                    .setBadgeText(" ");
        } else if (1 == curStatus) {
            qBadgeView.bindTarget(view)
                    .setBadgeBackgroundColor(getResources().getColor(com.torrenix.doctor.R.color.color_E52424))
                    .setBadgeTextColor(Color.WHITE)
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    .setShowShadow(false)
                    .setBadgeTextSize(10f, true)
                    .setGravityOffset(10, 6, true)
                    .setBadgePadding(5f, true)
                    .setBadgeText("待领取");
        } else if (2 == curStatus) {
            qBadgeView
                    .bindTarget(view)
                    .setBadgeBackground(getDrawable(com.torrenix.doctor.R.drawable.v2_doctor_entry_status_lock))
                    .setBadgeTextColor(Color.WHITE)
                    .setBadgeGravity(Gravity.BOTTOM | Gravity.END)
                    .setShowShadow(false)
                    .setBadgeTextSize(28, false)
                    .setGravityOffset(36, 10, true)
                    .setBadgePadding(0, true)
                    .setBadgeText(" ");

        }

        qBadgeView.setVisibility(View.VISIBLE);
        // Recording the badge is what lets onResume hide it later. The list is the only reference
        // this class keeps to it.
        badgeViews.add(qBadgeView);
    }

    /**
     * Opens the growth-task web page for the current user. Both the all-tasks link and the
     * score-detail link lead here.
     */
    private void openGrowthTasks() {
        String pic = ApiHosts.getMAiCenterUrl("/growthTasks?&userId=" + UserManager.getInstance().getUser().userId);
        WebActivityV2.start(ImPushManager.getApplication(), pic, true);
    }


    /**
     * 分装楼层数据
     */
    private Map<String, List<ParentEntryItem>> groupFloorsByType(List<FloorListBean.DataBean> data) {

        // Turns raw floor beans into ParentEntryItem groups keyed by floor type. Both keys "0" and
        // "1" are always present in the result, possibly with empty lists.
        Map<String, List<ParentEntryItem>> result = new HashMap<>();
        List<ParentEntryItem> floor0 = new ArrayList<>();
        List<ParentEntryItem> floor1 = new ArrayList<>();

        String floorType;

        for (FloorListBean.DataBean bean : data) {
            ParentEntryItem parentEntryItem;
            // Floors with a null or empty position list are skipped completely, so they never
            // appear under either key.
            if (bean.getFloorPositionList() != null && bean.getFloorPositionList().size() > 0) {
                parentEntryItem = new ParentEntryItem();
            } else {
                continue;
            }
            parentEntryItem.setTitle(bean.getFloorTitle());
            List<EntryItem> entryItemList = new ArrayList<>();
            EntryItem entryItem;
            // Each position becomes an EntryItem that keeps the original bean as its object,
            // alongside the copied title, image, link and id.
            for (FloorListBean.DataBean.FloorPositionListBean positionBean : bean.getFloorPositionList()) {
                entryItem = new EntryItem();
                entryItem.setTitle(positionBean.getPositionText());
                entryItem.setRemotePicAddress(positionBean.getPositionImage());
                entryItem.setUrl(positionBean.getPositionLink());
                entryItem.setObject(positionBean);
                entryItem.setId(positionBean.getId());
                entryItemList.add(entryItem);
            }
            parentEntryItem.setEntryItemList(entryItemList);

            // Only floor types "0" and "1" are kept. A floor with any other type is built and then
            // dropped.
            floorType = bean.getFloorType();
            if (floorType.equals("0")) {
                floor0.add(parentEntryItem);
            } else if (floorType.equals("1")) {
                floor1.add(parentEntryItem);
            }
        }

        result.put("0", floor0);
        result.put("1", floor1);

        return result;
    }

    /**
     * Shows the banner for the given entries, or hides it when the list is null or empty.
     */
    private void setupBanner(List<EntryItem> list) {
        if (list != null && list.size() > 0) {
            List<String> urls = new ArrayList<>();
            for (EntryItem item : list) {
                urls.add(item.getRemotePicAddress());
            }

            // A rebuild is needed when the count changes or any URL differs by position. For
            // example, old [a, b] against new [a, c] differs at index 1, so the banner is rebuilt.
            // The same list seen on a later resume returns early.
            boolean needRefresh = false;
            if (bannerImageUrls.size() != urls.size())
                needRefresh = true;
            else {
                for (int i = 0; i < bannerImageUrls.size(); i++) {
                    if (!com.blankj.utilcode.util.ObjectUtils.equals(bannerImageUrls.get(i), urls.get(i))) {
                        needRefresh = true;
                        break;
                    }
                }
            }

            if (!needRefresh)
                return;

            bannerImageUrls = urls;

            // The adapter is given the EntryItem list itself, and each slide loads its image with
            // Glide. The lifecycle observer ties banner playback to this activity.
            banner.setAdapter(new BannerImageAdapter<EntryItem>(list) {
                @Override
                public void onBindView(BannerImageHolder bannerImageHolder, EntryItem data, int position, int size) {
                    Glide.with(bannerImageHolder.itemView).load(data.getRemotePicAddress()).into(bannerImageHolder.imageView);

                }
            }).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(this));

            banner.setOnBannerListener(new OnBannerListener<EntryItem>() {
                @Override
                public void OnBannerClick(EntryItem data, int position) {
                    AnalyticsTracker.getInstance().track("doctorMembershipBannerClick_HY_Doc",
                            "banner_name", data.getTitle());

                    // Banner links follow the same dot, http and native: rules as task links, but
                    // have no uniapp case. Every result opens in WebActivityV2. Items with an
                    // empty URL are logged but open nothing.
                    if (!TextUtils.isEmpty(data.getUrl())) {
                        String jumpUrl = "";
                        if (data.getUrl().contains(".")) {
                            if (data.getUrl().startsWith("http")) {
                                jumpUrl = data.getUrl();
                            } else {
                                jumpUrl = "http://" + data.getUrl();
                            }

                        } else {
                            if (data.getUrl().startsWith("native:")) {
                                jumpUrl = data.getUrl();
                            } else {
                                jumpUrl = ApiHosts.getMAiCenterUrl(data.getUrl());
                            }

                        }
                        WebActivityV2.start(ConsultationRoomActivity.this, jumpUrl, true);
                    }
                }
            });
            banner.start();
        } else {
            // Only the empty case sets visibility here; the branch above never changes it.
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the level header, the five-step level scale and the benefit grid from one
     * DoctorVipBeen. levelScoreList must hold at least five entries, because the loop reads
     * indices 0 to 4.
     */
    private void bindVipInfo(DoctorVipBeen data) {

        TextView tvDocLevels[] = new TextView[]{tvDocLevel1, tvDocLevel2, tvDocLevel3, tvDocLevel4, tvDocLevel5};
        ImageView imgStars[] = new ImageView[]{imgDocStar1, imgDocStar2, imgDocStar3, imgDocStar4, imgDocStar5};
        TextView docScores[] = new TextView[]{tvDocScore1, tvDocScore2, tvDocScore3, tvDocScore4, tvDocScore5};
        // The typeface is loaded from assets on every call and applied only to the current-score
        // text.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "BebasNeue.otf");

        // If parsing or formatting the end time throws, the stack trace is printed and the label
        // is still set, with no date after its prefix.
        String dateEnd = "";
        try {
            dateEnd = new SimpleDateFormat("yyyy.MM.dd").format(DateUtils.parseDate(data.effectEndTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvDoctorEffect.setText("有效期至: " + dateEnd);

        arDoctorLevelStar.setRating(data.level);
        // schedule is a decimal string scaled to a percentage. For example, "0.45" gives progress
        // 45. Any fractional part left after scaling is truncated by the int cast.
        pbDoctorLevelShow.setProgress((int) (Double.parseDouble(data.schedule) * 100));

        tvCurScoreShow.setText("" + data.score);
        tvCurScoreShow.setTypeface(typeface);

        // Level 5 shows the top-level message. Any other level shows the margin still needed and
        // the name of the next level.
        tvMargin.setText(5 == data.level ? "您已达到五星诊室" : "还差" + data.margin + "成长值升级" + data.nextLevelName);

        // Steps at or below the current level get the highlight color and the enabled star; the
        // rest are muted. For example, with level 3, indices 0, 1 and 2 are highlighted and
        // indices 3 and 4 are not.
        for (int i = 0; i < 5; i++) {
            if (i <= data.level - 1) {
                tvDocLevels[i].setTextColor(Color.parseColor("#BF9041"));
                docScores[i].setTextColor(Color.parseColor("#BF9041"));
                imgStars[i].setImageResource(R.drawable.v2_doctor_vip_level_star_enable2);
            } else {
                tvDocLevels[i].setTextColor(Color.parseColor("#CEBF9F"));
                docScores[i].setTextColor(Color.parseColor("#CEBF9F"));
                imgStars[i].setImageResource(R.drawable.v2_doctor_vip_level_star_unenable);
            }
            docScores[i].setText("" + data.levelScoreList.get(i).startScore);

        }

        // The bar's end cap takes the highlight color only at level 5, matching the top-level
        // message.
        vProgEnding.setBackgroundColor(5 == data.level ? Color.parseColor("#BF9041") : Color.parseColor("#E2DCD0"));

        // Replacing the field as well as the adapter data keeps the click handler reading the list
        // that is shown.
        benefits = data.benefitList;
        vipEntryAdapter.setNewData(benefits);

    }

    @OnClick({R.id.tv_back, R.id.tv_right, R.id.tv_doctor_score_detail_entry, R.id.tvAllTask})
    public void onClick(View view) {
        // Handles the four header and link views bound by @OnClick, after a null-view guard.
        if (view == null)
            return;

        switch (view.getId()) {
            // Both growth links open the same page. They differ only in the icon name and icon_id
            // sent with the analytics event.
            case R.id.tvAllTask:
                AnalyticsTracker.getInstance().track("doctorMembershipPageButtonClick_HY_Doc",
                        "page_name", "我的星级诊室", "icon_name", "全部任务", "icon_id", "3");
                openGrowthTasks();
                break;
            case R.id.tv_doctor_score_detail_entry:
                AnalyticsTracker.getInstance().track("doctorMembershipPageButtonClick_HY_Doc",
                        "page_name", "我的星级诊室", "icon_name", "成长值详情", "icon_id", "1");
                openGrowthTasks();
                break;
            case R.id.tv_right:
                AnalyticsTracker.getInstance().track("doctorMembershipPageButtonClick_HY_Doc",
                        "page_name", "我的星级诊室", "icon_name", "规则说明", "icon_id", "2");
                WebActivityV2.start(this, ApiHosts.getMAiCenterUrl("/ruleDescpritonPic"), true);
                break;
            case R.id.tv_back:
                finish();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides and forgets all badges from the last bind before reloading, so the rebound benefit
        // grid can draw new ones.
        for (QBadgeView badgeView : badgeViews) {
            badgeView.setVisibility(View.GONE);
        }
        badgeViews.clear();
        // Every resume requests floors, tasks and VIP info again. The observers registered in
        // IntialComponent apply the results, so that method must already have run.
        mineViewModel.loadFloorList();
        mineViewModel.loadTaskList();
        workViewModel.loadDoctorVipInfo(true, true, false);
        // Photo, name and title/department come straight from UserManager's cached doctor info,
        // not from the view models.
        ImageLoaderHolder.getInstance().load(imgDoctorPhoto, UserManager.getInstance().getDoctorInfo().headUrl, R.drawable.v2_ic_doctor_default);
        tvDoctorName.setText(UserManager.getInstance().getDoctorInfo().doctorUserName);
        tvDoctorTitle.setText(UserManager.getInstance().getDoctorInfo().professionalTitle + "/" + UserManager.getInstance().getDoctorInfo().laboratoryName);
    }

    /**
     * Binds the layout and builds the views and adapters first, then creates the view models and
     * registers their observers. bindVipInfo and the task observer need the adapters made by
     * setupVipEntries and setupTaskList.
     */
    @Override
    protected void IntialComponent(Bundle savedInstanceBundle) {
        super.IntialComponent(savedInstanceBundle);
        super.setContentView(R.layout.v2_activity_consultation_room);
        ButterKnife.bind(this);
        // Top padding equal to the status-bar height keeps the header content below the status
        // bar.
        rootStatusBar.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);


        tvTitle.setText("我的星级诊室");
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(getResources().getColor(R.color.gray_333333));


        tvRight.setText("规则说明");
        tvRight.setTextSize(14);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(getResources().getColor(R.color.gray_333333));


        setupVipEntries();

        setupTaskList();
        workViewModel = BizViewModel.of(this, WorkViewModel.class);
        workViewModel.observeUITask(this);
        workViewModel.observeProgress(this, mUIHelper);

        // Null VIP info is ignored, so the last bound values stay on screen.
        workViewModel.doctorVipInfo.observe(this, new Observer<DoctorVipBeen>() {
            @Override
            public void onChanged(DoctorVipBeen data) {
                if (data != null)
                    bindVipInfo(data);
            }
        });
        userViewModel = BizViewModel.of(this, UserViewModel.class);
        userViewModel.observeUITask(this);
        userViewModel.observeProgress(this, mUIHelper);

        // Receives the result of the invite-patient task's fetchDoctorQrCode call. It opens the QR
        // widget only when an invite path is present, resolved against ApiHosts.getMAiCenterUrl.
        userViewModel.qrCodeInfo.observe(this, new Observer<DoctorQrCodeInfo.V2>() {
            @Override
            public void onChanged(DoctorQrCodeInfo.V2 v) {
                if (v != null && v.invUrl != null) {
                    String url = ApiHosts.getMAiCenterUrl(v.invUrl);
                    new DoctorQRCodeWidget(ConsultationRoomActivity.this).loadQrCode(url, "我的星级诊室");
                }
            }
        });

        mineViewModel = BizViewModel.of(this, RecommendTaskViewModel.class);
        mineViewModel.observeProgress(this, mUIHelper);

        // Only floors of type "1" are used, and only the first such floor's entries feed the
        // banner. Type "0" floors are grouped but not shown.
        mineViewModel.floorListResult.observe(this, new Observer<List<FloorListBean.DataBean>>() {
            @Override
            public void onChanged(List<FloorListBean.DataBean> data) {
                if (data != null && data.size() > 0) {
                    Map<String, List<ParentEntryItem>> rawFloorDatas = groupFloorsByType(data);

                    if (rawFloorDatas != null && !rawFloorDatas.isEmpty()) {
                        List<ParentEntryItem> FLOOR_BANNER = rawFloorDatas.get("1");//轮播图
                         /*
                        设置轮播图
                        **/
                        if (FLOOR_BANNER != null && FLOOR_BANNER.size() > 0) {
                            List<EntryItem> bannerList = FLOOR_BANNER.get(0).getEntryItemList();
                            setupBanner(bannerList);
                        }
                    }
                }
            }
        });

        // Shows at most six tasks. For example, nine results show the first six. Six or fewer are
        // passed through unchanged.
        mineViewModel.taskListResult.observe(this, new Observer<List<RecommendTask>>() {
            @Override
            public void onChanged(List<RecommendTask> data) {
                if (data != null && data.size() > 6) {
                    taskAdapter.setNewData(data.subList(0, 6));
                } else {
                    taskAdapter.setNewData(data);
                }
            }
        });

    }

    /**
     * Grid adapter for benefits. It renders each item's name, icon and description, and decides
     * which badge, if any, to draw on the icon.
     */
    private class VipEntryAdapter extends BaseQuickAdapter<DoctorVipBeen.Benefit, BaseViewHolder> {

        public VipEntryAdapter(int layoutResId, List<DoctorVipBeen.Benefit> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DoctorVipBeen.Benefit item) {
            helper.setText(R.id.tv_entry_item, item.name);
            RelativeLayout rlImgRoot = helper.getView(R.id.rl_entry_img_parent);
            ImageView imgIcon = helper.getView(R.id.iv_entry_item);
            ImageLoaderHolder.getInstance().load(imgIcon, item.benefitIcon, R.drawable.v2_ic_doctor_default);
            helper.setText(R.id.tv_entry_desc, item.benefitDesc);
            // Badge status follows showBadge's codes: -1 none, 0 dot, 1 label, 2 lock.
            int curStatus = -1;
            // Achieved benefits get dark text, and their status is picked by exact name match. An
            // achieved benefit whose name is not listed keeps -1 and gets no badge.
            if (item.achieveFlag) {
                helper.setTextColor(R.id.tv_entry_item, 0xFF34230A);
                /**
                 * 匹配业务状态
                 */
                switch (item.name) {
                    case "VIP医助":
                    case "补贴加倍":
                        curStatus = 0;
                        break;
                    case "金牌讲师":
                    case "爱心义诊":
                    case "专属名片":
                        curStatus = 1;
                        break;
                }

                // The status entering this switch is -1, 0 or 1, so 0 and 1 keep their values and
                // -1 falls through unchanged.
                switch (curStatus) {
                    case 0:
                    case 3:
                        curStatus = 0;
                        break;
                    case 1:
                    case 2:
                    case 4:
                        curStatus = 1;
                        break;
                }
            } else {
                // Benefits not yet achieved always get the lock badge and gray text.
                curStatus = 2;
                helper.setTextColor(R.id.tv_entry_item, 0xFFCCCCCC);
            }

            // Badges are drawn for new-tip items or locked items. An achieved benefit without a
            // new tip gets no badge even if its name maps to a status.
            if (item.newTipFlag || !item.achieveFlag) {
                showBadge(rlImgRoot, curStatus);
            }

        }

    }

}
