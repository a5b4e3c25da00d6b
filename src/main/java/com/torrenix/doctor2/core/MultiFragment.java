/*
 * Base fragment for screens shown inside a MultiActivity; any other host is rejected with an
 * exception. createView builds the root view, and when reuseView is set the root is kept across
 * view destruction, so returning from the back stack reuses it. Both show/hide changes and
 * resume/pause feed onFragmentResume and onFragmentPause. Like the activity, it shows a HUD for
 * blocking requests and logs out on auth errors. On view destruction it cancels its tagged HTTP
 * requests and drops the HUD, and isCancel reports that state.
 */
package com.torrenix.doctor2.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenix.basics.base.BaseView;
import com.torrenix.basics.http.HttpStatus;
import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.library.base.AbsBaseFragment;
import com.torrenix.library.utils.log.Logger;
import com.torrenix.library.views.kprogresshud.KProgressHUD;
import app.common.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import http.HttpClient;
import analytics.AnalyticsTracker;
import com.hjq.bar.OnTitleBarListener;

public abstract class MultiFragment extends AbsBaseFragment implements BaseView, OnTitleBarListener, NetListener {
    protected View rootView;
    private String TAG = "MultiFragment";
    /**
     * Bound to this fragment; navigateBack releases it.
     */
    protected UiHelper uiHelper = new UiHelper(this);
    private KProgressHUD loadingDialog;
    protected boolean autoLoad = true;
    protected boolean reuseView = true;

    /**
     * True from onDestroyView until the next onCreateView, and isCancel returns it.
     */
    private boolean viewDestroyed = false;

    @Override
    public void hideLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean isCancel() {
        return viewDestroyed;
    }

    public void navigateBack() {
        if (null != uiHelper) {
            // After release, the helper's progress callbacks find no host and do nothing.
            uiHelper.release();
        }
        // Back is routed through the activity, so this fragment's consumeBackPress still applies
        // when it is the top fragment.
        if (null != getActivity() && !getActivity().isFinishing()) {
            getActivity().onBackPressed();
        }
    }

    @Override
    @Deprecated
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle userData = (savedInstanceState == null) ? new Bundle() : savedInstanceState;
        // super gets an empty Bundle on a fresh creation rather than null.
        super.onCreateView(inflater, container, userData);
        viewDestroyed = false;
        if (!(getActivity() instanceof MultiActivity)) {
            throw new RuntimeException("[MultiFragment] must be displayed in [MultiActivity] ! ");
        }
        // createView and initData2 run only when a new root is needed: every time if reuseView is
        // false, otherwise only the first time.
        if (!reuseView || rootView == null) {
            rootView = createView(inflater);
            initData2(userData);
        }
        // A reused root may still be attached to its previous container, and a view can have only
        // one parent, so it is detached first.
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            Log.d(TAG, "EventBus auto unregistered!!!") ;
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;

        // Cancels the requests registered with this fragment as their tag.
        HttpClient.getInstance().cancelTag(this);

        if (null != loadingDialog) {
            loadingDialog.dismiss();
            // Nulled so the next showLoading creates a fresh HUD.
            loadingDialog = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing through a fragment transaction fires these hooks as well as the calls
        // from onResume and onPause.
        if (!hidden) {
            onFragmentResume();
        } else {
            onFragmentPause();
        }
    }

    @Override
    public void onLeftClick(View v) {
        navigateBack();
    }

    @Override
    public void onNetEnd(NetworkParam networkParam) {
        if (networkParam != null && networkParam.block) {
            hideLoading();
        }
    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        if (networkParam != null) {
            if (networkParam.errorCode == HttpStatus.AUTH_ERROR.getCode()) {
                Logger.log("code=" + networkParam.errorCode);
                HttpClient.getInstance().cancelAll();
                UserManager.getInstance().logout2();
                Router.getInstance().openLogin(getActivity());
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
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void registerAutoEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            Log.d(TAG, "EventBus registered!!!");
            EventBus.getDefault().register(this);
        }
    }

    protected void trackEvent(String event, Object... params) {
        AnalyticsTracker.getInstance().track(event, params);
    }

    @Override
    public void showLoading(String msg) {
        if (null == loadingDialog) {
            // Created lazily with the host context. A HUD that is showing is dismissed before
            // relabeling.
            loadingDialog = KProgressHUD.create(getContext());
            loadingDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.setLabel(TextUtils.isEmpty(msg) ? null : msg);
        loadingDialog.show();
    }

    @Override
    public void showToast(String msg) {
        // No toast is shown when the fragment is detached and has no context.
        if (null != getContext()) {
            ToastUtils.showToast(getContext(), msg);
        }
    }

    public void startFragment(MultiFragment fragment, Bundle bundle, boolean replace, boolean anim) {
        // Does nothing unless the host is a MultiActivity.
        if (getActivity() instanceof MultiActivity) {
            ((MultiActivity) getActivity()).startNewFragment(fragment, bundle, replace, anim);
        }
    }

    /**
     * Called with the saved state, or an empty Bundle, each time onCreateView builds a new root.
     */
    protected void initData2(Bundle savedInstanceState) {
        //default empty!
    }

    public abstract View createView(LayoutInflater inflater);

    /////////////////////////////////////- Activity back 事件消费 -///////////////////////////////////////////////

    /**
     * 子类是否需要消耗 back事件
     *
     * @return true 消费 false 不消费
     */
    public boolean consumeBackPress() {
        return false;
    }

    /**
     * Fragment 进入 显示状态
     */
    public void onFragmentResume() {

    }

    /**
     * Fragment 进入 隐藏状态
     */
    public void onFragmentPause() {

    }
}
