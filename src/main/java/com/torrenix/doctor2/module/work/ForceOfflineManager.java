/*
 * Keeps a force-offline ViewModel in a ViewModelStore owned by this process-wide singleton, so the
 * signal can be watched and a dialog raised on whatever Activity is in front. init must run first:
 * it creates the ViewModel, observes its forceOffline LiveData forever, and registers a process
 * lifecycle observer. Once onSessionStarted sets sessionActive, that call and every later return
 * of the app to the foreground ask the ViewModel to check the last force-offline record for the
 * logged-in doctor. A TRUE signal shows one dialog at a time, guarded by dialogShowing until it is
 * dismissed.
 */
package com.torrenix.doctor2.module.work;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.torrenix.doctor.app.ActivityTracker;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor2.module.work.vm.ForceOfflineViewModel;
import com.torrenix.doctor2.widget.MessageDialog;

/**
 * 应用级单例：管理强制离线事件的全局监听
 *
 * <p>创建不依赖任何 Activity 的 ViewModel，
 * 用户无论在哪个页面，只要收到离线信号，都能触发弹窗。</p>
 */
public class ForceOfflineManager {

    public static final ForceOfflineManager instance = new ForceOfflineManager();

    private final ViewModelStore viewModelStore = new ViewModelStore();
    /**
     * A method reference to getViewModelStore, so the ViewModelProvider keeps the ViewModel in
     * this manager's own store, which lives as long as the process rather than any Activity.
     */
    private final ViewModelStoreOwner storeOwner = this::getViewModelStore;

    // 创建不依赖特定 Activity 的 ViewModel
    private ForceOfflineViewModel viewModel;

    // 标记用户是否已完成登录会话（登录后为 true）
    private boolean sessionActive = false;

    // 防止重复弹框
    private boolean dialogShowing = false;

    public static ForceOfflineManager getInstance() {
        return instance;
    }

    private ForceOfflineManager() {
    }

    /**
     * 初始化离线信号观察与进程生命周期监听
     */
    public void init(Application application) {
        // Must run before onSessionStarted or any foreground event, since forceOfflineDoctor
        // dereferences viewModel without a null check.
        viewModel = new ViewModelProvider(storeOwner)
                .get(ForceOfflineViewModel.class);

        // 观察离线信号
        viewModel.forceOffline.observeForever(this::onOfflineSignal);

        // 监听进程级别的生命周期
        ProcessLifecycleOwner.get().getLifecycle()
                .addObserver(lifecycleObserver);
    }

    /**
     * 登录会话开始后调用
     */
    public void onSessionStarted() {
        sessionActive = true;
        // Checks right away because the process onStart for the current foreground visit may have
        // fired before login, when sessionActive was still false.
        forceOfflineDoctor();
    }

    /**
     * 进程级别的生命周期监听（只在App前后台切换时触发）
     */
    private final DefaultLifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onStart(@NonNull LifecycleOwner owner) {
            // app从后台回到前台时调用
            if (!sessionActive) {
                return;
            }

            // app从后台回到前台时调用一次
            forceOfflineDoctor();
        }
    };

    /**
     * 控制强制离线
     */
    private void forceOfflineDoctor() {
        // The check needs a user that reports isLogin(); its result comes back through the
        // forceOffline LiveData into onOfflineSignal.
        if (UserManager.getInstance().getUser() != null
                && UserManager.getInstance().getUser().isLogin()
        ) {
            // 每次回到前台都检查后台离线记录
            viewModel.checkLastForceOffline(UserManager.getInstance().getUser().doctorId);
        }
    }

    /**
     * 收到离线信号
     */
    private void onOfflineSignal(Boolean offline) {
        // Boolean.TRUE.equals treats both null and false as no signal, so only an explicit true
        // opens the dialog.
        if (Boolean.TRUE.equals(offline)) {
            showOfflineDialogIfNeeded();
        }
    }

    private void showOfflineDialogIfNeeded( ) {
        if (dialogShowing) {
            return;
        }

        // 使用 ActivityTracker 获取当前前台 Activity
        final Activity activity = ActivityTracker.getCurrentActivity();
        // With no usable foreground Activity the signal is dropped, not queued, and dialogShowing
        // stays false.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // Set before posting to the UI thread so signals that arrive before the dialog is actually
        // shown are also ignored.
        dialogShowing = true;
        activity.runOnUiThread(() -> {
            final MessageDialog messageDialog = new MessageDialog(activity);
            messageDialog.setTitle("温馨提示");

            messageDialog.setMessageText(
                    Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                    "由于您长时间未操作已被系统强制离线，请到接诊页面重新上线"
            );
            messageDialog.addButton( 1, "确认", Color.BLUE);

            messageDialog.setListener(( dialog, id ) -> {
                if (id == 1) {
                    dialog.dismiss();
                    dialogShowing = false;
                }
            });

            // Covers dismissals that bypass the button, such as back or outside touch, so the flag
            // is always released.
            messageDialog.setOnDismissListener(( dialog -> {
                dialogShowing = false;
            }));

            messageDialog.show();
        });
    }

    @NonNull
    private ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

}
