/*
 * Base fragment that inflates its layout once, binds views with ButterKnife and then calls
 * initData before initView. It reuses that same view when the fragment's view is created again. As
 * the network listener, it shows a spinner dialog when a request starts and hides it when the
 * request ends or fails. Lifecycle and visibility changes are passed to the analytics tracking
 * helper after the framework's own handling.
 */
package io.agora.education.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.library.views.kprogresshud.KProgressHUD;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 基类Fragment
 */
public abstract class BaseFragment extends Fragment implements NetListener {

    /**
     * Set in onAttach; runOnUiThread relies on it being the hosting Activity.
     */
    protected Context context;
    protected View view;
    protected final int RESPONSE_OK = 2000;
    /**
     * Created lazily by showLoading and reused for every later show and hide.
     */
    private KProgressHUD mDialog;

    /**
     * 隐藏加载框
     */
    public void hideLoading() {
        // Null until showLoading has run once, so hiding before any request is a no-op.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view may still be attached to the old container, and a view can have only one
        // parent, so it is detached before being returned. Returning here skips binding and both
        // init calls, so they run only on the first inflation.
        if (view != null) {
            if (((ViewGroup) view.getParent()) != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            view = inflater.inflate(getLayoutResId(), container, false);
        }
        ButterKnife.bind(this, view);
        initData();
        initView();
        return view;
    }

    @Override
    public boolean isCancel() {
        // Requests are never reported as cancelled by this base class.
        return false;
    }

    /**
     * 请求完成
     */
    @Override
    public void onNetEnd(NetworkParam param) {
        hideLoading();
    }

    /**
     * 请求异常
     */
    @Override
    public void onNetError(NetworkParam param) {
        hideLoading();
    }

    /**
     * 请求开始
     */
    @Override
    public void onNetStart(NetworkParam param) {
        showLoading("");
    }

    protected void runOnUiThread(Runnable action) {
        // If the context is not an Activity, including before onAttach when it is still null, the
        // action is silently dropped.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(action);
        }
    }

    /**
     * 布局xml文件resId
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract void initData();

    protected abstract void initView();

    /**
     * 显示加载框
     */
    public void showLoading(String title) {
        // The dialog is created on first use against the current activity and keeps its spin style
        // for later calls.
        if (mDialog == null) {
            mDialog = KProgressHUD.create(getActivity());
            mDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        // A dialog that is already showing is dismissed and shown again, so overlapping requests
        // reuse one instance with the new label.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // An empty or null title gives no label, so onNetStart's "" shows a bare spinner.
        mDialog.setLabel(TextUtils.isEmpty(title) ? null : title);
        mDialog.show();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // Each tracked override below calls super first and only then reports the event to the
        // tracking helper.
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
