/*
 * Base for screens built from a layout. onCreate runs a fixed set of setup steps, then calls the
 * subclass hooks onInitialization, initView and initData in that order, each with the same Bundle.
 * It also acts as the network listener: it shows one shared loading dialog for blocking requests,
 * shows errors as toasts and sends the user to login on an auth error. On destroy it cancels
 * requests tagged with the activity and closes its dialogs, and outside release builds shaking the
 * device opens a debug route.
 */
package com.torrenix.basics.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import cn.org.bjca.sdk.core.utils.DialogUtils;

import com.torrenix.basics.http.HttpStatus;
import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.GlobalEnv;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.app.SplashActivity;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.library.utils.log.Logger;
import com.torrenix.library.views.floatingview.FloatingViewManager;
import com.torrenix.library.views.kprogresshud.KProgressHUD;

import state.SelectionState;

import http.HttpClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.EventPoster;
import app.common.ShakeDetector;
import app.common.ToastUtils;

public abstract class BaseActivity extends AuthActivity implements BaseView, NetListener {

  public static final String LOG_TAG = "BaseActivity";

  /**
   * Only created outside release builds; registered in onResume and unregistered in onPause, so it
   * listens only while the screen is in front.
   */
  private ShakeDetector mShakeUtils;
  private Router routerManager;

  /**
   * Never null once onCreate has passed its early return.
   */
  protected Bundle mBundle;

  /**
   * One dialog per activity, created on the first showLoading and reused after that.
   */
  private KProgressHUD mDialog;

  public Router getRouter() {
    if (routerManager == null) {
      routerManager = Router.getInstance();
    }
    return routerManager;
  }

  /**
   * 隐藏dialog
   */
  @Override
  public void hideLoading() {
    if (this.mDialog != null) {
      this.mDialog.dismiss();
    }
  }

  /**
   * 设置为true在销毁后不再响应回调
   *
   * @return
   */
  @Override
  public boolean isCancel() {
    // Network callbacks that arrive after the activity is destroyed are ignored through this.
    return isDestroyed();
  }

  /**
   * 获取布局id
   *
   * @return
   */
  protected abstract int getLayoutId();

  /**
   * 初始化
   *
   * @param bundle
   */
  protected abstract void onInitialization(Bundle bundle);

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // An index of -1 is treated as no selection, so the app restarts from the splash screen;
    // returning here skips layout, binding and all subclass hooks.
    if (SelectionState.getInstance().getSelectedIndex() == -1) {
      startActivity(new Intent(this, SplashActivity.class));
      finish();
      return;
    }
    if (getLayoutId() != 0) {
      // A subclass that returns 0 gets no content view from here.
      setContentView(getLayoutId());
    }
    // Must follow setContentView so the bound views exist.
    ButterKnife.bind(this);
    // Prefers saved state, then intent extras, then an empty Bundle, so the subclass hooks always
    // receive a non-null Bundle.
    mBundle = savedInstanceState;
    if (mBundle == null) {
      mBundle = getIntent().getExtras();
    }
    if (mBundle == null) {
      mBundle = new Bundle();
    }
    if (mShakeUtils == null && !GlobalEnv.isRelease()) {
      mShakeUtils = new ShakeDetector(this);
      mShakeUtils.setShakeListener(new ShakeDetector.ShakeListener() {
        @Override
        public void onShake() {
            Router.getInstance().buildPostcard("/doctor/debug").navigation();
        }
      });
    }
    // Subclasses opt into event delivery by overriding regEvent; the same check in onDestroy
    // undoes the registration.
    if (regEvent()) {
      EventPoster.postSticky(this);
    }
    routing.AppCoreInit.getInstance().attach(this);
    onInitialization(mBundle);
    initView(mBundle);
    TextView tv = (TextView) findViewById(R.id.index_app_name);
    if (tv != null) {
      String titleName = tv.getText().toString();
      if (!TextUtils.isEmpty(titleName)) {
        Logger.debug("titleName=" + titleName);
      }
    }

    initData(mBundle);
  }

  protected boolean regEvent() {
    return false;
  }

  /**
   * 初始化控件
   *
   * @param bundle
   */
  protected abstract void initView(Bundle bundle);

  /**
   * 初始化数据
   *
   * @param bundle
   */
  protected abstract void initData(Bundle bundle);

  @Override
  protected void onDestroy() {

    if (regEvent()) {
      EventPoster.postObject(this);
    }
    if (this.mDialog != null) {
      this.mDialog.dismiss();
      this.mDialog = null;
    }
    DialogUtils.closeLoading();
    // Requests sent with this activity as their tag are cancelled, so their callbacks do not reach
    // a destroyed screen.
    HttpClient.getInstance().cancelTag(this);

    super.onDestroy();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventBus(Event event) {
  }

  @Override
  public void onNetEnd(NetworkParam param) {
    // Only blocking requests hide the dialog, matching onNetStart, which shows it only for them.
    if (param != null && param.block) {
      hideLoading();
    }
  }

  @Override
  public void onNetError(NetworkParam param) {
    if (param != null) {
      // An auth error cancels every pending request, not just this screen's, then logs out and
      // opens login; any other error shows its message.
      if (param.errorCode == HttpStatus.AUTH_ERROR.getCode()) {
        Logger.debug("code=" + param.errorCode);
          HttpClient.getInstance().cancelAll();
        UserManager.getInstance().logout2();
          Router.getInstance().openLogin(this);
      } else {
        showToast(param.getErrorMsg());
      }
    }
  }

  @Override
  public void onNetStart(NetworkParam param) {

    if (param != null && param.block) {
      showLoading(param.loadMsg);
    }
  }

  @Override
  protected void onPause() {

    if (mShakeUtils != null) {
      mShakeUtils.unregister();
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    if (mShakeUtils != null) {
      mShakeUtils.register();
    }
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (!TextUtils.equals("release", "release")) {
      FloatingViewManager.getInstance().attach(this);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (!TextUtils.equals("release", "release")) {
      FloatingViewManager.getInstance().detach(this);
    }
  }

  /**
   * 显示dialog
   *
   * @param msg
   */
  @Override
  public void showLoading(String msg) {
    if (mDialog == null) {
      mDialog = KProgressHUD.create(this);
      mDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
    }
    // Dismissing before relabelling restarts the dialog for a second blocking request; an empty
    // message shows no label.
    if (mDialog.isShowing()) {
      mDialog.dismiss();
    }
    mDialog.setLabel(TextUtils.isEmpty(msg) ? null : msg);
    mDialog.show();
  }

  /**
   * 显示提示
   *
   * @param msg
   */
  @Override
  public void showToast(String msg) {
    ToastUtils.showToast(this, msg);
  }

    @Override
    public Context getContext() {
        return this;
    }
}
