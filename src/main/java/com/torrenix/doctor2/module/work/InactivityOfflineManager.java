/*
 * Watches a doctor who is on duty for inactivity and forces them offline after an ignored warning.
 * setInquiries, setVideoInquiries and markInquiryActive replace the inquiry lists and call
 * evaluateTimerState, which asks IdleMonitorApiHelper for the online-duty status only while some
 * inquiry exists and no video inquiry is in progress. A positive result starts a 45-second idle
 * timer that onUserActivity restarts; when it expires, a prompt counts down 10 seconds. If nobody
 * answers, the prompt closes, an offline dialog appears, status and inquiries are reported, a
 * spoken notice plays and FORCE_OFFLINE is posted. Both handlers run on the main looper, and
 * network results are bounced there before touching state.
 */
package com.torrenix.doctor2.module.work;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;

import app.common.EventPoster;
import com.torrenix.doctor.app.ActivityTracker;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor2.module.work.bean.BatchReferralRequest;
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord;
import com.torrenix.doctor2.widget.MessageDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InactivityOfflineManager {

    private final Handler timeoutHandler    = new Handler(Looper.getMainLooper());
    /**
     * A separate handler so removeCallbacksAndMessages(null) on it clears only countdown ticks and
     * never the pending idle timeout.
     */
    private final Handler countdownHandler  = new Handler(Looper.getMainLooper());
    private static final InactivityOfflineManager instance = new InactivityOfflineManager();

    private InactivityOfflineManager() {
    }

    public static InactivityOfflineManager getInstance() {
        return instance;
    }

    private boolean onlineDuty = false;
    private boolean timerRunning = false;
    // 标记是否正在显示提示框，防止重复弹出
    private boolean promptShowing = false;
    /**
     * The countdown dialog currently shown, or null; dismissPrompt reads and clears it.
     */
    private MessageDialog promptDialog = null;
    // 上次刷新在线值班状态的时间，用于限频
    private long lastRefreshTime = 0;
    private List<InquiryRecord> inquiryRecords = new ArrayList<>();
    private List<InquiryRecord> activeVideoInquiries = new ArrayList<>();

    /**
     * 将问诊从会诊列表移入视频问诊列表
     */
    public void markInquiryActive(InquiryRecord inquiry) {
        if (inquiry == null) return;

        // Builds new lists instead of editing the current ones, so lists handed in through the
        // setters are not modified here. Example: inquiries {1,2} and video {3}; marking id 2
        // gives inquiries {1} and video {3,2}.
        List<InquiryRecord> newInquiryRecords = new ArrayList<>();
        for (InquiryRecord record : inquiryRecords) {
            if (record.getId() != inquiry.getId()) {
                newInquiryRecords.add(record);
            }
        }
        inquiryRecords = newInquiryRecords;

        // 更新视频问诊列表
        boolean existed = false;
        for (InquiryRecord record : activeVideoInquiries) {
            // Deduplicates by id; if the id is already present the existing entry is kept and the
            // new object is not added.
            if (record.getId() == inquiry.getId()) {
                existed = true;
                break;
            }
        }
        if (!existed) {
            List<InquiryRecord> newVideoInquiries =
                    new ArrayList<>(activeVideoInquiries);
            newVideoInquiries.add(inquiry);
            activeVideoInquiries = newVideoInquiries;
        }
        // Re-evaluated because the moved inquiry may now be an in-progress video inquiry, which
        // stops the timer.
        evaluateTimerState();
    }

    // ---------------------------------------------------------------------------
    // 公开API
    // ---------------------------------------------------------------------------

    /**
     * 用户操作事件钩子
     * 任意操作都会重置45秒计时器。
     */
    public void onUserActivity() {
        // Ignored until duty is confirmed, so activity never starts the timer by itself.
        if (!timerRunning) return;

        // 重置计时器
        timeoutHandler.removeCallbacks(idleTimeoutTask);

        // 操作事件关闭提示
        if (promptShowing) {
            // Cancels pending ticks so a closed prompt cannot still reach the forced-offline
            // branch.
            countdownHandler.removeCallbacksAndMessages(null);
            dismissPrompt();
        }

        // removeCallbacks above leaves at most one pending timeout, so this fully restarts the 45
        // seconds.
        timeoutHandler.postDelayed(idleTimeoutTask, 45_000L);
    }

    /**
     * 更新视频问诊列表
     */
    public void setVideoInquiries(List<InquiryRecord> inquiries) {
        // A null list becomes empty so later isEmpty checks and loops need no null handling.
        activeVideoInquiries = (inquiries == null) ? new ArrayList<>() : inquiries;
        evaluateTimerState();
    }

    /**
     * 更新所有会诊/订单管理列表
     */
    public void setInquiries(List<InquiryRecord> orders) {
        inquiryRecords = (orders == null) ? new ArrayList<>() : orders;
        evaluateTimerState();
    }

    private void evaluateTimerState() {
        boolean hasInquiry = !(
                inquiryRecords.isEmpty() &&
                activeVideoInquiries.isEmpty()
        );

        // Only the video list can block going offline. Example: no orders and one video inquiry
        // that is a video inquiry and in progress gives hasInquiry true but canGoOffline false, so
        // the timer stops.
        boolean canGoOffline = hasInquiry;
        for (InquiryRecord inquiry : activeVideoInquiries) {
            // 如果有正在问诊的视频问诊，则不能下线
            if (inquiry.isVideoInquiry() && inquiry.isInquirying()) {
                canGoOffline = false;
                break;
            }
        }

        if (hasInquiry && canGoOffline) {
            refreshOnlineDuty();
        } else {
            // Stopping also cancels the countdown and closes any prompt through stopIdleTimer.
            onlineDuty = false;
            stopIdleTimer();
        }
    }

    /**
     * One Runnable held in a field so removeCallbacks matches the exact object that postDelayed
     * queued.
     */
    private final Runnable idleTimeoutTask = this::onIdleTimeout;

    private void onIdleTimeout() {
        // Guards against a timeout that runs after stopIdleTimer cleared the flag.
        if (!timerRunning) return;

        if (
            this.inquiryRecords.isEmpty() &&
            this.activeVideoInquiries.isEmpty()
        ) {
            // No new timeout is posted here, so the timer stays idle, with timerRunning still
            // true, until onUserActivity or the prompt button posts one.
            timeoutHandler.removeCallbacks(idleTimeoutTask);
            return;
        }

        tryShowPrompt();
    }

    private void tryShowPrompt() {
        if (promptShowing) return;

        final Activity activity = ActivityTracker.getCurrentActivity();
        // With no usable foreground Activity the prompt is skipped and no timeout is re-posted, so
        // nothing happens until the next onUserActivity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        promptShowing = true;
        activity.runOnUiThread(() -> showCountdownPrompt(activity));
    }

    private void showCountdownPrompt(Activity activity) {
        final MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitle("系统提示");

        promptDialog = messageDialog;
        // A one-element array so the anonymous Runnable can decrement a value captured from this
        // method.
        final int[] remainingSeconds = { 10 };

        setCountdownMessage(messageDialog, 10);

        messageDialog.addButton( 1, "我还在", 0xFF1677FF);
        messageDialog.setListener(this::onPromptButtonClick);

        messageDialog.setOnDismissListener(this::onPromptDismissed);

        messageDialog.show();

        Runnable tick = new Runnable() {
            @Override
            public void run() {
                // Decremented before the checks: the prompt opens at 10, ticks show 9 down to 1,
                // and the tenth tick, about 10 seconds in, reaches 0 and forces offline.
                remainingSeconds[0]--;

                // Ticks stop on their own once the prompt was closed by the button, a dismissal,
                // user activity or stopIdleTimer.
                if (!promptShowing) {
                    return;
                }

                if (remainingSeconds[0] > 0) {
                    setCountdownMessage(messageDialog, remainingSeconds[0]);
                    countdownHandler.postDelayed(this, 1000L);
                } else {
                    // 时间到：关闭提示弹窗 → 弹出离线弹窗 → 播报并上报后台
                    dismissPrompt();
                    showOfflinePrompt();
                    forceOffline();
                }
            }
        };
        countdownHandler.postDelayed(tick, 1000L);
    }

    private void setCountdownMessage(MessageDialog messageDialog, int seconds) {
        messageDialog.setMessageText(
                Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                "您已长时间未操作，系统将在 " + seconds + " 秒后自动为您下线。请点击'我还在'继续工作。"
        );
    }

    private void onPromptButtonClick(final Dialog dialog, int id) {
        // cancelCode is handled like the button, so cancelling the prompt also keeps the doctor
        // online and restarts the 45-second timer.
        if (id == 1 || id == MessageDialog.cancelCode) {
            countdownHandler.removeCallbacksAndMessages(null);
            promptShowing = false;
            promptDialog  = null;
            dialog.dismiss();
            // 重启 45 秒待机计时器
            timeoutHandler.removeCallbacks(idleTimeoutTask);
            timeoutHandler.postDelayed(idleTimeoutTask, 45_000L);
        }
    }

    /**
     * 关闭当前倒计时提示弹窗。
     */
    private void dismissPrompt() {
        // Copied to a local so the fields can be cleared now while the dismiss runs later on the
        // UI thread.
        final MessageDialog dialog = promptDialog;
        if (dialog == null) return;

        promptDialog     = null;
        promptShowing    = false;

        Activity activity = ActivityTracker.getCurrentActivity();
        // Without a current Activity the flags are still cleared but the dialog itself is not
        // dismissed.
        if (activity != null) {
            activity.runOnUiThread(() -> dismissQuietly(dialog));
        }
    }

    private static void dismissQuietly(MessageDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception ignored) {}
    }

    /**
     * Stops the timer first so no new prompt can appear while the reports run; monitoring resumes
     * only after a later positive duty result calls startIdleTimer.
     */
    private void forceOffline() {
        // 总计时结束，停止计时
        stopIdleTimer();

        // 上报下线状态给后台
        reportDoctorOnline();

        // 播放强制下线语音
        speakOfflineNotice();

        // 上报会诊/订单管理当前状态
        reportInquiryStatuses();

        EventPoster.postCode(EventConstant.FORCE_OFFLINE);
    }

    private void reportInquiryStatuses() {
        // Both are required because the request carries the user id and the doctor's realName.
        if (
                UserManager.getInstance().getUser() == null ||
                UserManager.getInstance().getDoctorInfo() == null
        ) {
            return;
        }

        List<BatchReferralRequest.ReferralInquiry> referralInquiryList =
                new ArrayList<>();
        for (InquiryRecord record : inquiryRecords) {
            // Records with a null status are skipped and ids are sent as strings; both lists are
            // merged into one batch.
            if (record.getStatus() != null) {
                referralInquiryList.add(
                        new BatchReferralRequest.ReferralInquiry(
                                String.valueOf(record.getId()),
                                record.getStatus()
                        )
                );
            }
        }

        // 加入视频问诊状态
        for (InquiryRecord record : activeVideoInquiries) {
            if (record.getStatus() != null) {
                referralInquiryList.add(
                        new BatchReferralRequest.ReferralInquiry(
                                String.valueOf(record.getId()),
                                record.getStatus()
                        )
                );
            }
        }

        // No request is sent when nothing has a status.
        if (referralInquiryList.isEmpty()) {
            return;
        }

        BatchReferralRequest request = new BatchReferralRequest();
        request.originalOperatorId = UserManager.getInstance().getUser().getUserId();
        request.originalOperatorName = UserManager.getInstance().getDoctorInfo().realName;

        request.referralInquiries = referralInquiryList;

        IdleMonitorApiHelper.batchReferral(request);
    }

    private void speakOfflineNotice() {
        // Stays null until initTextToSpeech is called, in which case the spoken notice is skipped.
        if (tts == null) {
            return;
        }
        // QUEUE_FLUSH drops any speech already queued; "force_offline" is the utterance id.
        tts.speak(
                "由于您长时间未操作已被系统强制离线，请到接诊页面重新上线",
                TextToSpeech.QUEUE_FLUSH,
                null,
                "force_offline"
        );
    }

    private void showOfflinePrompt() {
        final Activity activity = ActivityTracker.getCurrentActivity();
        // Runs on the main thread because it is called from the countdown Runnable on
        // countdownHandler.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        final MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitle("系统提示");
        messageDialog.setMessageText(
                Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                "由于您长时间未操作已被系统强制离线，请到接诊页面重新上线"
        );

        messageDialog.addButton(1, "我知道了", 0xFF1677FF);
        // This dialog is not kept in a field, so dismissPrompt and stopIdleTimer never close it.
        messageDialog.setListener((dialog, id) -> {
            if (id == 1) {
                messageDialog.dismiss();
            }
        });

        messageDialog.show();
    }

    private void refreshOnlineDuty() {
        long now = System.currentTimeMillis();
        // Throttle example: a call at 0 s queries, a call at 30 s returns with the timer state
        // unchanged, and a call at 60 s queries again.
        if (now - lastRefreshTime < 55_000L) {
            return;
        }
        // Updated before the user check, so a call made without a user still uses up the 55-second
        // window.
        lastRefreshTime = now;

        if (UserManager.getInstance().getUser() == null) {
            return;
        }

        // The result arrives at onOnlineDutyResult, possibly on another thread.
        IdleMonitorApiHelper.checkOfflineNotice(
                UserManager.getInstance().getUser().getUserId(),
                "online_duty_doctor",
                "store_doctor",
                this::onOnlineDutyResult
        );
    }

    private void reportDoctorOnline() {
        if (
                UserManager.getInstance().getUser() == null ||
                UserManager.getInstance().getDoctorInfo() == null
        ) {
            return;
        }
        IdleMonitorApiHelper.changeInquiryStatus(
                String.valueOf(UserManager.getInstance().getDoctorInfo().doctorId),
                "GJHY",
                false,
                true,
                1
        );
    }

    private void onPromptDismissed(DialogInterface dialog) {
        // Fires on every dismissal, including ones made by dismissPrompt and the button, and only
        // clears the flags.
        promptShowing   = false;
        promptDialog    = null;
    }

    private void onOnlineDutyResult(boolean isOnlineDuty) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posted to the main looper so flags and handlers are only touched on the main
            // thread.
            timeoutHandler.post(() -> onOnlineDutyResult(isOnlineDuty));
            return;
        }
        if (isOnlineDuty) {
            onlineDuty = true;
            startIdleTimer();
        } else {
            onlineDuty = false;
            stopIdleTimer();
        }
    }

    private void startIdleTimer() {
        // An already running timer is not reset, so repeated positive duty results do not postpone
        // the timeout.
        if (timerRunning) return;

        timerRunning    = true;
        timeoutHandler.removeCallbacks(idleTimeoutTask);
        timeoutHandler.postDelayed(idleTimeoutTask, 45_000L);
    }

    private void stopIdleTimer() {
        timerRunning = false;
        timeoutHandler.removeCallbacks(idleTimeoutTask);
        countdownHandler.removeCallbacksAndMessages(null);
        dismissPrompt();
    }


    private TextToSpeech tts;

    public void initTextToSpeech(Application application) {
        // Initialization is asynchronous; the Chinese locale is set only when onTtsInit reports
        // SUCCESS.
        tts = new TextToSpeech(application, this::onTtsInit);
    }

    private void onTtsInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.CHINESE);
        }
    }
}
