/*
 * Base activity that puts all content inside one full-size WindowInsetsFrame, which receives both
 * the layouts passed to setContentView and the fragments passed to startNewFragment. As BaseView
 * and NetListener, it shows a spinner HUD while blocking requests run; auth errors log the user
 * out and open login, and other errors become toasts. Back presses go first to the MultiFragment
 * in the frame. In non-release builds, a global floating environment badge is created once,
 * attached in onStart and detached in onStop. onDestroy releases the HUD, the UiHelper and any
 * EventBus registration.
 */
package com.torrenix.doctor2.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torrenix.basics.base.AuthActivity;
import com.torrenix.basics.base.BaseView;
import com.torrenix.basics.http.HttpStatus;
import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.GlobalEnv;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.app.SplashActivity;
import com.torrenix.library.utils.log.Logger;
import com.torrenix.library.views.floatingview.FloatingListener;
import com.torrenix.library.views.floatingview.FloatingMagnetView;
import com.torrenix.library.views.floatingview.FloatingViewManager;
import com.torrenix.library.views.kprogresshud.KProgressHUD;
import com.gyf.barlibrary.ImmersionBar;
import app.common.ToastUtils;
import state.SelectionState;
import http.HttpClient;
import org.greenrobot.eventbus.EventBus;
import com.hjq.bar.OnTitleBarListener;

public abstract class MultiActivity extends AuthActivity implements OnTitleBarListener, BaseView, NetListener {
    protected ViewGroup mContentView;
    private KProgressHUD mDialog;
    /**
     * Bound to this activity. onDestroy releases it, and its progress callbacks do nothing after
     * that.
     */
    protected UiHelper mUIHelper = new UiHelper(this);
    private static final String TAG = "MultiActivity";
    /**
     * Clicking the badge routes to the debug page, and removing it needs no action.
     */
    private static final FloatingListener FLOAT_LISTENER = new FloatingListener() {
        @Override
        public void onClick(FloatingMagnetView magnetView) {
            Router.getInstance().buildPostcard("/doctor/debug").navigation();
        }

        @Override
        public void onRemove(FloatingMagnetView magnetView) {
        }
    };

    /**
     * Debug-only floating environment badge. It is set up only while FloatingViewManager holds no
     * view, so its title comes from the first activity that creates it.
     */
    private void initFloatView() {
        if (GlobalEnv.isRelease()) {
            return;
        }

        if (FloatingViewManager.get().getView() != null) {
            return;
        }

        final String[] tabs = new String[]{"测试", "生产", "预发", "本地",};
        FloatingViewManager.get().add();
        // The environment model indexes tabs directly, so it must be 0 to 3.
        FloatingViewManager.get().setTitle(tabs[GlobalEnv.getEnvModel()]);
        FloatingViewManager.get().setSubTitle("");
        FloatingViewManager.get().setListener(FLOAT_LISTENER);
    }

    private void startNewFragmentInternal(Fragment fragment, boolean replace, boolean needAnim) {
        Log.i(TAG, "Displayed startNewFragment=> " + fragment.getClass());
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        if (needAnim) {
            // The four animations are, in order, enter, exit, pop-enter and pop-exit.
            trans.setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_in_right, R.anim.slide_out_right,
                    R.anim.slide_out_right);
        }

        // The class name serves as both fragment tag and back-stack name, so two instances of one
        // class share a tag.
        String tag = fragment.getClass().getName();
        // replace swaps out the container's fragments without a back-stack entry. add stacks the
        // new fragment over the old one and records it, so back pops it. commitAllowingStateLoss
        // lets the change run even after state has been saved.
        if (replace) {
            trans.replace(getFragmentId(), fragment, tag).commitAllowingStateLoss();
        } else {
            trans.add(getFragmentId(), fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
        }
    }

    protected int getFragmentId() {
        // The id of the content frame, set in onCreate, so it is valid only after onCreate has
        // built the frame.
        return mContentView.getId();
    }

    @Override
    public void hideLoading() {
        if (null != mDialog) {
            mDialog.dismiss();
        }

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The parent may leave the bar unset, and then no keyboard handling is applied.
        if (mImmersionBar == null) {
            return;
        }
        // Lets the bar library pan the content when the soft keyboard opens.
        mImmersionBar.keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).init();
    }

    @Override
    public boolean isCancel() {
        return this.isDestroyed();
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(getFragmentId());
        // findFragmentById returns the most recently added fragment in the frame, so with
        // add-style navigation the top fragment decides first. When it consumes the press, the
        // activity does not go back.
        if (currentFragment instanceof MultiFragment && ((MultiFragment) currentFragment).consumeBackPress()) {
            //current fragment consume this event
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the selection index is -1, the activity opens the splash screen and finishes
        // without building its content frame or calling IntialComponent.
        if (SelectionState.getInstance().getSelectedIndex() == -1) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        mContentView = new WindowInsetsFrame(this);
        mContentView.setId(android.R.id.widget_frame);
        // Calls super directly because this class's own setContentView overrides write into
        // mContentView, the frame being installed here.
        super.setContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.initFloatView();
        // IntialComponent never receives null, because a fresh launch gets an empty Bundle.
        Bundle userArg = (savedInstanceState == null) ? new Bundle() : savedInstanceState;
        IntialComponent(userArg);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the HUD before the window goes away, then releases the UiHelper so its
        // callbacks stop using this activity.
        hideLoading();
        mUIHelper.release();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            Log.e(TAG, "EventBus auto unregistered!!!");
        }
        if (!GlobalEnv.isRelease()) {
            // Keeps a listener that holds no reference to any activity.
            FloatingViewManager.get().setListener(FLOAT_LISTENER);
        }
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onNetEnd(NetworkParam networkParam) {
        // Only requests flagged block show or hide the HUD.
        if (networkParam != null && networkParam.block) {
            hideLoading();
        }
    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        if (networkParam != null) {
            // An auth error cancels every pending request, logs out and opens login. Any other
            // error shows its message as a toast.
            if (networkParam.errorCode == HttpStatus.AUTH_ERROR.getCode()) {
                Logger.log("code=" + networkParam.errorCode);
                HttpClient.getInstance().cancelAll();
                UserManager.getInstance().logout2();
                Router.getInstance().openLogin(this);
            } else {
                showToast(networkParam.getErrorMsg());
            }
        }
    }

    @Override
    public void onNetStart(NetworkParam networkParam) {
        if (networkParam != null && networkParam.block) {
            showLoading(networkParam.loadMsg);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (GlobalEnv.isRelease()) {
            return;
        }

        // The single global badge moves to whichever activity starts and leaves it when that
        // activity stops.
        FloatingViewManager.get().attach(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (GlobalEnv.isRelease()) {
            return;
        }
        FloatingViewManager.get().detach(this);
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onTitleClick(View v) {

    }

    public void registerAutoEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            Log.e(TAG, "EventBus registered!!!");
            EventBus.getDefault().register(this);
        }
    }

    public void setBackground(int color) {
        mContentView.setBackgroundColor(color);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated into the content frame and replaces its previous children; the
        // frame itself stays.
        mContentView.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, mContentView);
    }

    @Override
    public void showLoading(String msg) {
        // The HUD is created lazily and reused. A HUD that is showing is dismissed before
        // relabeling, and an empty message shows no label.
        if (null == mDialog) {
            mDialog = KProgressHUD.create(this);
            mDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog.setLabel(TextUtils.isEmpty(msg) ? null : msg);
        mDialog.show();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * A non-null argument replaces the fragment's arguments. Otherwise existing arguments are
     * kept, and an empty Bundle is supplied when there are none, so a fragment started here never
     * has null arguments.
     */
    public void startNewFragment(Fragment fragment, Bundle argument, boolean replace, boolean needAnim) {
        if (argument != null) {
            fragment.setArguments(argument);
        }

        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }

        startNewFragmentInternal(fragment, replace, needAnim);
    }

    @Override
    public void setContentView(View view) {
        mContentView.removeAllViews();
        mContentView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContentView.removeAllViews();
        mContentView.addView(view, params);
    }

    /**
     * Hook for subclasses, called at the end of onCreate once the content frame exists.
     */
    protected void IntialComponent(Bundle savedInstanceState) {

    }



    /**
     * Content frame that gives window insets to each child, instead of stopping at the first child
     * that consumes them.
     */
    public static class WindowInsetsFrame extends FrameLayout {
        public WindowInsetsFrame(Context context) {
            super(context);
        }

        @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
        @Override
        public WindowInsets onApplyWindowInsets(WindowInsets insets) {
            // Every child gets the same original insets, and they are returned unconsumed.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).dispatchApplyWindowInsets(insets);
            }
            return insets;
        }

        @Override
        public void onViewAdded(View child) {
            super.onViewAdded(child);
            // Adding or removing a child, such as a fragment view, requests a new insets pass so
            // the new child receives them.
            this.requestApplyInsets();
        }

        @Override
        public void onViewRemoved(View child) {
            super.onViewRemoved(child);
            this.requestApplyInsets();
        }
    }
}
