/*
 * Base activity that keeps a shared stack of live activities and reacts to account events using
 * it. Each activity moves itself to the top of the stack when resumed and leaves the stack when
 * destroyed, so the top is the most recently resumed activity still alive. dispatchAuthEvent hands
 * an event code to that top activity's UI thread, where processAuthEvent finishes some or all
 * activities and then logs out, shows a notice or opens login. It also forwards touches to an
 * inactivity timer and reports page start and end to analytics on resume and pause.
 */
package com.torrenix.basics.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor2.module.work.InactivityOfflineManager;
import com.torrenix.doctor2.module.work.ui.ForcedOfflineDlgActivity;
import com.torrenix.doctor2.widget.MessageDialog;
import com.torrenix.library.base.AbsBaseActivity;
import com.torrenix.library.utils.log.Logger;

import java.util.Date;
import java.util.Stack;

import analytics.AnalyticsTracker;

import app.common.FormatUtils;
import com.torrenix.doctor.constant.EventConstant;

/**
 * 基类activity
 */
public abstract class AuthActivity extends AbsBaseActivity {

  protected String mPageName;
  protected String mScreenViewEventName;

  /**
   * Static and shared by all subclasses; only onResume, onDestroy and the auth-event handling
   * touch it.
   */
  private static Stack<AbsBaseActivity> history = new Stack<AbsBaseActivity>();

  /**
   * Can be called from any thread; when the stack is empty the event is dropped.
   */
  public static void dispatchAuthEvent(final int event) {
    if (!history.isEmpty()) {
      final Activity top = history.peek();
      top.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          processAuthEvent(event);
        }
      });
    }
  }

  /**
   * Two separate checks follow: the first handles invalid auth and an expired IM signature, the
   * second handles the remaining codes, so every event is tested against both.
   */
  private static void processAuthEvent(final int event) {
    final Activity top = history.peek();

    // Invalid auth finishes every tracked activity and then logs out, using the top activity as
    // context.
    if (event == EventConstant.AUTH_INVALID) {
      for (AbsBaseActivity activity : history) {
        activity.finish();
      }
      UserManager.getInstance().logoutAndCleanup(top);
    } else if (event == EventConstant.AUTH_USER_SIG_EXPIRED) {
      // An expired user signature only retries the IM login and leaves the activities open.
      UserManager.getInstance().imLogin(null);
    }

    //异地登录
    if (event == EventConstant.AUTH_SINGLE) {
      // Login from another device logs out first, then shows a dialog that back and outside
      // touches cannot dismiss; the time shown is the moment the event is handled, formatted as
      // hours and minutes.
      UserManager.getInstance().logout2();
      final MessageDialog messageDialog = new MessageDialog(top);
      messageDialog.setWidthRatio(0.8f);
      messageDialog.setCanceledOnTouchOutside(false);
      messageDialog.setCancelable(false);
      String time = FormatUtils.formatDate(new Date(System.currentTimeMillis()), "HH:mm");
      messageDialog.setTitle("下线通知");
      messageDialog.setMessageText(Gravity.CENTER, "您的账号于" + time + "在另外一台设备登录，若非本人操作，请及时修改登录密码");
      messageDialog.addButton(2, "确定", 0xFFFE6058);
      messageDialog.setListener(new MessageDialog.OnDialogEventListener() {
        @Override
        public void onEvent(Dialog dialog, int operationType) {
          // Any button press finishes all tracked activities; only operation type 2, the one
          // button added above, also runs the full logout cleanup.
          for (AbsBaseActivity activity : history) {
            activity.finish();
          }
          if (operationType == 2) {
            UserManager.getInstance().logoutAndCleanup(top);
          }
          dialog.dismiss();
        }
      });
      messageDialog.show();
    } else if (EventConstant.AUTH_PHONE_NUM_CHANGED == event || EventConstant.AUTH_PHONE_NUM_CANCEL == event) {

      UserManager.getInstance().logout2();

      // A phone-number change or cancellation is explained by a separate activity, which receives
      // the event code as eventType.
      Intent intent = new Intent(top, ForcedOfflineDlgActivity.class);
      intent.putExtra("eventType", event);
      top.startActivity(intent);

    } else if (EventConstant.AUTH_PHONE_NUM_JUMP == event) {

      // Takes out the top activity and the one beneath it, so the loop below leaves them alive
      // while login opens from the top; both are finished afterwards. With stack [A, B, C] and C
      // on top, C and B are removed, A finishes, login opens from C, then C and B finish.
      history.remove(top);
      Activity last = history.isEmpty() ? null : history.peek();
      history.remove(last);

      for (AbsBaseActivity activity : history) {
        activity.finish();
      }

      Router.getInstance().openLogin(top);
      top.finish();

      if (last != null) {
        last.finish();
      }

    } else if (EventConstant.AUTH_PHONE_NUM_JUMP_1 == event) {
      // Like the case above, but only the top activity is kept until login has been opened from
      // it.
      history.remove(top);
      for (AbsBaseActivity activity : history) {
        activity.finish();
      }
      Router.getInstance().openLogin(top);
      top.finish();
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Every touch resets the inactivity timer before normal dispatch.
    InactivityOfflineManager.getInstance().onUserActivity();
    return super.dispatchTouchEvent(ev);
  }

  protected String initEventName() {
    String localClassName = getLocalClassName();
    Logger.verbose("localClassName=" + localClassName);
    return localClassName;
  }

  protected String initPageName() {
    String localClassName = getLocalClassName();
    Logger.verbose("localClassName=" + localClassName);
    return localClassName;
  }

  protected String initScreenViewEventName() {
    return "AppViewTime";
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both names default to the activity's class name relative to its package; trackBeginPage and
    // trackEndPage report under mScreenViewEventName.
    mPageName = initPageName();
    mScreenViewEventName = initEventName();
  }

  @Override
  protected void onDestroy() {
    AuthActivity.history.remove(this);
    super.onDestroy();

  }

  @Override
  protected void onPause() {
    super.onPause();
    trackEndPage();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Removing before pushing keeps each activity in the stack exactly once, at the top, even when
    // it resumes again.
    history.remove(this);
    history.push(this);
    trackBeginPage();
  }

  protected void sendSensorsData(String eventName, Object... obj) {
    AnalyticsTracker.getInstance().track(eventName, obj);
  }

  /**
   * colorId is a color resource id. The method also sets light status and navigation bar styles,
   * which draw dark icons, and makes the keyboard pan the window instead of resizing it.
   */
  protected void setStatusBarColor(int colorId) {
    //清除透明导航栏
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    getWindow().setStatusBarColor(getResources().getColor(colorId));
    getWindow().setNavigationBarColor(getResources().getColor(R.color.navigation_bar_color));
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    int ui = getWindow().getDecorView().getSystemUiVisibility();
    ui = ui | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    ui = ui | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;

    getWindow().getDecorView().setSystemUiVisibility(ui);
  }

  protected void trackBeginPage() {
    AnalyticsTracker.getInstance().trackPageStart(this, mScreenViewEventName);
  }

  protected void trackEndPage() {
    AnalyticsTracker.getInstance().trackPageEnd(this, mScreenViewEventName);
  }
}
