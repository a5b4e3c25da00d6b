/*
 * Hosts the doctor app's two main tabs, home with MainFragment and mine with MeFragment, under the
 * route /doctor/main. initData loads the doctor's detail into UserManager, checks for a BJCA
 * signing certificate and queries inquiry status. initView schedules the privacy agreement sign
 * check for 2 s later. The selected tab can change through a "mainTab" extra on a new intent, a
 * MAIN_SWITCH_TAB event or an OPEN_MAIN_PAGE event name. The back key moves the task to the
 * background instead of finishing, and every onResume either refreshes the IM login or sends a
 * logged-out user to the login page.
 */
package com.torrenix.doctor.module.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.YWXListener;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.BaseActivity;
import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.GlobalEnv;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.uc.MeFragment;
import com.torrenix.doctor.module.uc.bean.BJCAResponse;
import com.torrenix.doctor.module.uc.bean.DoctorInfoBean;
import com.torrenix.doctor.module.video.VideoMSGController;
import com.torrenix.doctor2.module.auth.OnSuccessListener;
import com.torrenix.doctor2.module.work.vm.NewWorkViewModel;
import com.torrenix.doctor2.permission.PrivacyAgreementViewModel;
import com.torrenix.library.utils.KvStore;
import com.torrenix.library.views.TabStripView;
import com.torrenix.library.views.floatingview.FloatingListener;
import com.torrenix.library.views.floatingview.FloatingMagnetView;
import com.torrenix.library.views.floatingview.FloatingViewManager;

import dalsavex.helper.DalsaVexHelper;

import config.AppConfig;
import privacy.PrivacyConfig;

import http.HttpClient;

import json.JsonUtils;

import app.common.EventPoster;

@Route(path = "/doctor/main")
public class MainActivity extends BaseActivity {

    public static final String TAG = "/doctor/main";

    @BindView(R.id.navigate_tab_bar)
    TabStripView navigateTabBar;

    private NewWorkViewModel newWorkViewModel;

    /**
     * Assigned in onInitialization and read by the delayed sign check that initView schedules.
     */
    private PrivacyAgreementViewModel agreementViewModel;

    /**
     * Shows the download dialog only when no certificate exists on the device and the environment
     * is release. The download callback calls this again after a failed download, so in release
     * the prompt repeats until a certificate exists.
     */
    private void getCertificateStatus(){
        if (!BJCASDK.getInstance().existsCert(this) && GlobalEnv.isRelease()) {
            showDownloadDialog("温馨提示", "您尚未下载证书，点击下载激活后即可签名！");
        }
    }

    private void getDoctorInfo() {
        // The doctorId parameter is filled with the logged-in user's userId.
        HttpClient.get("/his/api/doctor/base/detail")
                .params("doctorId", UserManager.getInstance().getUser().userId)
                .mock(false)
                .mockUrl("https://mock.example/mockjsdata/197/chronicdisease/api/toc/health/homepage")
                .tag(this)
                .execute(new GCallback<DoctorInfoBean>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<DoctorInfoBean> bean) {
                        // Only an ok response with data replaces the stored doctor info; otherwise
                        // the old value stays and the server message is shown.
                        if (bean.isOk() && bean.data!=null) {
                            UserManager.getInstance().setDoctorInfo(bean.data);
                        } else {
                            showToast(bean.msg);
                        }
                    }
                });
    }

    private void initFloatView() {
        if (!TextUtils.equals("release", "release")) {
            String tips = PrivacyConfig.hasUpdate() ? "更新" : "";
            String[] envArray = new String[]{"测试", "生产", "预发", "本地"};
            FloatingViewManager.getInstance().add();
            // envArray has four entries, so GlobalEnv.getEnvModel() must return 0 to 3 here.
            FloatingViewManager.getInstance().setTitle(envArray[GlobalEnv.getEnvModel()]);
            FloatingViewManager.getInstance().setSubTitle(tips);
            FloatingViewManager.getInstance().setListener(new FloatingListener() {
                @Override
                public void onClick(FloatingMagnetView magnetView) {
                    Router.getInstance().buildPostcard("/doctor/debug").navigation();
                }
                @Override
                public void onRemove(FloatingMagnetView magnetView) {
                }
            });
        }
    }

    /**
     * setCanceledOnTouchOutside(false) keeps a tap outside the dialog from closing it.
     */
    private void showDownloadDialog(String title,String msg) {
        new SweetAlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setTitleHide(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("立即下载", new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which, String text) {
                        dialog.dismiss();
                        // Downloads the certificate for the app's client id and the user's phone
                        // number; the SDK answers with a JSON string in callback.
                        BJCASDK.getInstance().certDown(MainActivity.this, AppConfig.getClientId(),
                                UserManager.getInstance().getUser().phone, new YWXListener() {
                                    @Override
                                    public void callback(String s) {
                                        // The parsed status decides the next step: "0" stores the
                                        // phone used for the certificate under "bjcaPhone", and
                                        // any other value re-runs getCertificateStatus.
                                        BJCAResponse res = JsonUtils.fromJson(s, BJCAResponse.class);
                                        //status：0表示成功
                                        if (!TextUtils.equals("0",res.status)) {
                                            getCertificateStatus();
                                        }else{
                                            // 记录北京CA使用的手机号
                                            KvStore.getInstance(getContext()).putString("bjcaPhone",UserManager.getInstance().getUser().phone);
                                        }
                                        // The SDK's message is shown for both outcomes.
                                        showToast(res.message);
                                    }
                                });
                    }
                }).show();
    }

    private void updateTabMainMessageUnread() {
        UserManager.getInstance().getUser().isLogin();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_layout;
    }

    @Override
    protected boolean regEvent() {
        return true;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        PrivacyConfig.init(this, true);
        // The request is asynchronous, so UserManager's doctor info only changes when the response
        // arrives.
        getDoctorInfo();
        UserManager.getInstance().getUser();
        getCertificateStatus();
        DalsaVexHelper.checkCaType(this);
        // The view model is created here and used at once to query inquiry status.
        newWorkViewModel = BizViewModel.of(this, NewWorkViewModel.class);
        newWorkViewModel.queryInquiryStatus();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The sign check runs 2 s after view setup and needs agreementViewModel, which
        // onInitialization assigns.
        navigateTabBar.postDelayed(()->agreementViewModel.checkSignStatus(this),2000);
        navigateTabBar.restoreState(savedInstanceState);
        // switchTab looks for the same "/main/home" and "/main/mine" strings when choosing a tab.
        navigateTabBar.addTab(MainFragment.class, new TabStripView.TabParam(R.drawable.tab_home_off
                , R.drawable.tab_home_on, "首页", "/main/home"), 1);
        navigateTabBar.addTab(MeFragment.class, new TabStripView.TabParam(R.drawable.tab_my_off
                , R.drawable.tab_my_on, "我的", "/main/mine"), 1);
        navigateTabBar.setTabSelectListener(new TabStripView.OnTabSelectListener() {

            @Override
            public void onTabReSelected(TabStripView.TabHolder tab) {
            }

            @Override
            public boolean onTabClickEnd(TabStripView.TabHolder tab) {
                return false;
            }

            @Override
            public void onTabSelected(TabStripView.TabHolder tab) {
                int tabIndex = tab.position;
            }
        });
        initFloatView();
    }

    @Override
    protected void onInitialization(@Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when this window gets input focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        agreementViewModel = BizViewModel.of(this, PrivacyAgreementViewModel.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            //禁止返回按钮  
            case KeyEvent.KEYCODE_BACK:
                // Back sends the whole task to the background and consumes the key, so the back
                // key does not finish this activity.
                moveTaskToBack(true);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        // The event name check is separate from the code switch below, so one event can both
        // select the first tab and match a code.
        if (TextUtils.equals("OPEN_MAIN_PAGE",event.getEventName())) {
            if (navigateTabBar != null) {
                navigateTabBar.setCurrentSelectedTab(0);
            }
        }
        switch (event.getCode()) {
            case EventConstant.REFRESH_PUSH_MESSAGE:
                updateTabMainMessageUnread();
                break;
            case EventConstant.MAIN_SWITCH_TAB:
                // The data is cast to String; switchTab ignores a null or empty tag.
                switchTab((String) event.getData());
                break;
            case EventConstant.CHANGE_STORE:
                updateTabView();
                break;
        }
    }

    private void updateTabView() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A missing "mainTab" extra gives null, which switchTab ignores.
            switchTab(intent.getStringExtra("mainTab"));
        }
    }

    protected void switchTab(String strTag) {
        // Returns early when there is no tag or the tab bar is not bound yet.
        if (TextUtils.isEmpty(strTag) || navigateTabBar == null) {
            return;
        }
        // Matching uses contains and checks home first, so "x/main/mine/y" selects MeFragment. A
        // tag with neither string changes nothing.
        if (strTag.contains("/main/home")) {
            navigateTabBar.setCurrentSelectedTabByFragmentClass(MainFragment.class);
        } else if (strTag.contains("/main/mine")) {
            navigateTabBar.setCurrentSelectedTabByFragmentClass(MeFragment.class);
        }
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // With nonRoot false, the move is refused unless this activity is the task root; the back
        // key passes true, so it always reaches super.
        if (!nonRoot && !MainActivity.this.isTaskRoot()) {
            return false;
        }
        return super.moveTaskToBack(nonRoot);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (navigateTabBar != null) {
            navigateTabBar.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (navigateTabBar != null) {
            navigateTabBar.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**关闭ca唤起*/
        VideoMSGController.getInstance().needSignStatus = false;

        // A logged-in user has the IM login redone on every resume, with its result ignored;
        // otherwise the user is logged out and sent to the login page.
        if (UserManager.getInstance().getUser().isLogin()) {
            /* 已登陆重新获取下im登陆信息 */
            UserManager.getInstance().imLogin(new OnSuccessListener() {
                @Override
                public void onSuccess() {
                }

                public void onFailed(@NonNull String msg) {
                }
            });
        } else {
            /*未登陆，退到登陆页*/
            UserManager.getInstance().logout2();
            Router.getInstance().openLogin(this);
        }
        // Outside release, PrivacyConfig is initialised again on each resume, on top of the call
        // in initData.
        if (!GlobalEnv.isRelease()) {
            PrivacyConfig.init(this, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tab strip's state, which initView passes back to restoreState when the
        // activity is recreated.
        navigateTabBar.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Code APP_ONDESTROY is posted after the activity's own teardown.
        EventPoster.postCode(EventConstant.APP_ONDESTROY);
    }
}
