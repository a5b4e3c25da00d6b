/*
 * Base fragment that inflates a layout, binds views with ButterKnife, and turns network request
 * callbacks into a progress HUD, toasts or a forced return to login. onCreate restores the hidden
 * state, picks mBundle from saved state or arguments (or an empty Bundle), optionally posts itself
 * through EventPoster, and then calls onInitialization. onCreateView inflates the root view, and
 * onActivityCreated then calls onInitView and initData with the same mBundle. onDestroyView sets
 * the flag that isCancel reports, unregisters from HttpClient and drops the dialog.
 */
package com.torrenix.basics.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.torrenix.basics.http.HttpStatus;
import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.library.base.AbsBaseFragment;
import com.torrenix.library.utils.log.Logger;
import com.torrenix.library.views.kprogresshud.KProgressHUD;

import http.HttpClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.EventPoster;
import app.common.ToastUtils;

public abstract class BaseFragment extends AbsBaseFragment implements BaseView, NetListener {

    /**
     * 是否当前view已被销毁
     */
    private boolean isDestroyView = false;
    /**
     * Key for the hidden flag, written in onSaveInstanceState and read back in onCreate so a
     * recreated fragment keeps its shown or hidden state.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    protected View rootView;
    /**
     * Created lazily by showLoading and cleared in onDestroyView, so a later showLoading builds a
     * fresh HUD for the new view.
     */
    private KProgressHUD mDialog;
    private Router routerManager;
    protected Context mContext = null;

    /**
     * Never null after onCreate; subclasses should read their arguments from here rather than
     * getArguments, because after recreation this holds the saved state.
     */
    protected Bundle mBundle;

    @Override
    public Context getContext() {
        // Returns the hosting activity, which is null while the fragment is detached; showToast
        // checks for that.
        return getActivity();
    }

    /**
     * 初始化页面
     *
     * @param savedInstanceState
     */
    protected void onInitialization(Bundle savedInstanceState) {
    }

    /**
     * 对外获取Router
     */
    public Router getRouter() {
        // Caches the Router singleton on first use.
        if (routerManager == null) {
            routerManager = Router.getInstance();
        }
        return routerManager;
    }

    /**
     * 用于初始化视图界面；绑定View
     */
    protected abstract int getLayoutId();

    protected abstract void onInitView(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public void hideLoading() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean isCancel() {
        // True from onDestroyView until the next onCreateView, giving the network layer a cancel
        // signal tied to the view's life.
        return isDestroyView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onInitView runs before initData, and both receive mBundle rather than the raw
        // savedInstanceState argument.
        onInitView(mBundle);
        initData(mBundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-applies the saved hidden flag; commitAllowingStateLoss lets this commit run during
        // creation without a state-loss exception.
        if (savedInstanceState != null) {
            boolean isHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commitAllowingStateLoss();
        }
        // Saved state wins over arguments; because onSaveInstanceState copies mBundle into
        // outState, keys that first came from the arguments are still present after recreation.
        mBundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        // When regEvent is overridden to return true, this post is paired with
        // EventPoster.postObject in onDestroy.
        if (regEvent()) {
            EventPoster.postSticky(this);
        }
        onInitialization(mBundle);
    }

    protected boolean regEvent() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isDestroyView = false;
        // A layout id of 0 falls back to the superclass view.
        if (getLayoutId() != 0) {
            // Inflated with a null parent, so nothing is attached to the container here and the
            // container's layout params are not applied.
            rootView = inflater.inflate(getLayoutId(), null);
        } else {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        //View butterknife
        ButterKnife.bind(this, rootView);
        mContext = getActivity();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (regEvent()) {
            EventPoster.postObject(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set before unregistering so that isCancel already reports true to any callback still in
        // flight.
        isDestroyView = true;
        HttpClient.getInstance().unregister(this);
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onNetEnd(NetworkParam params) {
        // Only blocking requests own the HUD, so only they hide it.
        if (params != null) {
            if (params.block) {
                hideLoading();
            }
        }
    }

    @Override
    public void onNetError(NetworkParam params) {
        if (params != null) {
            //token验证失败，强制退回登录界面
            if (params.errorCode == HttpStatus.AUTH_ERROR.getCode()) {
                Logger.debug("code=" + params.errorCode);
                HttpClient.getInstance().cancelAll();
                UserManager.getInstance().logout2();
                Router.getInstance().openLogin(getActivity());
            } else {
                showToast(params.getErrorMsg());
            }
        }

    }

    @Override
    public void onNetStart(NetworkParam params) {
        if (params != null) {
            // Non-blocking requests run without a HUD.
            if (params.block) {
                showLoading(params.loadMsg);
            }
        }
    }

    /**
     * 保存系统回收此Fragment的状态
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The hidden flag is stored first, then all of mBundle is merged into the same bundle, so
        // onCreate can read both back from one object.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
        if(mBundle != null){
            outState.putAll(mBundle);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void showLoading(String msg) {
        // One HUD per view. A call while it is already showing dismisses it and shows it again
        // with the new label. An empty or null message gives a HUD without a label.
        if (mDialog == null) {
            mDialog = KProgressHUD.create(getContext());
            mDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog.setLabel(TextUtils.isEmpty(msg)?null:msg);
        mDialog.show();
    }

    @Override
    public void showToast(String text) {
        if (getContext() != null) {
            ToastUtils.showToast(getContext(), text);
        }
    }

    //订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
    }

}
